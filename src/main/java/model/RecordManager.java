/*
 * Tracks which goods and positions were seen each day, as Records held in memory. addRecords makes
 * a record for each goods id, and unless simple also one for each encoded position, skipping any
 * already held for today. It hands only the new records to a SaveThread. flushRecords marks every
 * held record state 1 and saves the whole list on the calling thread, and clear drops the list so
 * later calls record again.
 */
package model;

import android.content.Context;

import app.data.AppDatabase;
import common.CommonHelper;

import java.util.ArrayList;

// 管理类
public final class RecordManager {
	// 数据列表
	private ArrayList<Record> records = null;
	public final ArrayList<Record> getRecords() {
		if(records == null) records = new ArrayList<Record>();
		return records;
	}
	
	// 判断是否已保存
	private boolean hasRecord(int type, int code, String label) {
		for(Record item : getRecords()) {
			// A record with a null label never matches, so it never blocks a new record.
			if(item.type == type && item.code == code && item.label != null && item.label.equals(label)) return true;
		}
		return false;
	}
	
	
	// 刷新到数据库中
	public final void flushRecords(Context context) {
		if(records != null && records.size() > 0) {
			for(Record item : records) item.state = 1;
			AppDatabase.getInstance(context).saveExps(records);
		}
	}
	
	// 添加记录
	public final void addRecords(Context context, ArrayList<GoodsItem> goodsList, boolean simple, int offset) {
		if(goodsList != null && goodsList.size() > 0) {
			// Records are keyed by today's date string, so records from an earlier day do not
			// block new ones.
			String today = CommonHelper.getCurrentDateString();
			ArrayList<Record> allRecords = getRecords();
			ArrayList<Record> items = new ArrayList<Record>();
			Record record;
			int gid;
			
			for(GoodsItem goods : goodsList) {
				gid = goods.pid;
				// Goods records use code 1 and position records use code 0, so equal numbers of
				// the two kinds do not count as duplicates.
				if(!hasRecord(gid, 1, today)) {
					record = new Record();
					record.type = gid;
					record.code = 1;
					record.label = today;
					allRecords.add(record);
					items.add(record);
				}
				if(!simple) {
					// e.g. row 7, group 2, offset 1: 7 + 1000*(2 + 10) = 12007.
					gid = goods.row + 1000 * (goods.groupIndex + offset * 10);
					if(!hasRecord(gid, 0, today)) {
						record = new Record();
						record.type = gid;
						record.code = 0;
						record.label = today;
						allRecords.add(record);
						items.add(record);
					}
				}
			}
			// allRecords keeps the new records so that later calls skip them, while the batch list
			// goes to the thread, which empties it after saving.
			if(items.size() > 0) new SaveThread(this, context, items).start();
		}
	}
	
	// 清空
	public final void clear() {
		if(records != null) records.clear();
		records = null;
	}
}
