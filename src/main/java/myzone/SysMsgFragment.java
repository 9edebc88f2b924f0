/*
 * Shows system messages in a pinned-section pull-to-refresh list, taking them from the local
 * database or asking the server for them. loadMessages uses stored rows when there are any and
 * otherwise starts a request; forceRefresh always requests. onRequestComplete, onRequestError and
 * reloadFromStore post msgRefresh, msgError or msgData to the fragment's handler, and
 * handleMessage updates the list and the empty notice there. forceReload marks a pending network
 * sync: the next handled result stamps the sync time and saves it through ConfigStore. The host
 * activity must implement SysMsgDataListener and DataCallback.
 */
package myzone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AppDatabase;
import app.data.ConfigStore;

import com.vendor.pulltorefresh.PullToRefreshListView;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import common.CommonHelper;

import fragment.BaseFragment;

import manage.AppManager;
import manage.NineApplication;

import model.Anchor;
import model.Holder;

import network.ApiRequest;
import network.DataCallback;
import network.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * This class-wide suppression covers the inflate calls with no parent in onCreateView and in the
 * adapter.
 */
@SuppressLint("InflateParams")
public class SysMsgFragment extends BaseFragment {

	/**
	 * Stays true until the first msgData is handled; that pass may start a forced refresh if the
	 * saved sync is stale.
	 */
	private boolean		firstLoad;
	/**
	 * Time of the last finished network sync in milliseconds, read from and written back to
	 * dataSession.sysMsgSyncTime.
	 */
	private long		lastSyncTime;
	/**
	 * Application memory cache, set in onActivityCreated; reloadFromStore reads it and needs it to
	 * be non-null.
	 */
	private Holder		messageStore;

	private SysMsgDataListener 		listener;
	private PinnedSectionListView	pinnedListView;
	private LinearLayout 			emptyNoticeView;
	private LayoutInflater			itemInflater;
	private SysMsgAdapter			adapter;
	private PullToRefreshListView	listView;
	
	/**
	 * Handler codes: msgData shows the stored list, msgError reports a failed request, and
	 * msgRefresh marks a finished request.
	 */
	private final int msgData		= 0x1;
	private final int msgError		= 0x0;
	private final int msgRefresh	= 0x3;
	
	/**
	 * True while a news request is in flight. SysMsgRefreshListener ignores pulls while it is set.
	 * The completion and error callbacks and reloadFromStore clear it.
	 */
	boolean requesting;
    /**
     * True while a network load is pending; the first result path that sees it clears it and
     * records the sync time.
     */
    private boolean forceReload;
    
    /**
     * The list being shown. It starts empty, and setMessages may replace it with another list or
     * with null.
     */
    private List<Anchor> messages;

	public SysMsgFragment() {
		
		this.listener 			= null;
		this.pinnedListView 	= null;
		this.emptyNoticeView	= null;
		this.itemInflater			= null;
		this.adapter			= null;
		this.requesting			= false;
		this.forceReload 		= false;
		this.firstLoad 			= true;
		this.lastSyncTime 		= 0l;
		
		this.messages			= new ArrayList<Anchor>();
		this.messageStore 		= null;
	}

	@Override
	protected final void handleMessage(Message msg) {

		super.handleMessage(msg);
		
		// Every message code ends the pull-to-refresh animation first.
		if (this.listView != null) {
			this.listView.onRefreshComplete();
		}
		
		switch (msg.what) {

			case msgData:
				
				if (this.listener != null) {
					this.listener.onDataChanged();
				}
				
				// A forced load has just finished: record now as the sync time and save the
				// config, so later staleness checks measure from this moment.
				if (this.forceReload) {
					this.forceReload = false;
					this.lastSyncTime = System.currentTimeMillis();
					this.dataSession.sysMsgSyncTime = this.lastSyncTime;
					ConfigStore.save(this.getActivity());
				}
				
				this.emptyNoticeView.setVisibility(View.GONE);
				// The shown list is always read again from the database; msg.obj is not used.
				this.setMessages(AppDatabase.getInstance(this.getActivity()).getSystemMessages());
				
				// Only on the first data pass: if CommonHelper counts the saved sync time as
				// stale, a network refresh starts right after the local rows are shown.
				if (this.firstLoad) {
					boolean refresh = CommonHelper.isOlderThanTenMinutes(this.lastSyncTime);
                    this.firstLoad = false;
                    if (refresh) {
                    	this.forceRefresh();
                    }
				}
				
				break;

			// After a finished request the list is not reloaded here; only the listener is told,
			// and the empty notice appears if nothing is shown.
			case msgRefresh: {

				if (this.forceReload) {
					this.forceReload = false;
					this.lastSyncTime = System.currentTimeMillis();
					this.dataSession.sysMsgSyncTime = this.lastSyncTime;
					ConfigStore.save(this.getActivity());
				}
				
				if (this.listener != null) {
					this.listener.onDataChanged();
				}
				
				if (messages == null || messages.size() <= 0) {
					this.emptyNoticeView.setVisibility(View.VISIBLE);
				}
				
				break;
			}

			// A failed request keeps the current rows. The empty notice shows only when there are
			// none, and the network-error toast always shows.
			case msgError:
				if (this.messages == null || this.messages.size() <= 0) {
					this.emptyNoticeView.setVisibility(View.VISIBLE);
				}
				Toast.makeText(this.getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
		}
	}

	/**
	 * Clears requesting at once so the next pull is accepted; the screen updates later, on the
	 * handler.
	 */
	public final void onRequestError() {
		this.requesting = false;
		this.handler.sendEmptyMessage(msgError);
	}

	public final Holder getMessageStore() {
		return this.messageStore;
	}
	
	/**
	 * Returns the same list the adapter shows, not a copy.
	 */
	public final List<Anchor> getMessages() {
		return this.messages;
	}

    /**
     * Loads the config if it is missing, then returns true only when a config exists and
     * CommonHelper counts the last sync as stale.
     */
    public final boolean hasData() {
        if (this.dataSession == null) {
            this.dataSession = ConfigStore.load(manage.AppManager.context);
        }

        return this.dataSession != null && CommonHelper.isOlderThanTenMinutes(this.lastSyncTime);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With no parent passed, the container's layout params are not applied to the inflated
		// view.
		return inflater.inflate(R.layout.fragment_system_message, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With no loaded config the method stops here: no views are bound and nothing loads, so
		// listView, adapter and emptyNoticeView stay null.
		this.dataSession 		= ConfigStore.appConfig;
		if (this.dataSession == null) {
			return;
		}
		
		// Restores the persisted sync time, which the first-load staleness check compares against.
		this.lastSyncTime		= this.dataSession.sysMsgSyncTime;
		this.messageStore 		= ((NineApplication)AppManager.context).getMemoryCache();
		this.itemInflater 			= LayoutInflater.from(AppManager.context);
		
		View view = this.getView();
		if (view != null) {
			// The adapter is created here but attached to the list only in setMessages.
			this.listView = (PullToRefreshListView) view.findViewById(R.id.listView_system_message);
			this.pinnedListView = this.listView.getRefreshableView();
			this.listView.setOnRefreshListener(new SysMsgRefreshListener(this));
			this.adapter = new SysMsgAdapter(this.getActivity());
		}
		
		view = this.getView();
		if (view != null) {
			this.emptyNoticeView = (LinearLayout) view.findViewById(R.id.list_system_message_center_empty_notice);
		}
		
		// Shows local rows if the database has any; otherwise a network request begins.
		this.loadMessages();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		this.adapter			= null;
		this.emptyNoticeView 	= null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast throws ClassCastException if the host activity does not implement
		// SysMsgDataListener.
		this.listener = (SysMsgDataListener) activity;
	}

	/**
	 * Reads the database only when not forced. A forced load, or a null or empty result, starts a
	 * network request; otherwise the rows are posted as msgData.
	 */
	private void fetchMessages() {

		AppDatabase dao = AppDatabase.getInstance(this.getActivity());
		List<Anchor> list = null;
		if (! this.forceReload) {
			list = dao.getSystemMessages();
		}

		// A detached fragment stops before any request or post, because both need the activity.
		if (this.getActivity() == null) {
			return;
		}

		if (this.forceReload || list == null || list.size() <= 0) {

			if (this.listView != null) {
				this.listView.setRefreshing();
			}

			// An empty database also sets forceReload, so this request's result stamps the sync
			// time the same way a forced refresh does.
			this.forceReload = true;
			this.requesting = true;

			int maxNoticeId = CommonHelper.getMaxNoticeId(this.getActivity());
			int maxNewsId = CommonHelper.getMaxNewsId(this.getActivity());
			
			new StringBuilder("XG--->SysMsgFragment,")
					.append("maxNewId=").append(maxNewsId)
					.append(",maxNoticeId=").append(maxNoticeId);
			
			// The response goes to the host activity, which must implement DataCallback or the
			// cast throws.
			AppManager.submit(new RequestTask(
					20, 
					ApiRequest.newsRequest(maxNewsId, maxNoticeId), 
					(DataCallback) this.getActivity()));
			
		} else {
			Message msg = new Message();
			msg.obj = list;
			msg.what = msgData;
			this.handler.sendMessage(msg);
		}
	}

	/**
	 * Only posts msgRefresh; the rows shown change only on a later msgData.
	 */
	public final void onRequestComplete() {
		this.requesting = false;
		this.handler.sendEmptyMessage(msgRefresh);
	}

	/**
	 * Stamps any pending forced sync right away, then posts the cache entries as msgData;
	 * handleMessage still loads the rows from the database.
	 */
	public final void reloadFromStore() {

		if (this.forceReload) {
			this.forceReload = false;
			this.lastSyncTime = System.currentTimeMillis();
			this.dataSession.sysMsgSyncTime = this.lastSyncTime;
			ConfigStore.save(this.getActivity());
		}
		
		Holder holder = this.messageStore;
		this.requesting = false;
		Message msg = new Message();
		msg.what = msgData;
		msg.obj = holder.getEntries();
		this.handler.sendMessage(msg);
	}

	/**
	 * Skips the database read, so a request always starts.
	 */
	public final void forceRefresh() {
		this.forceReload = true;
		this.fetchMessages();
	}

	public final void loadMessages() {
		// Clearing the flag first makes fetchMessages try the database before the network.
		this.forceReload = false;
		this.fetchMessages();
	}

	public final void setMessages(List<Anchor> messages) {
		
		// Whatever the branch, this.messages ends equal to the argument, null included.
		if (messages == null || this.messages != messages) {
			this.messages = messages;
		}
		
		// Needs the adapter and views that onActivityCreated creates; the adapter is set on the
		// list again on every call.
		this.adapter.setItems(this.messages);
		this.pinnedListView.setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
		
		// The notice is only shown here, never hidden; the msgData path hides it before this call.
		if (this.messages == null || this.messages.size() <= 0) {
			this.emptyNoticeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Implemented by the host activity; onDataChanged fires on msgData and on msgRefresh.
	 */
	public interface SysMsgDataListener {
		public abstract void onDataChanged();
	}

	/**
	 * Stored as a row's tag so that reused rows skip the findViewById lookups.
	 */
	private static final class SysMsgViewHolder {
		TextView timeView;
		TextView contentView;
		TextView titleView;
	}
	
	/**
	 * Every row counts as a pinned section, and getItem returns null, so row content comes only
	 * from getView reading items.
	 */
	public final class SysMsgAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

		private Context context = null;
		private List<Anchor> items = null;

		public SysMsgAdapter(Context context) {
			this.context = context;
			if (this.items == null) 
				this.items = new ArrayList<Anchor>();
		}

		public final int getCount() {
			return this.items != null ? this.items.size() : 0;
		}

		public final Object getItem(int index) {
			return null;
		}

		public final long getItemId(int index) {
			return index;
		}

		public final void setItems(List<Anchor> items) {
			
			if (items == null || this.items != items) {
				this.items = items;
			}
		}

		public final View getView(int index, View view, ViewGroup parent) {
			
			// getCount reports 0 when items is null, matching this early return.
			if (this.items == null) {
				return null;
			}
			
			Anchor item = this.items.get(index);
			SysMsgViewHolder holder = null;
			
			if (view == null) {
				view = itemInflater.inflate(R.layout.item_message_center_system, null);

				holder = new SysMsgViewHolder();
				holder.timeView = (TextView) view.findViewById(R.id.textview_system_message_time);
				holder.contentView = (TextView) view.findViewById(R.id.textview_system_message_content);
				holder.titleView = (TextView) view.findViewById(R.id.textview_system_message_title);

				view.setTag(holder);			

			} else {
				
				holder = (SysMsgViewHolder) view.getTag();
			}
			
			// Anchor fields map by position: icon to the time text, label to the content text,
			// hint to the title text.
			holder.timeView.setText(item.icon);
			holder.contentView.setText(item.label);
			holder.titleView.setText(item.hint);

			return view;
		}

		@Override
		public final boolean isItemViewTypePinned(int index) {
			return true;
		}

		/**
		 * Declares two view types, but BaseAdapter's default getItemViewType gives every row type
		 * 0.
		 */
		@Override
		public final int getViewTypeCount() {
			return 2;
		}
	}
}
