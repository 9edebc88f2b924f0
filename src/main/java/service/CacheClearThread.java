/*
 * Deletes the image and temp cache directories on a background thread. It then broadcasts the
 * clear-cache-finished action and asks the owning XgService to recheck its cache, in that order,
 * so listeners are told only after the deletion.
 */
package service;

import android.content.Intent;

import common.CommonHelper;
import common.FileUtils;

final class CacheClearThread extends Thread {
	
    final XgService service;
    
	CacheClearThread(XgService service){
		this.service = service;
	}
    
    @Override
    public final void run() {
        FileUtils.deleteDirectory(CommonHelper.imageDirPath);
        FileUtils.deleteDirectory(CommonHelper.tempDirPath);
        Intent intent = new Intent();
        intent.setAction("com.xg.nine.xgservice.clear.cache.finish");
        service.sendBroadcast(intent);
        service.checkCache();
    }
}
