/*
 * Applies download and update-check results to the XgService on the thread whose looper created
 * this handler, since the implicit no-argument Handler constructor binds to it. Each download
 * message carries a DownloadSlot in obj. Every download outcome interrupts and drops the slot's
 * worker thread, decrements activeDownloads and stops the slot's service intent, and most then
 * broadcast the app id with a command id on one shared action. What 0 finishes and installs, 1
 * reports failure, -1 and 2 cancel, 3 cancels quietly, and 5 shows update dialogs.
 */
package service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.xg.jm.R;

import manage.ActivityStack;

import java.io.File;

final class DownloadHandler extends Handler {
	
    final XgService service;
    
    DownloadHandler(XgService service) {
		this.service = service;
	}

	@Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            XgService.DownloadSlot slot = (XgService.DownloadSlot) message.obj;
            // The final name comes from swapping ".tmp" for ".apk" in the temp path, so app.tmp
            // becomes app.apk, and the slot then points at the renamed file that the install Uri
            // uses.
            File f = new File(slot.tempFile.getAbsolutePath().replace(".tmp", ".apk"));
            slot.tempFile.renameTo(f);
            slot.tempFile = f;
            
            Uri uri = Uri.fromFile(slot.tempFile);
            Intent instalIntent = new Intent(Intent.ACTION_VIEW);
            instalIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The request code is the slot's notificationId, so each download's install
            // PendingIntent is keyed separately.
            slot.pendingIntent = PendingIntent.getActivity(service, slot.notificationId, instalIntent, 0);
            slot.notification.contentView.setTextViewText(R.id.notificationTitle, slot.appName + "下载完成,点击安装。");
            slot.notification.icon = R.drawable.notification_icon;
            slot.notification.contentIntent = slot.pendingIntent;
            // Assigning rather than or-ing discards any earlier flags on the progress
            // notification, and AUTO_CANCEL then removes it once tapped.
            slot.notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            slot.notification.flags |= Notification.FLAG_AUTO_CANCEL;
            service.notificationManager.notify(slot.notificationId, slot.notification);
            slot.thread.interrupt();
            slot.thread = null;
            service.activeDownloads--;
            service.stopService(slot.intent);
            Intent broadcastIntent = new Intent();
            broadcastIntent.putExtra("APP_ID", slot.appId);
            // Command id 3 marks success; it is put as a short, so receivers must read it with
            // getShortExtra.
            broadcastIntent.putExtra("KEY_COMMAND_ID", (short) 3);
            broadcastIntent.setAction("android.intent.action.xgnine.dl.service");
            service.sendBroadcast(broadcastIntent);
            // NEW_TASK is needed to start an activity from a Service context; this opens the
            // installer right away, besides the notification tap.
            instalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(instalIntent);
            if (service.forceUpdate)// 判断是否强制更新
            {
                // Every activity held by ActivityStack is finished after the installer has been
                // launched.
                ActivityStack manager = ActivityStack.getInstance();
                manager.finishAll();
            }
            break;
        // Case -1 cancels: the partial file is deleted, the notification is removed, and the
        // slot's own commandId is echoed back instead of a fixed code.
        case -1:
            slot = (XgService.DownloadSlot) message.obj;
            if (slot.tempFile.exists()) {
                slot.tempFile.delete();
            }
            slot.tempFile = null;
            service.notificationManager.cancel(slot.notificationId);
            slot.thread.interrupt();
            slot.thread = null;
            service.activeDownloads--;
            service.stopService(slot.intent);
            broadcastIntent = new Intent();
            broadcastIntent.putExtra("APP_ID", slot.appId);
            broadcastIntent.putExtra("KEY_COMMAND_ID", slot.commandId);
            broadcastIntent.setAction("android.intent.action.xgnine.dl.service");
            service.sendBroadcast(broadcastIntent);
            break;
        case 2:
            slot = (XgService.DownloadSlot) message.obj;
            // Unlike -1, case 2 leaves the temp file on disk and only drops the reference.
            slot.tempFile = null;
            service.notificationManager.cancel(slot.notificationId);
            slot.thread.interrupt();
            slot.thread = null;
            service.activeDownloads--;
            service.stopService(slot.intent);
            broadcastIntent = new Intent();
            broadcastIntent.putExtra("APP_ID", slot.appId);
            broadcastIntent.putExtra("KEY_COMMAND_ID", slot.commandId);
            broadcastIntent.setAction("android.intent.action.xgnine.dl.service");
            service.sendBroadcast(broadcastIntent);
            break;
        case 1:
            slot = (XgService.DownloadSlot) message.obj;
            if (slot.tempFile.exists()) {
                slot.tempFile.delete();
            }
            slot.tempFile = null;
            slot.pendingIntent = null;
            // On failure the notification stays, retitled, and the handler then broadcasts command
            // 4 and shows a network toast.
            slot.notification.contentView.setTextViewText(R.id.notificationTitle, slot.appName + "下载失败！");
            slot.notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            slot.notification.flags |= Notification.FLAG_AUTO_CANCEL;
            service.notificationManager.notify(slot.notificationId, slot.notification);
            
            service.stopService(slot.intent);
            slot.thread.interrupt();
            slot.thread = null;
            service.activeDownloads--;
            broadcastIntent = new Intent();
            broadcastIntent.putExtra("APP_ID", slot.appId);
            broadcastIntent.putExtra("KEY_COMMAND_ID", (short) 4);
            broadcastIntent.setAction("android.intent.action.xgnine.dl.service");
            service.sendBroadcast(broadcastIntent);
            
            Toast.makeText(service.getBaseContext(), "下载失败！请检查网络！", Toast.LENGTH_SHORT).show();
            break;
        // Case 3 cleans up like -1 but sends no broadcast.
        case 3:
            slot = (XgService.DownloadSlot) message.obj;
            if (slot.tempFile.exists()) {
                slot.tempFile.delete();
            }
            slot.tempFile = null;
            service.notificationManager.cancel(slot.notificationId);
            slot.thread.interrupt();
            slot.thread = null;
            service.stopService(slot.intent);
            service.activeDownloads--;
            break;
        case 5:
            // Case 5 carries no slot. When updateInfo.depth is 1 or forceUpdate is set, the forced
            // dialog is shown; otherwise a no-update dialog and toast appear only when the user
            // started the check.
            if(XgService.updateInfo.depth == 1 || service.forceUpdate){
            	service.showForceUpdateDialog();
            }else if(service.userCheckNewVer){
            	service.showNoUpdateDialog();
            	Toast.makeText(service.getBaseContext(), R.string.str_in_lastest_version, Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
        
    }
    
}
