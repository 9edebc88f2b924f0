/*
 * Base fragment that gives subclasses shared state and helpers. Once the host activity exists, it
 * loads the app config, an inflater, the activity and the top-menu list from the database;
 * onDestroy clears the list and the handler. Menu positions map to item codes through that list.
 * It also submits click-count requests, works out goods item sizes and keeps a single loading
 * dialog.
 */
package fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.ConfigStore;

import com.xg.jm.R;

import entryView.AppConstants;

import java.util.ArrayList;

import manage.AppManager;

import model.NameValue;

import network.ApiRequest;
import network.DataCallback;
import network.RequestTask;

public class BaseFragment extends Fragment implements AppConstants {
	protected AppConfig dataSession = null;
	protected Dialog loadingDialog = null;
	protected ProgressDialog progressDialog = null;
	protected int itemWidth = 0;
	protected int itemHeight = 0;

	protected LayoutInflater inflater = null;
	protected Activity activity = null;
	/**
	 * This is set to null in onDestroy, so later users must check it first.
	 */
	protected Handler handler = new FragmentMessageHandler(this);
	private ArrayList<NameValue> items = null;

	protected void handleMessage(Message msg) {
		/** no-op */
	}

	/**
	 * Returns the code stored at menu position id. With no menu data, positions 0, 1 and 2 give
	 * "99", "199" and "299", and any other position gives "-1".
	 */
	protected final String getItemCode(int id) {
		if (items != null && items.size() > 0) {
			return items.get(id).value;
		}
		// fallback codes when no menu data is available
		int code = -1;
		switch (id) {
		case 0: {
			code = 99;
			break;
		}
		case 1: {
			code = 199;
			break;
		}
		case 2: {
			code = 299;
			break;
		}
		default:
			break;
		}

		return String.valueOf(code);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataSession = ConfigStore.getAppConfig(AppManager.context);
		inflater = LayoutInflater.from(AppManager.context);
		activity = getActivity();
		// The menu is fetched only when there is none yet or it is empty.
		if (items == null || items.size() <= 0) {
			items = AppDatabase.getInstance(AppManager.context).getTopMenus();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler = null;
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		/** no-op */
	}

	/**
	 * Submits task type 5 with the click-total request. The host activity must implement
	 * DataCallback, or the cast throws ClassCastException.
	 */
	protected final void sendQuery(String topicId, String itemId, String brandId) {
		RequestTask task = new RequestTask(5,
				ApiRequest.clickTotalGtypeRequest(topicId, itemId, brandId),
				(DataCallback) this.activity, 0, 0, 0, 0);
		AppManager.submit(task);
	}

	/**
	 * Same as sendQuery, but with task type 24 and the shop click-total request.
	 */
	protected final void sendUpdate(String topicId, String itemId,
			String brandId) {
		RequestTask task = new RequestTask(24,
				ApiRequest.clickTotalShopRequest(topicId, itemId, brandId),
				(DataCallback) this.activity, 0, 0, 0, 0);
		AppManager.submit(task);
	}

	protected static int getItemCount() {
		int count = 0;
		ArrayList<NameValue> items = AppDatabase.getInstance(AppManager.context)
				.getTopMenus();
		if (items.size() > 0) {
			count = items.size();
		}
		return count;
	}

	/**
	 * Reverse of getItemCode, reading the database fresh: it returns the first position whose
	 * value equals the code, e.g. 199 at position 1 gives 1. An empty list falls back to mapping
	 * 99, 199 and 299 to 0, 1 and 2, and anything unmatched gives -1.
	 */
	protected static int indexOfCode(int code) {
		ArrayList<NameValue> items = AppDatabase.getInstance(AppManager.context)
				.getTopMenus();
		if (items.size() > 0) {
			String codeS = String.valueOf(code);
			int length = items.size();
			for (int x = 0; x < length; x++) {
				if (codeS.equals(items.get(x).value)) {
					return x;
				}
			}
		} else {
			// fallback codes when no menu data is available
			switch (code) {
			case 99: {
				return 0;
			}
			case 199: {
				return 1;
			}
			case 299: {
				return 2;
			}
			default:
				break;
			}
		}
		return -1;
	}

	/**
	 * With margin m, width = appFlag - 4m and height = (appFlag - 2m) / 9 * 4 - m, using integer
	 * division; appFlag 720 and m 10 give width 680 and height 77 * 4 - 10 = 298.
	 */
	protected final void measureViewWidth() {
		int leftMargin = getResources().getDimensionPixelOffset(
				R.dimen.item_goods_bg_default_margin_left);
		itemWidth = AppManager.appFlag - 4 * leftMargin;
		itemHeight = ((AppManager.appFlag - 2 * leftMargin) / 9) * 4
				- 1 * leftMargin;
		new StringBuilder("XG--->BaseFragment.getViewWidth.width")
				.append(AppManager.appType).append(";")
				.append(AppManager.appFlag);
	}

	/**
	 * Dismisses the dialog only if it is showing, but always clears the reference.
	 */
	protected final void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/**
	 * Any old dialog is dismissed first; touching outside the new one does not close it.
	 */
	protected final void showLoadingDialog() {
		dismissDialog();
		loadingDialog = new Dialog(getActivity(), R.style.dialog_bg_dim_enabled);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}
}
