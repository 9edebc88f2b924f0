/*
 * Background thread that saves a batch of records through AppDatabase and then empties that batch.
 */
package model;

import android.content.Context;

import app.data.AppDatabase;

import java.util.ArrayList;

final class SaveThread extends Thread {
	final ArrayList pending;
	final Context context;
	final RecordManager owner;
	
	SaveThread(RecordManager owner, Context context, ArrayList pending) {
		super();
		this.owner = owner;
		this.context = context;
		this.pending = pending; 
	}
	
	@Override
	public final void run() {
		AppDatabase.getInstance(context).saveExps(pending);
		// This clears only the batch list that RecordManager built for this save; the manager's
		// full record list keeps the same records.
		pending.clear();
	}
}
