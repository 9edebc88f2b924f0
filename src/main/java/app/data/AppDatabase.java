/*
 * Stores several app-side lists in one SQLite file through a single shared helper: message-center
 * system messages and feedback, top and main menus with their icon images, sources, apps, and the
 * msq and exp tables. Each table is described by a static schema array, and createTable turns that
 * array into a CREATE TABLE statement. Most save paths walk a list and, for each element, try an
 * UPDATE keyed on its list position (idx) or an id column, then INSERT when no row matched. Read
 * paths query a whole table and map each cursor row back onto a model object. The public data
 * methods are synchronized on the shared instance, and most failures are caught and dropped, so
 * callers get false, an empty list or null instead of an exception.
 */
package app.data;

import common.CommonHelper;
import model.AppIcon;
import model.Marker;
import model.MarkerList;
import model.Notice;
import model.Record;
import model.RecordManager;
import model.SegmentList;
import model.NameValue;
import model.Anchor;
import model.FeedbackMessage;
import model.Task;
import model.TaskQueue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private, so callers can only get an instance through getInstance. Most
 * operations open a database from this helper and close it again before returning.
 */
public final class AppDatabase extends SQLiteOpenHelper {
    /**
     * Each schema row is {column name, SQL type}, and row order is column order. The icon column
     * is declared TEXT but receives byte arrays. Under SQLite's type affinity a BLOB placed in a
     * TEXT column is kept as a BLOB, so getBlob in getSelIcons reads the bytes back unchanged.
     */
    private static final String[][] selIconSchema = {
        {"menu_sel_icon", "TEXT"}
    };
    private static final String[][] unselIconSchema = {
        {"menu_unsel_icon", "TEXT"}
    };
    /**
     * Filled by mainMenuValues, where idx is the element's position in the list passed to
     * saveMainMenus.
     */
    private static final String[][] mainMenuSchema = {
        {"idx", "INTEGER"},
        {"title", "TEXT"},
        {"icon_selected", "TEXT"},
        {"icon_unselected", "TEXT"},
        {"menuId", "INTEGER"}
    };
    private static final String[][] topMenuSchema = {
        {"idx", "INTEGER"},
        {"title", "TEXT"},
        {"type", "TEXT"}
    };
    /**
     * msg_id is the key that updateFeedback, deleteFeedbacks and feedbackExists match on, and it
     * is also the sort key in getFeedbacks. isRead holds 1 or 0.
     */
    private static final String[][] feedbackSchema = {
        {"idx", "INTEGER"},
        {"isRead", "INTEGER"},
        {"msg_id", "INTEGER"},
        {"add_time", "TEXT"},
        {"update_time", "TEXT"},
        {"title", "TEXT"},
        {"add_content", "TEXT"},
        {"update_content", "TEXT"}
    };
    /**
     * msg_id is matched by deleteSystemMessages and sorts getSystemMessages. idx is the key that
     * saveSystemMessage updates by.
     */
    private static final String[][] systemMsgSchema = {
        {"idx", "INTEGER"},
        {"msg_id", "INTEGER"},
        {"time", "TEXT"},
        {"title", "TEXT"},
        {"content", "TEXT"}
    };
    /**
     * isShow holds 1 or 0, and cursor reads treat any value above 0 as enabled.
     */
    private static final String[][] sourcesSchema = {
        {"idx", "INTEGER"},
        {"isShow", "INTEGER"},
        {"info", "TEXT"}
    };
    /**
     * appid is the update key in saveApp, so one list with a repeated appid collapses to a single
     * row.
     */
    private static final String[][] appsSchema = {
        {"appid", "INTEGER"},
        {"pkgname", "TEXT"},
        {"name", "TEXT"},
        {"version_code", "INTEGER"},
        {"iconurl", "TEXT"},
        {"apkurl", "TEXT"}
    };
    /**
     * pid is the update key in saveMsq and the delete key in deleteMsq, which keeps at most one
     * row per pid through saveMsq.
     */
    private static final String[][] msqSchema = {
        {"pid", "INTEGER"},
        {"type", "INTEGER"},
        {"date", "INTEGER"}
    };
    /**
     * A row is identified by the triple lpid, type and date in saveExp. State 0 rows are what
     * getPendingExps returns. State 1 rows with a date other than the current one are deleted by
     * deleteExpExceptDate.
     */
    private static final String[][] expSchema = {
        {"lpid", "INTEGER"},
        {"type", "INTEGER"},
        {"date", "TEXT"},
        {"state", "INTEGER"}
    };

    /**
     * Passed to the SQLiteOpenHelper constructor. The platform compares it with the version stored
     * in the file to decide whether onCreate or onUpgrade runs. Because the field is public and
     * not final, a change only takes effect for a helper built after the change.
     */
    public static int version = 1;
    private static AppDatabase instance = null;
    private static boolean initialized = false;

    /**
     * Holds the last offset given to getSelIcons or getUnselIcons. Both methods share it and add
     * it to each icon's width and height.
     */
    private int sizeOffset;

    private AppDatabase(Context context) {
        // Passing null as the cursor factory gives the platform's default cursors.
        super(context, "xg9k9by.db", null, version);
        sizeOffset = 0;
    }

    /**
     * A null context returns null without creating anything. Otherwise the first call builds the
     * helper and later calls return that same object, ignoring whatever context they pass. The
     * lock here is the class, not the instance that the data methods lock on.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        AppDatabase instance2;
        if (context == null) {
            instance2 = null;
        } else {
            if (instance == null) {
                instance = new AppDatabase(context);
            }
            instance2 = instance;
        }
        return instance2;
    }

    public static void clearInstance() {
        // The next getInstance call will build a new helper from the context it is given.
        instance = null;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // On a fresh file this creates all ten tables. createTable skips any table that already
        // exists, so the order of these calls does not matter.
        createTable(db, "sources", sourcesSchema);
        createTable(db, "apps", appsSchema);
        createTable(db, "msq", msqSchema);
        createTable(db, "exp", expSchema);
        createTable(db, "msg_center_system", systemMsgSchema);
        createTable(db, "msg_center_feedback", feedbackSchema);
        createTable(db, "top_menu", topMenuSchema);
        createTable(db, "main_menu", mainMenuSchema);
        createTable(db, "main_menu_sel_img", selIconSchema);
        createTable(db, "main_menu_unsel_img", unselIconSchema);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion is 0 only for a file that has never been created, which goes through onCreate
        // instead. For example, an old version of 11 creates both msq and exp, and 13 creates only
        // exp. Tables that are already present are left alone by createTable.
        if (oldVersion > 0 && oldVersion < 12) {
            createTable(db, "msq", msqSchema);
        }
        if (oldVersion > 0 && oldVersion < 14) {
            createTable(db, "exp", expSchema);
        }
    }

    /**
     * Accepts null and already-closed cursors. An exception thrown while closing is dropped so
     * that cleanup never interrupts the caller.
     */
    private synchronized void closeCursor(Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Counts sqlite_master rows of type 'table' with the trimmed name. The result is false for a
     * null or empty name, an unusable database, or any query error.
     */
    private synchronized boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean exists = false;
        Cursor cursor = null;
        if (!CommonHelper.isEmptyOrNull(tableName) && isDatabaseUsable(db)) {
            try {
                // The table name is passed as a bound argument rather than concatenated into the
                // SQL.
                cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name =?", new String[]{tableName.trim()});
                if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                    exists = true;
                }
            } catch (Exception e) {
            }
            closeCursor(cursor);
        }
        return exists;
    }

    // Every table gets an autoincrement "Id" column ahead of the schema columns.
    private synchronized boolean createTable(SQLiteDatabase db, String tableName, String[][] schema) {
        boolean result = true;
        // A false result means nothing was executed, either because the database is closed or
        // because the table is already there. This lets onCreate, onUpgrade and the lazy-creation
        // callers invoke it without checking first.
        if (!isDatabaseUsable(db) || tableExists(db, tableName)) {
            result = false;
        } else {
            // For example, topMenuSchema produces "CREATE TABLE IF NOT EXISTS top_menu(Id INTEGER
            // primary key autoincrement,idx INTEGER,title TEXT,type TEXT)". Table and column names
            // are concatenated, not bound, so they must come from the constant arrays.
            String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "(Id INTEGER primary key autoincrement";
            for (int i = 0; i < schema.length; i++) {
                sql = sql + "," + schema[i][0] + " " + schema[i][1];
            }
            db.execSQL(sql + ")");
        }
        return result;
    }

    private synchronized boolean isDatabaseUsable(SQLiteDatabase db) {
        // A null database or one that has already been closed counts as unusable.
        return db != null && db.isOpen();
    }

    /**
     * Removes every row but keeps the table. Because the table uses AUTOINCREMENT, the Id counter
     * keeps rising after the rows are removed. It returns false when the table is missing, which
     * is how saveTopMenus and saveMainMenus know to create it.
     */
    private synchronized boolean clearTable(String tableName) {
        boolean result = false;
        SQLiteDatabase db = getWritableDatabase();
        if (isDatabaseUsable(db) && tableExists(db, tableName)) {
            db.execSQL("DELETE FROM " + tableName);
            // The database is closed only on the success path, after the DELETE.
            db.close();
            result = true;
        }
        return result;
    }

    private static Anchor cursorToSystemMessage(Cursor cursor) {
        // Column mapping: msg_id goes to level, time to icon, title to hint and content to label.
        // systemMessageValues writes the same mapping in reverse and also adds idx.
        Anchor message = new Anchor();
        message.level = cursor.getInt(cursor.getColumnIndex("msg_id"));
        message.icon = cursor.getString(cursor.getColumnIndex("time"));
        message.hint = cursor.getString(cursor.getColumnIndex("title"));
        message.label = cursor.getString(cursor.getColumnIndex("content"));
        return message;
    }

    private static ContentValues systemMessageValues(int index, Anchor message) {
        // A null message yields empty values, and the fields are read only after the null check.
        ContentValues values = new ContentValues();
        if (message != null) {
            values.put("idx", Integer.valueOf(index));
            values.put("msg_id", Integer.valueOf(message.level));
            values.put("time", message.icon);
            values.put("title", message.hint);
            values.put("content", message.label);
        }
        return values;
    }

    private synchronized boolean insertSystemMessage(int index, Anchor message) {
        boolean result = false;
        ContentValues values = systemMessageValues(index, message);
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (isDatabaseUsable(db)) {
                // SQLite insert returns the new row id, or -1 on failure, so only a positive id
                // counts as success.
                if (db.insert("msg_center_system", null, values) > 0) {
                    result = true;
                }
                db.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    public final synchronized void insertNewSystemMessages(int pos, ArrayList<Anchor> currentList, ArrayList<Anchor> newList) {
        // Nothing is inserted unless pos is positive and both lists are non-empty. Each new
        // message whose level is greater than the level of currentList's last element is stored
        // with idx pos + i. For example, with a last level of 40, new levels 42, 39 and 45, and
        // pos 10, rows are written for 42 at idx 10 and 45 at idx 12. The message with level 39 is
        // skipped and idx 11 stays unused.
        if (pos > 0) {
            if (newList != null && newList.size() > 0 && currentList != null && currentList.size() > 0) {
                Anchor lastMessage = currentList.get(currentList.size() - 1);
                for (int i = 0; i < newList.size(); i++) {
                    if (newList.get(i).level > lastMessage.level) {
                        insertSystemMessage(pos + i, newList.get(i));
                    }
                }
            }
        }
    }

    public final synchronized void insertNewFeedbacks(int pos, ArrayList<FeedbackMessage> currentList, ArrayList<FeedbackMessage> newList) {
        // Works like insertNewSystemMessages, comparing id instead of level. It also skips any id
        // already in the table, and feedbackExists checks this by scanning the whole table once
        // for each candidate.
        if (pos > 0) {
            if (newList != null && newList.size() > 0 && currentList != null && currentList.size() > 0) {
                FeedbackMessage lastMessage = currentList.get(currentList.size() - 1);
                for (int i = 0; i < newList.size(); i++) {
                    if (newList.get(i).id > lastMessage.id && !feedbackExists(newList.get(i).id)) {
                        insertFeedback(pos + i, newList.get(i));
                    }
                }
            }
        }
    }

    // Returns the outcome of the last deletion.
    public final synchronized boolean deleteSystemMessages(List<Anchor> messages) {
        // Each delete removes every row whose msg_id equals that element's level. For example, for
        // two messages where the first matches rows and the second matches none, the result is
        // false.
        boolean result = false;
        if (messages != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (isDatabaseUsable(db)) {
                    int size = messages.size();
                    for (int i = 0; i < size; i++) {
                        // Concatenating with an empty string turns the int level into the string
                        // form that the bound argument needs.
                        result = db.delete("msg_center_system", "msg_id=?", new String[]{"" + messages.get(i).level}) > 0;
                    }
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * An update-then-insert keyed on idx, so the row at this list position is overwritten when it
     * exists. The database is closed before the fallback because insertSystemMessage opens and
     * closes its own.
     */
    private synchronized boolean saveSystemMessage(int index, Anchor message) {
        boolean result = false;
        if (message != null) {
            ContentValues values = systemMessageValues(index, message);
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (isDatabaseUsable(db)) {
                    int updated = db.update("msg_center_system", values, "idx=? ", new String[]{String.valueOf(index)});
                    db.close();
                    // An update count of zero means no row had this idx yet, so the message is
                    // inserted instead.
                    result = updated <= 0 ? insertSystemMessage(index, message) : true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Rows come back with the highest msg_id first. A missing table makes the query throw, the
     * error is caught, the cursor stays null, and an empty list is returned.
     */
    public final synchronized ArrayList<Anchor> getSystemMessages() {
        Cursor cursor = null;
        ArrayList<Anchor> messages = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            cursor = db.rawQuery("select * from msg_center_system order by msg_id desc", null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    messages.add(cursorToSystemMessage(cursor));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        db.close();
        return messages;
    }

    public final synchronized ArrayList<Anchor> loadSystemMessages() {
        ArrayList<Anchor> messages = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Creating the table first means the query below finds an empty table instead of failing
        // on a missing one.
        if (!tableExists(db, "msg_center_system")) {
            createTable(db, "msg_center_system", systemMsgSchema);
        }
        Cursor cursor = null;
        try {
            // There is no ORDER BY here, unlike getSystemMessages, so rows come in whatever order
            // SQLite returns them.
            cursor = db.query("msg_center_system", null, null, null, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    messages.add(cursorToSystemMessage(cursor));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        db.close();
        return messages;
    }

    public final synchronized void saveSystemMessages(ArrayList<Anchor> messages) {
        // Each message is saved at idx equal to its list position, and the table is not cleared
        // first. For example, saving 3 messages over 5 stored rows rewrites idx 0 to 2 and leaves
        // rows 3 and 4 in place.
        if (messages != null) {
            try {
                for (int i = 0; i < messages.size(); i++) {
                    saveSystemMessage(i, messages.get(i));
                }
            } catch (Exception e2) {
            }
        }
    }

    private static FeedbackMessage cursorToFeedback(Cursor cursor) {
        // Any isRead value above 0 reads as true. add_content fills content and update_content
        // fills explain.
        FeedbackMessage feedBack = new FeedbackMessage();
        feedBack.read = cursor.getInt(cursor.getColumnIndex("isRead")) > 0;
        feedBack.id = cursor.getInt(cursor.getColumnIndex("msg_id"));
        feedBack.addTime = cursor.getString(cursor.getColumnIndex("add_time"));
        feedBack.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        feedBack.title = cursor.getString(cursor.getColumnIndex("title"));
        feedBack.content = cursor.getString(cursor.getColumnIndex("add_content"));
        feedBack.explain = cursor.getString(cursor.getColumnIndex("update_content"));
        return feedBack;
    }

    private static ContentValues feedbackValues(int index, FeedbackMessage feedback) {
        // feedbackValues writes the same columns that cursorToFeedback reads, plus idx.
        ContentValues values = new ContentValues();
        if (feedback != null) {
            values.put("idx", Integer.valueOf(index));
            values.put("msg_id", Integer.valueOf(feedback.id));
            values.put("isRead", Integer.valueOf(feedback.read ? 1 : 0));
            values.put("add_time", feedback.addTime);
            values.put("update_time", feedback.updateTime);
            values.put("title", feedback.title);
            values.put("add_content", feedback.content);
            values.put("update_content", feedback.explain);
        }
        return values;
    }

    private synchronized boolean insertFeedback(int index, FeedbackMessage feedback) {
        boolean result = false;
        ContentValues values = feedbackValues(index, feedback);
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (isDatabaseUsable(db)) {
                if (db.insert("msg_center_feedback", null, values) > 0) {
                    result = true;
                }
                db.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    public final synchronized void updateFeedback(FeedbackMessage feedback) {
        // The feedback must be non-null because its fields are read before the try block. idx is
        // not included in the values, so the matched rows keep their position while every other
        // column is replaced.
        ContentValues values = new ContentValues();
        values.put("msg_id", Integer.valueOf(feedback.id));
        values.put("isRead", Integer.valueOf(feedback.read ? 1 : 0));
        values.put("add_time", feedback.addTime);
        values.put("update_time", feedback.updateTime);
        values.put("title", feedback.title);
        values.put("add_content", feedback.content);
        values.put("update_content", feedback.explain);
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (isDatabaseUsable(db)) {
                // The database is not closed on this path.
                db.update("msg_center_feedback", values, "msg_id=?", new String[]{String.valueOf(feedback.id)});
            }
        } catch (Exception e) {
        }
    }

    // Returns the outcome of the last deletion.
    public final synchronized boolean deleteFeedbacks(List<FeedbackMessage> feedbacks) {
        // Matches rows by msg_id equal to each element's id and follows the same result rule as
        // deleteSystemMessages.
        boolean result = false;
        if (feedbacks != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (isDatabaseUsable(db)) {
                    int size = feedbacks.size();
                    for (int i = 0; i < size; i++) {
                        result = db.delete("msg_center_feedback", "msg_id=?", new String[]{"" + feedbacks.get(i).id}) > 0;
                    }
                    db.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Unlike the other save helpers, this one never updates by idx: it always inserts a new row
     * through insertFeedback.
     */
    private synchronized boolean saveFeedback(int index, FeedbackMessage feedback) {
        boolean result = false;
        if (feedback != null) {
            ContentValues values = feedbackValues(index, feedback);
            try {
                result = insertFeedback(index, feedback);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Scans every row in msg_id descending order and stops at the first row whose msg_id equals
     * id. An empty or missing table gives false.
     */
    private synchronized boolean feedbackExists(int id) {
        boolean result = false;
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        try {
            cursor = db.rawQuery("select * from msg_center_feedback order by msg_id desc", null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    FeedbackMessage feedback = cursorToFeedback(cursor);
                    new StringBuilder("XG--->checkFeedbackInfoExist,msgId=").append(id).append(",old msgId=").append(feedback.id);
                    if (id == feedback.id) {
                        result = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        db.close();
        return result;
    }

    /**
     * Highest msg_id first, and an empty list when the query fails.
     */
    public final synchronized ArrayList<FeedbackMessage> getFeedbacks() {
        Cursor cursor = null;
        ArrayList<FeedbackMessage> feedbacks = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try {
            cursor = db.rawQuery("select * from msg_center_feedback order by msg_id desc", null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    feedbacks.add(cursorToFeedback(cursor));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        db.close();
        return feedbacks;
    }

    public final synchronized ArrayList<FeedbackMessage> loadFeedbacks() {
        ArrayList<FeedbackMessage> feedbacks = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Creates the table when it is missing. The unordered query below then reads an empty
        // table instead of throwing.
        if (!tableExists(db, "msg_center_feedback")) {
            createTable(db, "msg_center_feedback", feedbackSchema);
        }
        Cursor cursor = null;
        try {
            cursor = db.query("msg_center_feedback", null, null, null, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    feedbacks.add(cursorToFeedback(cursor));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        db.close();
        return feedbacks;
    }

    public final synchronized void saveFeedbacks(ArrayList<FeedbackMessage> feedbacks) {
        // Each element is inserted through saveFeedback with its list position as idx.
        if (feedbacks != null) {
            try {
                for (int i = 0; i < feedbacks.size(); i++) {
                    saveFeedback(i, feedbacks.get(i));
                }
            } catch (Exception e2) {
            }
        }
    }

    private static ContentValues topMenuValues(int index, NameValue item) {
        // name is stored as title and value as type. getTopMenus reads back only those two
        // columns.
        ContentValues values = new ContentValues();
        if (item != null) {
            values.put("title", item.name);
            values.put("type", item.value);
            values.put("idx", Integer.valueOf(index));
        }
        return values;
    }

    private synchronized boolean insertTopMenu(int index, NameValue item) {
        boolean result = false;
        ContentValues values = topMenuValues(index, item);
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (isDatabaseUsable(db)) {
                if (db.insert("top_menu", null, values) > 0) {
                    result = true;
                }
                db.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * An update-then-insert keyed on idx. The database is closed before the fallback insert opens
     * its own.
     */
    private synchronized boolean saveTopMenu(int index, NameValue item) {
        boolean result = false;
        if (item != null) {
            ContentValues values = topMenuValues(index, item);
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (isDatabaseUsable(db)) {
                    int updated = db.update("top_menu", values, "idx=? ", new String[]{String.valueOf(index)});
                    db.close();
                    result = updated <= 0 ? insertTopMenu(index, item) : true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public final synchronized void saveTopMenus(ArrayList<NameValue> menus) {
        // Clearing first makes the table mirror the new list. If clearTable reports false because
        // the table is missing, it is created here. With an empty table, each saveTopMenu update
        // matches nothing and falls through to an insert with idx 0 to n-1.
        if (!clearTable("top_menu")) {
            createTable(getWritableDatabase(), "top_menu", topMenuSchema);
        }
        if (menus != null) {
            try {
                for (int i = 0; i < menus.size(); i++) {
                    saveTopMenu(i, menus.get(i));
                }
            } catch (Exception e) {
            }
        }
    }

    public final synchronized ArrayList<NameValue> getTopMenus() {
        // idx is not read, and rows come in SQLite's natural order with no ORDER BY.
        ArrayList<NameValue> menus = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("top_menu", null, null, null, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    NameValue item = new NameValue();
                    item.name = cursor.getString(cursor.getColumnIndex("title"));
                    item.value = cursor.getString(cursor.getColumnIndex("type"));
                    menus.add(item);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        db.close();
        return menus;
    }

    /**
     * The row is keyed directly on the primary key Id, so index chooses the row. For example,
     * saveSelIcon(3, bytes) updates the row with Id 3, or inserts one with that explicit Id when
     * none exists.
     */
    public final synchronized void saveSelIcon(int index, byte[] icon) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (isDatabaseUsable(db)) {
                // The table is created on demand because the update below would throw on a missing
                // table.
                if (!tableExists(db, "main_menu_sel_img")) {
                    createTable(db, "main_menu_sel_img", selIconSchema);
                }
                ContentValues values = new ContentValues();
                values.put("menu_sel_icon", icon);
                values.put("Id", Integer.valueOf(index));
                if (db.update("main_menu_sel_img", values, "Id=? ", new String[]{String.valueOf(index)}) <= 0) {
                    db.insert("main_menu_sel_img", null, values);
                }
                db.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors saveSelIcon for the unselected-icon table and its single column.
     */
    public final synchronized void saveUnselIcon(int index, byte[] icon) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (isDatabaseUsable(db)) {
                if (!tableExists(db, "main_menu_unsel_img")) {
                    createTable(db, "main_menu_unsel_img", unselIconSchema);
                }
                ContentValues values = new ContentValues();
                values.put("menu_unsel_icon", icon);
                values.put("Id", Integer.valueOf(index));
                if (db.update("main_menu_unsel_img", values, "Id=? ", new String[]{String.valueOf(index)}) <= 0) {
                    db.insert("main_menu_unsel_img", null, values);
                }
                db.close();
            }
        } catch (Exception e) {
        }
    }

    // Icons are scaled up by the given offset in both dimensions.
    public final synchronized ArrayList<Bitmap> getSelIcons(int offset) {
        // Rows are decoded in SQLite's natural order. If a blob is null or BitmapFactory returns
        // null for bytes it cannot decode, the next dereference throws. The catch below then ends
        // the loop and returns the icons decoded so far. A negative offset shrinks the icons.
        Cursor cursor = null;
        sizeOffset = offset;
        ArrayList<Bitmap> images = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        try {
            cursor = db.query("main_menu_sel_img", null, null, null, null, null, null);
            // The getCount check skips the loop when the table is empty. moveToNext starts from
            // before the first row.
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    byte[] imageData = cursor.getBlob(cursor.getColumnIndexOrThrow("menu_sel_icon"));
                    Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, null);
                    images.add(CommonHelper.scaleBitmap(image, image.getWidth() + sizeOffset, image.getHeight() + sizeOffset));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return images;
    }

    /**
     * Mirrors getSelIcons, reading menu_unsel_icon from the unselected-icon table and updating the
     * same shared sizeOffset.
     */
    public final synchronized ArrayList<Bitmap> getUnselIcons(int offset) {
        Cursor cursor = null;
        sizeOffset = offset;
        ArrayList<Bitmap> images = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        try {
            cursor = db.query("main_menu_unsel_img", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    byte[] imageData = cursor.getBlob(cursor.getColumnIndexOrThrow("menu_unsel_icon"));
                    Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, null);
                    images.add(CommonHelper.scaleBitmap(image, image.getWidth() + sizeOffset, image.getHeight() + sizeOffset));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return images;
    }

    private static ContentValues mainMenuValues(int index, Notice notice) {
        // desc is stored as title, name as icon_selected, url as icon_unselected and count as
        // menuId. getMainMenus reverses this mapping.
        ContentValues values = new ContentValues();
        if (notice != null) {
            values.put("title", notice.desc);
            values.put("icon_selected", notice.name);
            values.put("icon_unselected", notice.url);
            values.put("menuId", Integer.valueOf(notice.count));
            values.put("idx", Integer.valueOf(index));
        }
        return values;
    }

    private synchronized boolean insertMainMenu(int index, Notice notice) {
        boolean result = false;
        ContentValues values = mainMenuValues(index, notice);
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (isDatabaseUsable(db)) {
                if (db.insert("main_menu", null, values) > 0) {
                    result = true;
                }
                db.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * An update-then-insert keyed on idx, closing the database before the fallback insert.
     */
    private synchronized boolean saveMainMenu(int index, Notice notice) {
        boolean result = false;
        if (notice != null) {
            ContentValues values = mainMenuValues(index, notice);
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (isDatabaseUsable(db)) {
                    int updated = db.update("main_menu", values, "idx=? ", new String[]{String.valueOf(index)});
                    db.close();
                    result = updated <= 0 ? insertMainMenu(index, notice) : true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public final synchronized void saveMainMenus(ArrayList<Notice> menus) {
        // Same clear-or-create-then-fill sequence as saveTopMenus, so after the call the table
        // holds exactly the rows of the given list.
        if (!clearTable("main_menu")) {
            createTable(getWritableDatabase(), "main_menu", mainMenuSchema);
        }
        if (menus != null) {
            try {
                for (int i = 0; i < menus.size(); i++) {
                    saveMainMenu(i, menus.get(i));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * idx is ignored on read, and rows come in SQLite's natural order.
     */
    public final synchronized ArrayList<Notice> getMainMenus() {
        ArrayList<Notice> menus = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("main_menu", null, null, null, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Notice item = new Notice();
                    item.desc = cursor.getString(cursor.getColumnIndex("title"));
                    item.name = cursor.getString(cursor.getColumnIndex("icon_selected"));
                    item.url = cursor.getString(cursor.getColumnIndex("icon_unselected"));
                    item.count = cursor.getInt(cursor.getColumnIndex("menuId"));
                    menus.add(item);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        db.close();
        return menus;
    }

    private static ContentValues sourceValues(int index, Marker item) {
        // enabled is stored as 1 or 0 in isShow, and text is stored in info.
        ContentValues values = new ContentValues();
        if (item != null) {
            values.put("idx", Integer.valueOf(index));
            values.put("isShow", Integer.valueOf(item.enabled ? 1 : 0));
            values.put("info", item.text);
        }
        return values;
    }

    private synchronized boolean insertSource(int index, Marker item) {
        boolean result = false;
        ContentValues values = sourceValues(index, item);
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (isDatabaseUsable(db)) {
                if (db.insert("sources", null, values) > 0) {
                    result = true;
                }
                db.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * An update-then-insert keyed on idx, closing the database before the fallback insert.
     */
    private synchronized boolean saveSource(int index, Marker item) {
        boolean result = false;
        if (item != null) {
            ContentValues values = sourceValues(index, item);
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (isDatabaseUsable(db)) {
                    int updated = db.update("sources", values, "idx=? ", new String[]{String.valueOf(index)});
                    db.close();
                    result = updated <= 0 ? insertSource(index, item) : true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public final synchronized void saveSources(ArrayList<Marker> items) {
        // The result of clearTable is ignored. Unlike saveTopMenus, a missing sources table is not
        // created here.
        clearTable("sources");
        if (items != null) {
            try {
                for (int i = 0; i < items.size(); i++) {
                    saveSource(i, items.get(i));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * With null markers the method returns null. Otherwise markers.clear() runs first, rows are
     * added to the list from markers.getItems(), and that same list is returned, empty when the
     * database is unusable or the query fails.
     */
    public final synchronized ArrayList<Marker> getSources(MarkerList markers) {
        Cursor cursor = null;
        ArrayList<Marker> sources = null;
        if (markers != null) {
            markers.clear();
            sources = markers.getItems();
            SQLiteDatabase db = getReadableDatabase();
            if (isDatabaseUsable(db)) {
                try {
                    cursor = db.query("sources", null, null, null, null, null, null);
                } catch (Exception e) {
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            Marker source = new Marker();
                            source.enabled = cursor.getInt(cursor.getColumnIndex("isShow")) > 0;
                            source.text = cursor.getString(cursor.getColumnIndex("info"));
                            sources.add(source);
                        } while (cursor.moveToNext());
                    }
                    closeCursor(cursor);
                }
                db.close();
            }
        }
        return sources;
    }

    /**
     * If any column read throws, the fields not yet set keep their defaults and the partly filled
     * object is still returned.
     */
    private synchronized AppIcon cursorToAppInfo(Cursor cursor) {
        AppIcon appInfo = new AppIcon();
        try {
            appInfo.id = cursor.getLong(cursor.getColumnIndex("appid"));
            appInfo.pkg = cursor.getString(cursor.getColumnIndex("pkgname"));
            appInfo.name = cursor.getString(cursor.getColumnIndex("name"));
            appInfo.version = cursor.getInt(cursor.getColumnIndex("version_code"));
            appInfo.imgUrl = cursor.getString(cursor.getColumnIndex("iconurl"));
            appInfo.url = cursor.getString(cursor.getColumnIndex("apkurl"));
        } catch (Exception e) {
        }
        return appInfo;
    }

    /**
     * The item must be non-null. saveApp checks this before calling.
     */
    private synchronized ContentValues appInfoValues(AppIcon item) {
        ContentValues values = new ContentValues();
        values.put("appid", Long.valueOf(item.id));
        values.put("pkgname", item.pkg);
        values.put("name", item.name);
        values.put("version_code", Integer.valueOf(item.version));
        values.put("iconurl", item.imgUrl);
        values.put("apkurl", item.url);
        return values;
    }

    /**
     * There is no try here, so insert errors reach the catch in saveApp, which then returns false.
     */
    private synchronized boolean insertApp(AppIcon item) {
        boolean result = false;
        ContentValues values = appInfoValues(item);
        SQLiteDatabase db = getWritableDatabase();
        if (isDatabaseUsable(db)) {
            if (db.insert("apps", null, values) > 0) {
                result = true;
            }
            db.close();
        }
        return result;
    }

    /**
     * An upsert keyed on appid. Because saveApps clears the table first, an update only matches
     * when the same list repeats an appid. For example, two items with appid 7 give an insert
     * followed by an update, leaving one row that holds the second item's values.
     */
    private synchronized boolean saveApp(AppIcon item) {
        boolean result = false;
        if (item != null) {
            ContentValues values = appInfoValues(item);
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (isDatabaseUsable(db)) {
                    int updated = db.update("apps", values, "appid=? ", new String[]{"" + item.id});
                    db.close();
                    result = updated <= 0 ? insertApp(item) : true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * The table is emptied first, so after the loop it holds only the given items, less any
     * collapsed by a repeated appid.
     */
    public final synchronized void saveApps(ArrayList<AppIcon> items) {
        clearTable("apps");
        if (items != null) {
            try {
                for (int i = 0; i < items.size(); i++) {
                    saveApp(items.get(i));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same contract as getSources: null segments gives null. Otherwise segments is cleared and the
     * list from getItems() is filled and returned.
     */
    public final synchronized ArrayList<AppIcon> getApps(SegmentList segments) {
        Cursor cursor = null;
        ArrayList<AppIcon> segmentItems = null;
        if (segments != null) {
            segments.clear();
            segmentItems = segments.getItems();
            SQLiteDatabase db = getReadableDatabase();
            if (isDatabaseUsable(db)) {
                try {
                    cursor = db.query("apps", null, null, null, null, null, null);
                } catch (Exception e) {
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            segmentItems.add(cursorToAppInfo(cursor));
                        } while (cursor.moveToNext());
                    }
                    closeCursor(cursor);
                }
                db.close();
            }
        }
        return segmentItems;
    }

    /**
     * pid goes to kind, type to flags, and date is read as a long into timestamp. A failing column
     * read leaves the remaining fields at their defaults.
     */
    private synchronized Task cursorToMsq(Cursor cursor) {
        Task msq = new Task();
        try {
            msq.kind = cursor.getInt(cursor.getColumnIndex("pid"));
            msq.flags = cursor.getInt(cursor.getColumnIndex("type"));
            msq.timestamp = cursor.getLong(cursor.getColumnIndex("date"));
        } catch (Exception e) {
        }
        return msq;
    }

    private synchronized ContentValues msqValues(Task msq) {
        ContentValues values = new ContentValues();
        values.put("pid", Integer.valueOf(msq.kind));
        values.put("type", Integer.valueOf(msq.flags));
        values.put("date", Long.valueOf(msq.timestamp));
        return values;
    }

    /**
     * Errors propagate to the caller's try in saveMsq.
     */
    private synchronized boolean insertMsq(Task msq) {
        boolean result = false;
        ContentValues values = msqValues(msq);
        SQLiteDatabase db = getWritableDatabase();
        if (isDatabaseUsable(db)) {
            if (db.insert("msq", null, values) > 0) {
                result = true;
            }
            db.close();
        }
        return result;
    }

    /**
     * An upsert keyed on pid, where kind is the pid. An existing row with that pid is overwritten,
     * otherwise a new row is inserted.
     */
    public final synchronized boolean saveMsq(Task msq) {
        boolean result = false;
        if (msq != null) {
            ContentValues values = msqValues(msq);
            try {
                SQLiteDatabase db = getWritableDatabase();
                if (isDatabaseUsable(db)) {
                    int updated = db.update("msq", values, "pid=? ", new String[]{"" + msq.kind});
                    db.close();
                    result = updated <= 0 ? insertMsq(msq) : true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns true when at least one row with this pid was removed.
     */
    public final synchronized boolean deleteMsq(int pid) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (isDatabaseUsable(db)) {
                if (db.delete("msq", "pid=?", new String[]{String.valueOf(pid)}) > 0) {
                    result = true;
                }
                db.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    // Entries of type 2 are put at the front of the list.
    public final synchronized ArrayList<Task> getMsqs(TaskQueue taskQueue) {
        // A null taskQueue gives null. For example, rows read with flags 1, 2, 3, 2 (call them A,
        // B, C, D) end as [D, B, A, C]. Each type-2 entry goes to index 0, so type-2 entries come
        // out in reverse of their read order, ahead of the rest.
        Cursor cursor = null;
        ArrayList<Task> msqs = null;
        if (taskQueue != null) {
            taskQueue.clear();
            msqs = taskQueue.getTasks();
            SQLiteDatabase db = getReadableDatabase();
            if (isDatabaseUsable(db)) {
                try {
                    cursor = db.query("msq", null, null, null, null, null, null);
                } catch (Exception e) {
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            Task msq = cursorToMsq(cursor);
                            if (msq.flags == 2) {
                                // On an empty list, add(0, msq) and add(msq) give the same result,
                                // so both branches place the first entry the same way.
                                if (msqs.size() > 0) {
                                    msqs.add(0, msq);
                                } else {
                                    msqs.add(msq);
                                }
                            } else {
                                msqs.add(msq);
                            }
                        } while (cursor.moveToNext());
                    }
                    closeCursor(cursor);
                }
                db.close();
            }
        }
        return msqs;
    }

    private synchronized Record cursorToExp(Cursor cursor) {
        // Column-to-field mapping: lpid goes to type, type to code, date to label and state to
        // state. expValues writes the same mapping in reverse, so the two must be changed
        // together.
        Record exp = new Record();
        try {
            exp.type = cursor.getInt(cursor.getColumnIndex("lpid"));
            exp.code = cursor.getInt(cursor.getColumnIndex("type"));
            exp.label = cursor.getString(cursor.getColumnIndex("date"));
            exp.state = cursor.getInt(cursor.getColumnIndex("state"));
        } catch (Exception e) {
        }
        return exp;
    }

    private synchronized ContentValues expValues(Record exp) {
        ContentValues values = new ContentValues();
        values.put("lpid", Integer.valueOf(exp.type));
        values.put("type", Integer.valueOf(exp.code));
        values.put("date", exp.label);
        values.put("state", Integer.valueOf(exp.state));
        return values;
    }

    /**
     * Uses the caller's database and leaves it open. This lets saveExps run every record through
     * one connection and close it once.
     */
    private synchronized boolean insertExp(SQLiteDatabase db, Record exp) {
        return isDatabaseUsable(db) && db.insert("exp", null, expValues(exp)) > 0;
    }

    /**
     * Matches on lpid, type and date together. For example, with a stored row (5, 1, d, 0), saving
     * (5, 1, d, 1) updates that row's state to 1, while saving (5, 2, d, 0) matches nothing and
     * inserts a new row. A null record returns false.
     */
    private synchronized boolean saveExp(SQLiteDatabase db, Record exp) {
        boolean result = false;
        if (exp != null) {
            ContentValues values = expValues(exp);
            try {
                if (isDatabaseUsable(db)) {
                    StringBuilder condition = new StringBuilder(50).append("lpid").append(" =? and ").append("type").append(" =? and ").append("date").append(" =?");
                    String[] selectionArgs = {String.valueOf(exp.type), String.valueOf(exp.code), exp.label};
                    if (db.update("exp", values, condition.toString(), selectionArgs) > 0) {
                        result = true;
                    } else {
                        result = insertExp(db, exp);
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Deletes rows whose state is 1 and whose date string differs from dateString. State 0 rows
     * are kept whatever their date. The comparison is plain string equality, so dates must be
     * written in exactly the format that dateString uses.
     */
    private synchronized boolean deleteExpExceptDate(String dateString) {
        boolean result = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (isDatabaseUsable(db)) {
                StringBuilder condition = new StringBuilder(50).append("date").append(" !=? and ").append("state").append(" =? ");
                String[] selectionArgs = {dateString, "1"};
                if (db.delete("exp", condition.toString(), selectionArgs) > 0) {
                    result = true;
                }
                db.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Opens one writable database for the whole list and closes it after the loop. Null elements
     * are skipped inside saveExp.
     */
    public final synchronized void saveExps(ArrayList<Record> exps) {
        if (exps != null) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                for (Record exp : exps) {
                    saveExp(db, exp);
                }
                db.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * recordManager must be non-null because clear() is called before any check. It returns every
     * state 0 row regardless of date, and an empty list when the database is unusable or the query
     * fails.
     */
    public final synchronized ArrayList<Record> getPendingExps(RecordManager recordManager) {
        recordManager.clear();
        ArrayList<Record> list = recordManager.getRecords();
        SQLiteDatabase db = getReadableDatabase();
        if (isDatabaseUsable(db)) {
            Cursor cursor = null;
            try {
                StringBuilder condition = new StringBuilder(20).append("state").append(" =? ");
                String[] selectionArgs = {"0"};
                cursor = db.query("exp", null, condition.toString(), selectionArgs, null, null, null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursorToExp(cursor));
                    } while (cursor.moveToNext());
                }
                closeCursor(cursor);
            }
            db.close();
        }
        return list;
    }

    /**
     * Returns null unless recordManager is non-null and the shared config exists with
     * exposureEnabled set.
     */
    public final synchronized ArrayList<Record> getTodayExps(RecordManager recordManager) {
        Cursor cursor = null;
        ArrayList<Record> list = null;
        AppConfig state = ConfigStore.appConfig;
        if (recordManager != null && state != null && state.exposureEnabled) {
            String dateString = CommonHelper.getCurrentDateString();
            // Pruning runs before the read, so state 1 rows from other dates are gone. The query
            // below returns today's rows of both states.
            deleteExpExceptDate(dateString);
            recordManager.clear();
            list = recordManager.getRecords();
            SQLiteDatabase db = getReadableDatabase();
            if (isDatabaseUsable(db)) {
                StringBuilder condition = new StringBuilder(50).append("date").append(" =? ");
                String[] selectionArgs = {dateString};
                try {
                    cursor = db.query("exp", null, condition.toString(), selectionArgs, null, null, null);
                } catch (Exception e) {
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            list.add(cursorToExp(cursor));
                        } while (cursor.moveToNext());
                    }
                    closeCursor(cursor);
                }
                db.close();
            }
        }
        return list;
    }

}
