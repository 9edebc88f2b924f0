/*
 * Uploads pending exposure records off the main thread. It loads them from AppDatabase into a
 * RecordManager, stamps today's date into the URL config, and submits a request of type 11,
 * passing the service and manager along, only when at least one record exists.
 */
package service;

import model.RecordManager;

import app.data.AppDatabase;
import app.data.ConfigStore;
import common.CommonHelper;

import manage.AppManager;

import network.ApiRequest;
import network.RequestTask;

final class PendingSyncThread extends Thread {
	
	final XgService service;
	
	PendingSyncThread(XgService service){
		this.service = service;
	}
	
	@Override
	public final void run() {
        AppDatabase db = AppDatabase.getInstance(service.getApplicationContext());
        RecordManager manager = new RecordManager();
        db.getPendingExps(manager);
        // today's label, against which exposureRequest marks each date's entry new
        ConfigStore.urlConfig.currentDate = CommonHelper.getCurrentDateString();
        // The date is refreshed even when nothing is sent; without braces this if guards only the
        // submit.
        if(manager.getRecords().size()>0)
        AppManager.submit( new RequestTask(11,
                ApiRequest.exposureRequest(manager),service,0,0,0,manager));
	}
	
}
