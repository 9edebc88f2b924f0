/*
 * Static helpers for an Android app: device and network queries, bitmap scaling and encoding, date
 * helpers, signed request-parameter strings, cookie and clipboard access, launcher shortcuts, and
 * a set of SharedPreferences flags. Shared state lives in public static fields. initCacheDirs
 * fills the four directory paths, and channelName and appVersionName are read directly by
 * buildQqLoginParams and buildCommonParams, so they must be assigned before either builder runs.
 * Both builders get the device ID through getDeviceId, and buildQqLoginParams signs its values
 * through signParams, which sorts the keys and joins them with joinWithPlus. All preference
 * helpers use the default SharedPreferences file, so their keys share one namespace.
 */
package common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.tencent.tauth.Tencent;

import entryView.AppConstants;
import manage.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@SuppressLint("ShowToast")
public final class CommonHelper implements AppConstants
{    
    /**
     * Codes returned by getNetworkTypeCode. They are not final, so they can be reassigned at
     * runtime.
     */
    public static int NET_NONE = 0;
    public static int NET_WIFI = 1;
    public static int NET_2G = 2;
    public static int NET_3G = 3;
    public static int NET_4G = 4;
    public static int NET_UNKNOWN = 5;
    /**
     * This is copied once at class initialisation, so it holds 2 even if NET_2G is changed later.
     * getNetworkTypeCode returns it for radio types its switch does not list.
     */
    public static int NET_DEFAULT = NET_2G;
    
    /**
     * The parameter builders pass this through String.valueOf, so while it is unset they send the
     * text "null".
     */
    public static String appVersionName;
    
    /**
     * This is appended to StringBuffer as is, so a null value appears as the text "null" in the
     * parameter strings.
     */
    public static String channelName;
    public static byte networkType;
    public static boolean lastFlagFalse = false;
    public static boolean lastFlagTrue = true;
    public static Process process = null;
    public static int oldVersionCode;
    public static int versionCode;
    public static String packageName;
    public static String packageSuffix;
    
    /**
     * These four paths are null until initCacheDirs runs. Each one ends with a separator, so a
     * file name can be appended to it directly.
     */
    public static String imageDirPath;
    public static String tempDirPath;
    public static String cacheDirPath;
    public static String logoDirPath;
        
    /**
     * null, an empty string and the four-letter text "null" all count as empty. A blank string
     * such as " " does not, because nothing is trimmed.
     */
    public static boolean isEmptyOrNull(String value) {
        return value == null || value.length() == 0 || value.equals("") || value.equals("null");
    }
    
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    /**
     * Uses external storage when it is mounted, creating four subfolders under one fixed folder at
     * its root through FileUtils.ensureDir. Otherwise it falls back to app-private directories.
     * Every path it produces and the return value are both fixed: the method always returns true.
     */
    @SuppressWarnings("deprecation")
    public static boolean initCacheDirs(Context context) {
        if (CommonHelper.isSdCardMounted()) {
            String sdCardRoot = Environment.getExternalStorageDirectory().getPath();
            CommonHelper.imageDirPath = sdCardRoot + "/XgNineJm9k9/image" + File.separator;
            CommonHelper.tempDirPath = sdCardRoot + "/XgNineJm9k9/temp" + File.separator;
            CommonHelper.cacheDirPath = sdCardRoot + "/XgNineJm9k9/cache" + File.separator;
            CommonHelper.logoDirPath = sdCardRoot + "/XgNineJm9k9/logo" + File.separator;           
            FileUtils.ensureDir(CommonHelper.imageDirPath);
            FileUtils.ensureDir(CommonHelper.tempDirPath);
            FileUtils.ensureDir(CommonHelper.cacheDirPath);
            FileUtils.ensureDir(CommonHelper.logoDirPath);
        } else {
            // Context.getDir creates a missing directory itself, so this branch needs no ensureDir
            // calls.
            File imageDir = context.getDir("image", Context.MODE_PRIVATE);
            File tempDir = context.getDir("temp", Context.MODE_PRIVATE);
            File cacheDir = context.getDir("cache", Context.MODE_PRIVATE);
            File logoDir = context.getDir("logo", Context.MODE_PRIVATE);         
            CommonHelper.imageDirPath = imageDir.getPath() + File.separator;
            CommonHelper.tempDirPath = tempDir.getPath() + File.separator;
            CommonHelper.cacheDirPath = cacheDir.getPath() + File.separator;
            CommonHelper.logoDirPath = logoDir.getPath() + File.separator;
        }
        return true;
    }
    
    /**
     * A null context returns null without querying the telephony service.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (context != null) {
            TelephonyManager tmgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tmgr.getDeviceId();
        }
        return deviceId;
    }

    public static String getSubscriberId(Context context) {
        String imsi = null;
        if (context != null) {
            TelephonyManager tmgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tmgr.getSubscriberId();
        }
        return imsi;
    }

    /**
     * Returns 0 for no connection, 1 for wifi, 2 for mobile, and 3 for any other connected active
     * network. Wifi is checked first, so a device with both wifi and mobile connected reports 1.
     * Any exception is printed and the method returns 0.
     */
    public static byte getNetworkType(Context context) {
        byte nt = 0;
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    nt = 1;
                } else if (mobNetInfo != null && mobNetInfo.isConnected()) {
                    nt = 2;
                } else if (cm != null) {
                    // Reached only when neither wifi nor mobile is connected. This is the only
                    // path that yields 3.
                    NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                    if (activeNetInfo != null && activeNetInfo.isConnected()) {
                        if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                            nt = 3;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nt;
    }
    
    /**
     * Returns true when the active network is connected and the mobile network is connected too.
     * The active network is never compared with the mobile one, so both being connected at once is
     * enough.
     */
    public static boolean isOnMobileNetwork(Context context) {
        boolean bRet = false; 
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (cm != null) {
                NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                        if (mobNetInfo != null && mobNetInfo.isConnected()){
                            bRet = true;
                        }
                    }
                }
            }
        }
        return bRet;
    }
    
    /**
     * Returns the default display's width and height in pixels, in that order. A null activity
     * yields {0, 0}.
     */
    public static int[] getScreenSize(Activity activity) {
        int[] iRet = {0, 0};
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            iRet[0] = dm.widthPixels;
            iRet[1] = dm.heightPixels;
        }
        return iRet;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMacAddress(Context context) {
        String mac = null;
        if (context != null) {
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.getConnectionInfo() != null) {
                mac = wifi.getConnectionInfo().getMacAddress();
            }
        }
        return mac;
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest integer. For example,
     * 10dp at density 1.5 gives 15.5, which truncates to 15. 11dp gives 16.5 + 0.5 = 17.0, which
     * becomes 17.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
    
    public static String formatDateChinese(long timestamp) {
        // The pattern places literal characters after the year, month and day fields, and formats
        // in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u5E74MM\u6708dd\u65E5", Locale.getDefault());
        Date date = new Date(timestamp);
        return sdf.format(date);
    }
    
    public static String getCurrentDateString() {
        // Produces zero-padded digits with no separators. Because of that, the strings sort in
        // date order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }
    
    /**
     * Applies one factor to both axes, so the aspect ratio is kept and one side ends up equal to
     * its target. A null bitmap returns null, and a bitmap with a non-positive dimension comes
     * back unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int expWidth, int expHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = null;
        float scaleFactor = 1.0f;
        if (height <= 0 || width <= 0) {
            return bitmap;
        }
        
        // When both sides fit, the code scales by the axis with the smaller gap. For example,
        // 200x100 into 400x400: the width gap 200 is less than the height gap 300, so the factor
        // is 2 and the result is 400x200.
        if (width <= expWidth && height <= expHeight) {
            if (Math.abs(width - expWidth) < Math.abs(height - expHeight)) {
                scaleFactor = expWidth * 1.0f / width;
            } else {
                scaleFactor = expHeight * 1.0f / height;
            }
        } else if (width >= expWidth) {
            // When width is too large but height fits, width decides the factor. For example,
            // 800x300 into 400x400 gives 0.5 and a result of 400x150.
            if (height < expHeight) {
                scaleFactor = expWidth * 1.0f / width;
            } else {
                // When both sides are too large, the larger overshoot decides. For example,
                // 800x600 into 400x400: 400 is at least 200, so the factor is 400/800 = 0.5 and
                // the result is 400x300.
                if (Math.abs(width - expWidth) >= Math.abs(height - expHeight)) {
                    scaleFactor = expWidth * 1.0f / width;
                } else {
                    scaleFactor = expHeight * 1.0f / height;
                }
            }
        } else {
            // Here width is below target and height is above it, so height decides. For example,
            // 300x900 into 400x450 gives 0.5 and a result of 150x450.
            scaleFactor = expHeight * 1.0f / height;
        }
        matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    
    /**
     * Scales uniformly so the width becomes expWidth, whether that means growing or shrinking. For
     * example, 300x200 to 600 gives factor 2 and a result of 600x400.
     */
    public static Bitmap scaleBitmapToWidth(Bitmap bitmap, int expWidth) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(); 
        int height = bitmap.getHeight();
        Matrix matrix = null;
        float scaleFactor = 1.0f;
        if (height <= 0 || width <= 0) {
            return bitmap;
        }
        scaleFactor = expWidth * 1.0f / width;
        matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    
    public static void installApk(Context context, String absFilename) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context may be a non-Activity context, and the platform requires
        // FLAG_ACTIVITY_NEW_TASK when starting an activity from one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(absFilename)),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
    
    /**
     * Returns -1 when the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            verCode = -1;
        }
        return verCode;
    }

    /**
     * Queries the launcher favorites provider for a row whose title equals this app's label. Any
     * matching row counts as a shortcut. On SDK levels below FROYO, the older launcher's provider
     * authority is used instead.
     */
    public static boolean hasLauncherShortcut(Context context) {
        boolean isInstallShortcut = false;
        final ContentResolver cr = context.getContentResolver();
        final int curapiVersion = android.os.Build.VERSION.SDK_INT;
        String AUTHORITY = "com.android.launcher2.settings";
        if (curapiVersion < Build.VERSION_CODES.FROYO) {
            AUTHORITY = "com.android.launcher.settings";
        }
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
        Cursor cursor = cr.query(CONTENT_URI, new String[]{"title"},
                "title=?", 
                new String[]{context.getApplicationInfo().
                            loadLabel(context.getPackageManager()).toString()}, null);
        if (cursor != null && cursor.moveToFirst()) {
            isInstallShortcut = true;
            cursor.close();
        }
        return isInstallShortcut;
    }
    
    /**
     * First broadcasts an uninstall request for a shortcut with the same name and target, then
     * broadcasts an install request. Both point at entryView.SplashActivity in this app's package.
     */
    public static void createShortcut(Context context) {
        Intent shortcutintent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcutintent.putExtra("android.intent.extra.shortcut.NAME", 
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        String appClass = context.getPackageName();
        ComponentName comp = new ComponentName(appClass, "entryView.SplashActivity");  
        shortcutintent.putExtra("android.intent.extra.shortcut.INTENT", (new Intent(
                Intent.ACTION_MAIN)).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(comp));
        context.sendBroadcast(shortcutintent);
        
        Intent shortcut = new Intent(Intent.ACTION_MAIN);
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        String classnamestr = context.getPackageName();
        ComponentName componentnamestr = new ComponentName(classnamestr,"entryView.SplashActivity");
        shortcut.setComponent(componentnamestr);
        // The same variable is reused, now for the install broadcast. The uninstall intent has
        // already been sent at this point.
        shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra("android.intent.extra.shortcut.NAME", 
                            context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        // false asks the launcher not to add a second icon with the same name.
        shortcutintent.putExtra("duplicate", false);
        shortcutintent.putExtra("android.intent.extra.shortcut.INTENT", shortcut);
        shortcutintent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                Intent.ShortcutIconResource.fromContext(context, 
                        context.getApplicationInfo().icon));
        context.sendBroadcast(shortcutintent);
    }
    
    /**
     * Builds on getNetworkType. A result of 1 maps to NET_WIFI and 0 maps to NET_NONE. Both 2 and
     * 3 fall through to the telephony radio type. For example, LTE gives NET_4G, and an unlisted
     * radio type gives NET_DEFAULT.
     */
    public static int getNetworkTypeCode(Context context){
        int iRet = 0;
        if (context == null) {
            return iRet;
        }
        TelephonyManager tmgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        byte netType = getNetworkType(context);
        if (netType == 1) {
            iRet = NET_WIFI;
        } else if (netType == 0) {
            iRet = NET_NONE;
        } else {
            switch (tmgr.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    iRet = NET_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    iRet = NET_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    iRet = NET_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    iRet = NET_UNKNOWN;
                    break;
                default:
                    iRet = NET_DEFAULT;
            }
        }
        return iRet;
    }
    
    /**
     * Compares the start of the subscriber ID against four fixed prefixes and returns one of three
     * fixed names. When the ID is null or no prefix matches, it returns an empty string.
     * Exceptions are printed and also leave the result empty.
     */
    public static String getCarrierName(Context context) {
        String type = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String operatorString = telephonyManager.getSubscriberId();
            if (operatorString != null) {
                if (operatorString.startsWith("46000") || operatorString.startsWith("46002")) {
                    type = "\u4E2D\u56FD\u79FB\u52A8";
                } else if (operatorString.startsWith("46001")) {
                    type = "\u4E2D\u56FD\u8054\u901A";
                } else if (operatorString.startsWith("46003")) {
                    type = "\u4E2D\u56FD\u7535\u4FE1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
    
    /**
     * Decodes a raw resource with purgeable, input-shareable options. It returns null when
     * decoding fails or throws.
     */
    public static Bitmap decodeRawResource(Context context, int id) {
        Bitmap ret = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(id);
            ret = BitmapFactory.decodeStream(is, null, options);
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Returns true only when this call did the recycling. Calling it twice on the same bitmap
     * returns true and then false.
     */
    public static boolean recycleBitmap(Bitmap bitmap) {
        boolean bRet = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bRet = true;
        }
        return bRet;
    }
    
    /**
     * Requires a non-null bitmap. The input is recycled after it is compressed at JPEG quality
     * 100, so the caller must not draw or reuse it afterwards.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        byte[] ret = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bitmap.recycle();
        ret = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Reads a string meta-data entry declared on the application element of the manifest. A null
     * context, a missing meta-data bundle, a missing key or a missing package all yield null.
     */
    public static String getMetaData(Context context, String name) {
        String strRet = null;
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().
                        getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info != null ? info.metaData : null;
                strRet = metaData != null ? metaData.getString(name) : null;
            } catch (PackageManager.NameNotFoundException e) {
                ;
            }
        }
        return strRet;
    }

    /**
     * Below HONEYCOMB the old text clipboard service is used, because ClipData arrives in API 11.
     * NewApi is suppressed because that branch is guarded by the SDK check. Empty content leaves
     * the clipboard untouched, and anything else is trimmed before it is stored.
     */
    @SuppressLint("NewApi") 
    public static void copyToClipboard(String sContent, Context context) {
        if (isEmptyOrNull(sContent)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(sContent.trim());
        } else {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("qq_number", sContent.trim());
            clip.setPrimaryClip(clipData);
        }
    }
    
    /**
     * Splits on every comma with no trimming, keeping empty pieces. For example, "a,,b," gives [a,
     * "", b, ""]. A null or empty input returns null rather than an empty list.
     */
    public static List<String> splitComma(String sContent) {
        List<String> ret = null;
        if (sContent != null && !sContent.equals("")) {
            ret = new ArrayList<String>();
            int commaIndex = sContent.indexOf(',');
            while (commaIndex != -1) {
                ret.add(sContent.substring(0, commaIndex));
                sContent = sContent.substring(commaIndex + 1);
                commaIndex = sContent.indexOf(',');
            }
            ret.add(sContent);
        }
        return ret;
    }
    
    /**
     * Moves the local calendar by dateOffset days, then sets the time to hour:00:00.000. For
     * example, an offset of 1 and hour 8 give tomorrow at 08:00 local time in milliseconds.
     */
    public static long getTimeAtHour(int dateOffset, int hour) {  
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dateOffset);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
    
    /**
     * Seeds from the current millisecond, so two calls in the same millisecond return the same
     * value. The modulo keeps the result below 7,200,000 ms, which is two hours.
     */
    public static int getRandomDelay() {
        Random rand = new Random(System.currentTimeMillis());
        return Math.abs(rand.nextInt()) % 7200000;
    }

    /**
     * URLDecoder turns percent escapes into UTF-8 characters and '+' into a space. Empty input and
     * an unsupported charset both return null.
     */
    public static String decodeUrl(String originalUrl) {
        if (isEmptyOrNull(originalUrl)) {
            return null;
        }
        try {
            return java.net.URLDecoder.decode(originalUrl.trim(), "utf8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
    
    public static int getTodayDateInt() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthInt = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        // MONTH is zero-based, hence the + 1. The month and day are padded to two digits, so the
        // eighth month's fifth day contributes "0805" after the year digits.
        String dateText = year + String.format("%02d%02d", monthInt + 1, date);
        return Integer.parseInt(dateText.trim());
    }
    
    /**
     * Unlike decodeUrl, this lets the encoding exception reach the caller. Empty input still gives
     * null.
     */
    public static String decodeUrlChecked(String originalUrl) throws UnsupportedEncodingException {
        String ret = null;
        if (!isEmptyOrNull(originalUrl)) {
            ret = java.net.URLDecoder.decode(originalUrl.trim(), "utf8");
        }
        return ret;
    }
    
    /**
     * A time of 0 means nothing was recorded and returns false. Otherwise the method returns true
     * once time plus ten minutes is before now. For example, a time 11 minutes ago gives true, and
     * one 9 minutes ago gives false.
     */
    public static boolean isOlderThanTenMinutes(long time) {
        boolean ret = false;
        if (time != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(time));
            calendar.add(Calendar.MINUTE, 10);
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * The returned query string carries only the common fields plus sign. The oauth values, each
     * included only when non-empty, affect just the signature. The device ID comes from
     * AppManager.context, not from a parameter.
     */
    public static String buildQqLoginParams(String oauthUserId, String oauthId, 
    		String username) {
    	StringBuffer sb = new StringBuffer();  
    	HashMap<String, String> map = new HashMap<String, String>();
    	long timestamp = System.currentTimeMillis();
    	String platformVersion = String.valueOf(Build.VERSION.SDK_INT);
    	String deviceId = getDeviceId(AppManager.context);
    	String channel = CommonHelper.channelName;
    	String appVersion = String.valueOf(CommonHelper.appVersionName);
    	new StringBuilder("XG--->Common,getQQLoginCommonParams,oauth_user_id=").append(oauthUserId)
    			.append(",oauth_id=").append(oauthId).append(",username=").append(username);
    	// sb and params are the same buffer; the chained append returns it.
    	StringBuffer params = sb.append("timestamp=").append(timestamp)
    			.append("&platform=").append("android")
    			.append("&platform_version=").append(platformVersion)
    			.append("&device_id=").append(deviceId)
    			.append("&channel=").append(channel)
    			.append("&app_version=").append(appVersion);	
    	if (!isEmptyOrNull(oauthUserId)) {
    		map.put("oauth_user_id", oauthUserId);
    	}
    	if (!isEmptyOrNull(oauthId)) {
    		map.put("oauth_id", oauthId);
    	}
    	if (!isEmptyOrNull(username)) {
    		map.put("username", username);
    	}
    	// The signed map uses the same timestamp and values as the string above, so the sign
    	// matches what is sent.
    	map.put("timestamp", String.valueOf(timestamp));
    	map.put("platform", "android");
    	map.put("platform_version", platformVersion);
    	map.put("device_id", deviceId);
    	map.put("channel", channel);
    	map.put("app_version", appVersion);
    	String sign = signParams(map);
    	params.append("&sign=").append(sign);  	
        return params.toString();   
    }
    
    /**
     * The result starts with '&' and has no sign field, unlike buildQqLoginParams.
     */
    public static String buildCommonParams(Context context) {
    	StringBuffer params = new StringBuffer();  	
    	long timestamp = System.currentTimeMillis();
    	String platformVersion = String.valueOf(Build.VERSION.SDK_INT);
    	String deviceId = getDeviceId(context);
    	String channel = CommonHelper.channelName;
    	String appVersion = String.valueOf(CommonHelper.appVersionName);
    	params.append("&timestamp=").append(timestamp)
    		.append("&platform=").append("android")
    		.append("&platform_version=").append(platformVersion)
    		.append("&device_id=").append(deviceId)
    		.append("&channel=").append(channel)
    		.append("&app_version=").append(appVersion);	
        return params.toString();   
    }
    
    /**
     * CookieSyncManager.createInstance must be called before the manager is used, and it runs here
     * on every call. The literal "XGCookie" is used as the URL key for both getCookie and
     * setCookie.
     */
    @SuppressWarnings("deprecation")
    public static String getCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie("XGCookie");
    }
    
    @SuppressWarnings("deprecation")
	public static void setCookie(Context context, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // An empty or "null" cookie leaves the stored value alone. sync then flushes the new value
        // to persistent storage.
        if (!isEmptyOrNull(cookie)) {
            cookieManager.setCookie("XGCookie", cookie);
            CookieSyncManager.getInstance().sync();
        }
    }
    
    /**
     * Joins items with '+'. A null item adds nothing but still keeps its separator, so [a, null,
     * b] becomes "a++b". An empty list gives "". The buffer capacity is only an estimate based on
     * the first item's length.
     */
    private static String joinWithPlus(List<String> paramsList) {
    	int start = 0;
        final int size = paramsList.size();
        if (size == 0) {
            return "";
        }
        final int noOfItems = size;
        StringBuffer buf;
        if (paramsList.get(start) == null) {
            buf = new StringBuffer((16 + 1) * noOfItems);
        } else {
            int elemLen = paramsList.get(start).toString().length();
            buf = new StringBuffer((elemLen + 1) * noOfItems);
        }
        for (int i = start; i < size; i++) {
            if (i > start) {
            	buf.append('+');
            }
            if (paramsList.get(i) != null) {
            	buf.append(paramsList.get(i));
            }
        }
        return buf.toString();
    }
    
    /**
     * Sorts the keys, formats each pair as key=value, joins them with '+' and appends "+" and a
     * fixed salt before digesting. For example, {b=2, a=1} becomes "a=1+b=2+" followed by the
     * salt.
     */
    private static String signParams(HashMap<String, String> paramsMap) {
        List<String> keys = new ArrayList<String>(paramsMap.keySet());
        Collections.sort(keys);

        List<String> params = new ArrayList<String>();
        for (String key : keys) {
        	params.add(String.format("%s=%s", key, paramsMap.get(key)));
        }
        
        String encValue = joinWithPlus(params) + "+" + "YOUR_SIGN_SALT";
        String sign = DigestUtils.digest(encValue);
        // Keeps the eight characters from index 12 through 19, so the digest string must be at
        // least 20 characters long.
        return sign.substring(12, 20);
    }

    /**
     * The context is cast to Activity, so it must be one. A non-zero result from
     * startWPAConversation shows the given warning in a toast, or a fixed text when the warning is
     * empty.
     */
    public static void startQqChat(Context context, String qqNumber, String warning) {
        Tencent tencent = null;
        int ret = -1;
        tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", context);
        ret = tencent.startWPAConversation((Activity) context, qqNumber, "");
        if (ret != 0) {
            if (!isEmptyOrNull(warning)) {
                Toast.makeText(context, warning, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "start qq warnning", Toast.LENGTH_SHORT).show();
            }
        }
    } 

    /**
     * Returns null when the file is missing or decoding throws. A non-positive target size decodes
     * the image at full size. The first decodeFile call only reads dimensions into options; no
     * pixels are decoded.
     */
    public static Bitmap decodeSampledBitmap(String imagePathname, int expWidth, int expHeight) {
        Bitmap ret = null;
        int widthRatio = 1;
        int heightRatio = 1; 
        if (!FileUtils.isFileExists(imagePathname)) {
            return ret;
        }
        try {
            if (expWidth > 0 && expHeight > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePathname, options);
                // The integer division happens before Math.ceil, so the ratios round down. For
                // example, 4000x3000 into 1000x1000 gives 4 and 3, and inSampleSize becomes 4.
                // 1500 into 1000 gives 1, so no sampling is applied.
                widthRatio = (int) Math.ceil(options.outWidth / expWidth);
                heightRatio = (int) Math.ceil(options.outHeight / expHeight);
                if (widthRatio > 1 || heightRatio > 1) {
                    if (widthRatio > heightRatio) {
                        options.inSampleSize = widthRatio;
                    } else {
                        options.inSampleSize = heightRatio;
                    }
                }
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                ret = BitmapFactory.decodeFile(imagePathname, options);
            } else {
                ret = BitmapFactory.decodeFile(imagePathname);
            }
        } catch (Exception e) {
            ;
        }
        return ret;
    }
    
    /**
     * Deletes any existing file, creates a new one and returns the result of the JPEG compress.
     * The result is false for a null bitmap, a failed create, any exception, or a failure while
     * flushing or closing.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String pathname) {
        boolean bRet = false;
        FileOutputStream fos = null;
        if (bitmap != null) {
            try {
                File file = new File(pathname);
                if (file.exists()) {
                    file.delete();
                }
                if (file.createNewFile()) {
                    fos = new FileOutputStream(file);
                    bRet = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return bRet;
    }
    
    /**
     * GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their data.
     */
    public static final boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().
                    getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Each setter here commits synchronously. Its getter reads the same key, defaulting to 0 or
     * false.
     */
    @SuppressWarnings("deprecation")
	public static void setAlertRequestTime(Context context, long time) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("ALERT_REQ_TIME", time);
        editor.commit();
    }
    
    public static long getAlertRequestTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("ALERT_REQ_TIME", 0);
    }
    
    @SuppressWarnings("deprecation")
	public static void setAppStartTime(Context context, long time) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("APP_START_TIME", time);
        editor.commit();
    }
    
    public static long getAppStartTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("APP_START_TIME", 0);
    }
    
    @SuppressWarnings("deprecation")
	public static void setSystemShown(Context context, boolean isClicked) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("SYSTEM_IS_SHOW", isClicked);
        editor.commit();
    }
    
    public static boolean isSystemShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("SYSTEM_IS_SHOW", false);
    }
    
    @SuppressWarnings("deprecation")
	public static void setFeedbackShown(Context context, boolean isShow) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("FEEDBACK_IS_SHOW", isShow);
        editor.commit();
    }
    
    public static boolean isFeedbackShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("FEEDBACK_IS_SHOW", false);
    }
    
    @SuppressWarnings("deprecation")
	public static void setMaxNoticeId(Context context, int noticeId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("MAX_NOTICE_ID", noticeId);
        editor.commit();
    }
    
    /**
     * A null context returns Integer.MAX_VALUE instead of reading preferences. Any id compared
     * against it is therefore not greater.
     */
    public static int getMaxNoticeId(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("MAX_NOTICE_ID", 0) : Integer.MAX_VALUE;
    }
    
    @SuppressWarnings("deprecation")
	public static void setMaxNewsId(Context context, int newsId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("MAX_NEWS_ID", newsId);
        editor.commit();
    }
    
    public static int getMaxNewsId(Context context) {
        return context != null ? PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("MAX_NEWS_ID", 0) : Integer.MAX_VALUE;
    }
    
    @SuppressWarnings("deprecation")
	public static void setRegisterClicked(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("register_click", true);
        editor.commit();
    }
    
    public static boolean isRegisterClicked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean("register_click", false);
    }
    
    @SuppressWarnings("deprecation")
	public static void setBooleanPref(Context context, String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, true);
        editor.commit();
    }
    
    public static boolean getBooleanPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(key, false);
    }
    
    /**
     * Compares the base activity of the most recent task with the given class. It does not look at
     * the task's top activity.
     */
    public static boolean isTopActivity(Context context, 
            Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        if (task.size() > 0 && task.get(0).baseActivity.equals(intent.getComponent())) {
            return true;
        } 
        return false;
    }
    
    @SuppressWarnings("deprecation")
	public static boolean saveFeedbackLabels(Context context, ArrayList<String> labelsList) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("lables_size", labelsList.size());
        for (int i = 0; i < labelsList.size(); i++) {
            editor.remove("feedback_" + i);
            editor.putString("feedback_" + i, labelsList.get(i));
        }
        return editor.commit();
    }
    
    /**
     * Reads up to the stored count and skips missing entries. With no saved labels it returns an
     * empty list, never null.
     */
    public static ArrayList<String> getFeedbackLabels(Context context) {
        ArrayList<String> labelsList = new ArrayList<String>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int labelSize = prefs.getInt("lables_size", 0);
        for (int i = 0; i < labelSize; ++i) {
            String label = prefs.getString("feedback_" + i, null);
            if (label != null) {
                labelsList.add(label);
            }
        }
        return labelsList;
    }
    
    /**
     * Unlike bitmapToJpegBytes, this does not recycle the input. A null bitmap returns null.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] ret = null;
        if (bitmap == null) {
            return ret;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        ret = baos.toByteArray();
        return ret;
    }
    
    /**
     * The manufacturer string must match exactly, including case.
     */
    public static boolean isXiaomiDevice() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }
}
