/*
 * Keeps an in-memory task list and saves each accepted task through AppDatabase. Null tasks and
 * tasks with flags 0 are ignored.
 */
package model;

import android.content.Context;

import app.data.AppDatabase;

import java.util.ArrayList;

public final class TaskQueue {
	// 队列
	private ArrayList<Task> tasks = null;
	public final ArrayList<Task> getTasks() {
		if(tasks == null) tasks = new ArrayList<Task>();
		return tasks;
	}
	
	// 消息队列
	public final void enqueue(Context context, Task msq) {
		if(msq != null && msq.flags != 0) {
			AppDatabase db = AppDatabase.getInstance(context);
			ArrayList<Task> msqs = getTasks();
			// A flags-2 task gets kind 0 and goes to the front. For example, [A(2), B(1)] plus C
			// gives [C, B], and [B(1)] plus C also gives [C, B].
			if(msq.flags == 2) {
				msq.kind = 0;
				if(msqs.size() > 0) {	                
                    if(msqs.get(0).flags == 2) msqs.set(0, msq);
                    						else msqs.add(0, msq);
				} else msqs.add(msq);
			} else msqs.add(msq);
			db.saveMsq(msq);
		}
	}
	
	
	// 清空
	public final void clear() {
		if(tasks != null) tasks.clear(); 
		tasks = null;
	}
}
