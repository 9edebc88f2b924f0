/*
 * Downloads two icons per Notice at the service's icon size and stores them as PNG bytes in
 * AppDatabase under the notice's list index. Selected icons come from notice.name and are all
 * saved first, then unselected ones from notice.url.
 */
package service;

import model.Notice;

import common.CommonHelper;
import common.RemoteImage;

import app.data.AppDatabase;

import java.util.ArrayList;

final class ResourceLoaderThread extends Thread {
	
	final XgService service;
	
	final ArrayList tasks;
	
	ResourceLoaderThread(XgService service,ArrayList list){
		this.service = service;
		this.tasks = list;
	}
	
	@Override
    public final void run() {
        if (tasks != null) {
            int numTasks = tasks.size();

            AppDatabase db = AppDatabase.getInstance(service);

            // Both loops stop at the next item once the thread is interrupted, leaving later
            // indexes unsaved. Any exception, including an element failing the Notice cast,
            // silently ends both passes, and icons already saved stay.
            try {
                //选中状态图标
                for (int i = 0; i < numTasks && !Thread.currentThread().isInterrupted(); i++) {
                	Notice notice = (Notice)tasks.get(i);
                    RemoteImage image = new RemoteImage(notice.name, service.iconWidth, service.iconHeight);
                    image.setPng(true);
                    
                    db.saveSelIcon(i, CommonHelper.bitmapToPngBytes(image.getBitmap(false)));
                }

                //未选中状态图标
                for (int i = 0; i < numTasks && !Thread.currentThread().isInterrupted(); i++) {
                	Notice notice = (Notice)tasks.get(i);
                    RemoteImage image = new RemoteImage(notice.url, service.iconWidth, service.iconHeight);
                    image.setPng(true);
                    
                    db.saveUnselIcon(i, CommonHelper.bitmapToPngBytes(image.getBitmap(false)));
                }
            }
            catch (Exception e) {
            }

        }
    }
}
