/*
 * Background start-up job that `AppManager.initialize` starts once per cycle. It loads sources,
 * apps, queued messages and today's exposures from `AppDatabase` into the `NineApplication`
 * holders, and drops expired queued tasks from both memory and the database. It then totals the
 * image and temp cache sizes, publishes the formatted size to `XgService` with a broadcast, and
 * creates a launcher shortcut on first run.
 */
package manage;

import android.content.Context;
import android.content.Intent;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.ConfigStore;

import common.CommonHelper;
import common.FileUtils;

import model.Task;

import java.util.ArrayList;

import service.XgService;

final class CacheCheckThread extends Thread
{
    final AppManager owner;

    CacheCheckThread(AppManager manager)
    {
        super();
        this.owner = manager;
    }

    @Override
    public final void run()
    {
        // Needs `initialize` to have loaded the config and set the context; otherwise it does
        // nothing.
        if ((ConfigStore.appConfig == null) || (AppManager.context == null))
            return;

        AppConfig config = ConfigStore.appConfig;
        Context context = AppManager.context;
        NineApplication app = (NineApplication)context;

        AppDatabase db = AppDatabase.getInstance(context);
        ArrayList srcList = app.getSources().getItems();
        ArrayList appList = app.getApps().getItems();
        // Loads from the database only when the in-memory list is empty, so a second cycle does
        // not duplicate entries.
        if ((srcList != null) && (srcList.size() <= 0))
            db.getSources(app.getSources());
        if ((appList != null) && (appList.size() <= 0))
            db.getApps(app.getApps());

        db.getMsqs(app.getRequestQueue());

        ArrayList msqs = app.getRequestQueue().getTasks();
        long now = System.currentTimeMillis();
        // Walks backwards so that removing index `i` does not shift entries not yet visited; tasks
        // with timestamp 0 or less never expire.
        for (int i = msqs.size() - 1; i >= 0; i--)
        {
            Task task = (Task)msqs.get(i);
            if ((task.timestamp > 0L) && (now > task.timestamp))
            {
                db.deleteMsq(task.kind);
                msqs.remove(i);
            }
        }

        db.getTodayExps(app.getExposures());

        long totalSize = FileUtils.getDirSize(CommonHelper.imageDirPath) + FileUtils.getDirSize(CommonHelper.tempDirPath);
        String cacheSize = FileUtils.formatSize(totalSize);
        XgService.setCacheSize(cacheSize);

        if (context != null)
        {
            Intent intent = new Intent();
            intent.setAction("com.xg.nine.xgservice.check_cache_size");
            context.sendBroadcast(intent);
            if ((config != null) && (config.firstRun) && (!CommonHelper.hasLauncherShortcut(context)))
                CommonHelper.createShortcut(context);
        }
    }
}
