/*
 * Lists apps in a pull-to-refresh, pinned-section list. onCreate requires ConfigStore.appConfig,
 * wires up the adapter and calls loadData, which submits a RequestTask for config.cqTid. The
 * response arrives in onSegmentList, which stores it in pageResult and posts message 2 to show it,
 * or posts message 1 to show the reload view and an error toast. Message 3 carries an adapter
 * position in arg1 and opens a download-confirmation dialog for that app.
 */
package entryView;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vendor.pulltorefresh.PullToRefreshListView;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import adapter.AppListAdapter;
import callback.ResultCallback;
import app.data.AppConfig;
import app.data.ConfigStore;
import model.AppIcon;
import model.SegmentList;
import network.ApiRequest;
import network.RequestTask;
import manage.AppManager;

public class AppListActivity extends CommonActivity {
	private AppConfig config = null;
	/**
	 * Set while a request is outstanding and cleared when onSegmentList runs.
	 */
	boolean isLoading = false;
	private LinearLayout reloadLayout = null;//网络失败的界面
	private PullToRefreshListView listView = null;
	private PinnedSectionListView pinnedListView = null;
	private AppListAdapter adapter = null;
	private SegmentList pageResult = null;

	@Override
	protected final void handleMessage(final Message msg){
		super.handleMessage(msg);

		final int id = msg.what;
		switch(id){
			case 1: {
				// The reload view appears only when no items are shown yet; a failed refresh over
				// existing items only shows the toast.
				if(pageResult == null || pageResult.getItems().size() <= 0)
					reloadLayout.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), R.string.net_error,
						Toast.LENGTH_SHORT).show();
				if(listView != null) listView.onRefreshComplete();
			}
				break;
			case 2:{
				reloadLayout.setVisibility(View.GONE);
				if(listView != null) listView.onRefreshComplete();
				if(pageResult != null && pageResult != null){
					adapter.setData(pageResult);
				}
				pinnedListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
				break;
			case 3:{
				// When getApp returns null for the position in arg1, no dialog is shown.
				AppIcon appIcon = adapter.getApp(msg.arg1);
				if(appIcon != null){
					this.showLoadingDialog(true);
					// The loading dialog is reused as the confirmation dialog: its content is
					// replaced and it is stretched to full width.
					loadingDialog.setContentView(R.layout.dlg_setting_app);
					Window window = loadingDialog.getWindow();
					TextView appNameTextView = (TextView) loadingDialog
							.findViewById(R.id.dlg_title_text);
					appNameTextView.setText(getString(R.string.str_app_dl_confirm,
							appIcon.name));
					window.setGravity(Gravity.CENTER);
					WindowManager.LayoutParams lp = window.getAttributes();

					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					window.setAttributes(lp);

					Button okButton = (Button) loadingDialog
							.findViewById(R.id.dialog_dl_confirm);
					okButton.setOnClickListener(new AppListDownloadClickListener(this,
							appIcon));

					Button cancelButton = (Button) loadingDialog
							.findViewById(R.id.dialog_download_no);
					cancelButton.setOnClickListener(new AppListClickListener(this));
				}
				return;
			}
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		config = null;
		if(adapter != null){
			adapter.release();
		}
		if(pageResult != null){
			pageResult.clear();
			pageResult = null;
		}
		pinnedListView = null;
		listView = null;
		System.gc();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_list);
		config = ConfigStore.appConfig;
		if(config == null){
			finish(); // fatal
		}else{
			TextView textView = (TextView) findViewById(R.id.text_title);
			textView.setText(ConfigStore.urlConfig.appListTitle);
			reloadLayout = (LinearLayout)findViewById(R.id.layout_reload);
			listView = (PullToRefreshListView) findViewById(R.id.listView_goods);

			pinnedListView = listView.getRefreshableView();
			listView.setOnRefreshListener(new AppListRefreshListener(this));
			adapter = new AppListAdapter(this, handler, pinnedListView);
			pinnedListView.setAdapter(adapter);
			
			loadData();
		}
	}

	@Override public final void onSegmentList(final ResultCallback<SegmentList> result){
		isLoading = false;
		// Results that arrive after the screen is finishing, or when there is no handler, are
		// dropped; isLoading is cleared either way.
		if(this.isFinishing() || handler == null)
			return;
		if(result == null || result .data == null){
			handler.sendEmptyMessage(1);
		}else{
			Message message = new Message();
			message.what = 2;
			// pageResult is written here and then read in handleMessage when message 2 is handled.
			pageResult = result.data;
			handler.sendMessage(message);
		}
	}

	final void loadData(){
		isLoading = true;
		// Hides the reload view so a retry starts from the list; this activity is passed to the
		// RequestTask as the receiver of the result.
		reloadLayout.setVisibility(View.GONE);
		AppManager.submit(new RequestTask(9, ApiRequest
				.cqListRequest(config.cqTid), this, 0, 0, 0, 0));
	}
}
