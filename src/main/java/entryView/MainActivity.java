/*
 * Runs the app's main screen: four bottom tabs backed by a combined listing fragment, two
 * goods-list fragments and a personal fragment, all kept in one container and switched by hiding
 * and showing, plus a sliding left menu. Tab positions come from a database list whose entries'
 * count field is the tab type (1 combine, 2 jingpin, 3 changxiao, 4 personal), and
 * currentChannelId tracks the visible channel (99/199/299 or configured combine pages, 2099, 399,
 * 4099). Broadcasts, push intents and load callbacks become Messages on the inherited handler, and
 * handleMessage applies them on the UI thread. onCreate must run first because it sets
 * appSettings, tabs and the fragments that every later path uses.
 */
package entryView;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.xg.jm.R;

import adapter.LeftMenuAdapter;
import analytics.SharePreferenceStore;
import analytics.UmengAnalytics;
import callback.ResultCallback;
import common.CommonHelper;
import common.TradeHelper;
import fragment.FragmentCZ;
import fragment.FragmentCombine;
import fragment.FragmentJingPinJie;
import fragment.FragmentPersonal;
import manage.AppManager;
import model.AppIcon;
import model.Holder;
import model.Library;
import model.NameValue;
import model.Notice;
import model.Progress;
import model.Token;
import model.ResultItem;
import model.SegmentList;
import model.Session2;
import model.Settings;
import model.Volume;
import network.ApiRequest;
import network.DataCallback;
import network.RequestTask;
import service.PushServiceHelper;
import app.data.AppConfig;
import app.data.AppDatabase;
import app.data.ConfigStore;

import java.util.ArrayList;

import manage.NineApplication;

import myzone.AdWebView;
import myzone.MessageFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import service.XgService;

import widget.AppIconView;
import widget.MainMenuIcon;
import widget.PopupDialog;

/**
 * Implements the fragments' ChannelCallback, so child fragments report tab selection, list scroll
 * direction, refresh start and load results back to this activity.
 */
public class MainActivity extends SlidingActivity implements android.view.View.OnClickListener, fragment.ChannelCallback {
    /**
     * Registered in onCreate and unregistered in onDestroy. Most branches only store values and
     * hand work to the handler, so it runs in order with the other messages.
     */
    private final class ActionReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive once the activity is finishing, or while the handler is null,
            // are dropped, since nearly every branch posts to the handler.
            if (!isFinishing() && handler != null) {
                if (intent != null) {
                    String action = intent.getAction();
                    // Version broadcast: the service's stored update info decides the dialog.
                    // depth 2 sets forceUpdate and shows a non-cancelable dialog, depth 1 shows a
                    // normal one, and any other depth only stores updateInfo for later.
                    if ("com.xg.nine.xgservice.getversion".equals(action))
                    {
                        updateInfo = XgService.getUpdateInfo();
                        if (updateInfo != null) {
                            boolean isForced;
                            if (updateInfo.depth == 2) {
                                isForced = true;
                            } else {
                                isForced = false;
                            }
                            forceUpdate = isForced;
                            if (updateInfo.depth == 1 || forceUpdate) {
                                showUpdateDialog();
                            }
                        }
                    } else
                    if ("com.xg.nine.xgservice.update.new.ver.process".equals(action))
                    {
                        // Download progress is applied only while the download dialog is showing;
                        // updates that arrive before it opens are discarded, not buffered. A
                        // missing extra reads as 0.
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            int i = intent.getIntExtra("kEY_PROCESS", 0);
                            ((ProgressBar) downloadDialog.findViewById(R.id.update_dialog_content_progressbar)).setProgress(i);
                        }
                    } else
                    if (action.equals("HIDE_TOP_ICON"))
                    {
                        // Removing pending what=7 messages first collapses repeated broadcasts
                        // into the latest one. arg1=5 selects the per-category branch in
                        // handleMessage and arg2 carries the category, defaulting to 99.
                        handler.removeMessages(7);
                        int categoryId = intent.getIntExtra("CurrentCategoryId", 99);
                        Message message = new Message();
                        message.what = 7;
                        message.arg1 = 5;
                        message.arg2 = categoryId;
                        handler.sendMessage(message);
                    } else
                    if (action.equals("action.show.point"))
                    {
                        // Server timestamps for message 18. A missing extra reads as 0, which
                        // message 18 treats as no update for that section. The changxiao time
                        // arrives under the key pinptTime.
                        nineTime = intent.getLongExtra("nineTime", 0L);
                        nineteenTime = intent.getLongExtra("nineteenTime", 0L);
                        twentyNineTime = intent.getLongExtra("twentyNineTime", 0L);
                        jinpinTime = intent.getLongExtra("jinpinTime", 0L);
                        changXiaoTime = intent.getLongExtra("pinptTime", 0L);
                        Message message = new Message();
                        if (handler != null && !isFinishing()) {
                            message.what = 18;
                            handler.sendMessage(message);
                        }
                    } else
                    if (action.equals("action.check.alert"))
                    {
                        new StringBuilder("XG--->MainActivity,start req alert,startCount=").append(appSettings.startCount);
                        // The alert check starts only from the second start onward: startCount
                        // must be above 1.
                        if (appSettings.startCount > 1L) {
                            checkAlert();
                        }
                    } else if (action.equals("action.scroll.to.next.chanel"))
                    {
                        // With exactly four configured tabs the ScrollTask moves to the next
                        // configured tab; any other count sets useFallback, which uses fixed
                        // positions instead. The 500 ms delay gives onTabClick a window to cancel
                        // the task if the user taps a tab first.
                        int channelId = intent.getIntExtra("chanel_id", 0);
                        boolean useFallback;
                        if (tabs.size() == 4) {
                            useFallback = false;
                        } else {
                            useFallback = true;
                        }
                        scrollTask = new ScrollTask(channelId, useFallback);
                        handler.postDelayed(scrollTask, 500L);
                    } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
                    {
                        // Connectivity, battery-okay and USB-state broadcasts all do the same
                        // thing: start the push service again.
                        PushServiceHelper.startPushService(MainActivity.this);
                    } else if ("android.intent.action.BATTERY_OKAY".equals(action))
                    {
                        PushServiceHelper.startPushService(MainActivity.this);
                    } else if ("android.hardware.usb.action.USB_STATE".equals(action))
                    {
                        PushServiceHelper.startPushService(MainActivity.this);
                    }


                } else
                {
                    return;
                }
            }
        }
    }

	/**
	 * Moves the user on from the channel whose list reached its end, chosen by the channel id the
	 * broadcast carried. It runs later on the handler, so it re-checks that the activity is still
	 * alive.
	 */
	private final class ScrollTask implements Runnable{
		private int channelId;
		private boolean useFallback;
		
		public ScrollTask(int channelId, boolean useFallback){
			this.channelId = channelId;
			this.useFallback = useFallback;
		}
		
		@Override
		public final void run()
        {
			if (!isFinishing() && handler != null) {
				int tabCount = combineFragment.getTabCount();
				switch (channelId) {
				// Channel 99: with a single combine page, leave combine for the next bottom tab;
				// with more pages, move to combine page 1.
				case 99: {
					if(tabCount == 1){
						showNextTab(MainActivity.this, 1);
					}else{
						if(combineFragment != null){
							combineFragment.setCurrentPage(1);
						}
					}
					break;
				}
				// Channel 199: with two combine pages it is the last one, so leave combine for the
				// next bottom tab; otherwise move to combine page 2.
				case 199 :{
					if(tabCount == 2){
						showNextTab(MainActivity.this, 1);
					}else{
						if(combineFragment != null){
							combineFragment.setCurrentPage(2);
						}
					}
					break;
				}
				// Channel 299 is the last fixed combine page. In fallback layout it goes from
				// position 0 to jingpin at position 1; with four configured tabs it moves to the
				// next configured tab.
				case 299 :{
					if(useFallback){
						switchTab(MainActivity.this, 0, 1);
					}else{
						showNextTab(MainActivity.this, 1);
					}
					break;
				}
				// Channel 399 moves on only with four configured tabs; in fallback layout
				// changxiao is the last list, so nothing happens.
				case 399 :{
					if(!useFallback){
						showNextTab(MainActivity.this, 3);
					}
					break;
				}
				// Channel 2099: in fallback layout jingpin at position 1 hands over to changxiao
				// at position 2; otherwise the next configured tab after jingpin is shown.
				case 2099 :{
					if (useFallback) {
						switchTab(MainActivity.this, 1, 2);
					}else{
						showNextTab(MainActivity.this, 2);
					}
					break;
				}

				default:
					break;
				}
			}
        }
    }
	
	/**
	 * Sets the defaults: dark grey text for idle tabs and pink for the active one, arrays for four
	 * tab icons and labels, all server times 0, and the delays (push runnables at once, the expiry
	 * alert after 2000 ms, the ad alert check after 1000 ms). The bottom bar animates in 80 ms.
	 */
	public MainActivity()
    {
        tabTypeFirst = 1;
        tabTypeSecond = 2;
        tabTypeThird = 3;
        tabTypeFourth = 4;
        normalTextColor =  Color.rgb(52, 52, 52);
        selectedTextColor = Color.rgb(255, 122, 154);
        tabIcons = new MainMenuIcon[4];
        tabLabels = new TextView[4];
        nineTime = 0L;
        nineteenTime = 0L;
        twentyNineTime = 0L;
        jinpinTime = 0L;
        changXiaoTime = 0L;
        alertWidth = 0;
        alertHeight = 0;
        pushDelay = 0L;
        checkDelay = 2000L;
        alertDelay = 1000L;
        lastBackPressTime = 0L;
        topViewLine = null;
        normalIcons = null;
        selectedIcons = null;
        tabs = null;
        tabConfigs = null;
        animDuration = 80;
        scrollTask = null;
    }
	
    private SlidingMenu.CanvasTransformer canvasTransformer;
    /**
     * Latest update info taken from XgService by the receiver; showUpdateDialog does nothing while
     * it is null.
     */
    private Settings updateInfo;
    /**
     * Tab icon size, measured once in initTabs from a bundled bitmap plus one pixel; 0 means not
     * yet measured.
     */
    int tabIconWidth;
    int tabIconHeight;
    /**
     * Fixed order: combine, jingpin, changxiao, personal. switchTab indexes it directly with
     * bottom positions, which matches only the fallback layout.
     */
    private Fragment fragments[];
    FragmentCombine combineFragment = null;
    FragmentJingPinJie jingPinFragment = null;
    FragmentCZ changXiaoFragment = null;
    private FragmentPersonal personalFragment = null;
    /**
     * Bottom position (0..3) that is currently highlighted, not a tab type. Index into tabIcons
     * and tabLabels.
     */
    int currentTab = 0;
    private AppConfig appSettings = null;
    /**
     * Session lists held by the application. handleMessage clears and refills them from each
     * successful load and passes them to the fragments, so the fragments always get the same list
     * instances.
     */
    private Session2 nineList = null;
    private Session2 chaozhiList = null;
    private Session2 brandList = null;
    private Session2 jingPinList = null;
    private Session2 changXiaoList = null;
    private ImageView leftOpenButton = null;
    LinearLayout bottomLayout = null;
    private ImageView redPointFirst = null;
    private ImageView redPointSecond = null;
    private ImageView redPointThird = null;
    private ImageView redPointFourth = null;
    public int pendingIndex = 0;
    /**
     * Channel on screen: a combine page value (99, 199, 299 or a configured value), 2099, 399 or
     * 4099. Tab clicks compare against it to decide whether anything needs to change.
     */
    public int currentChannelId = 99;
    private PopupDialog popupDialog = null;
    /**
     * Set by message 56, used to mark the ad as shown in message 54 and to handle its click in
     * message 55.
     */
    private ResultItem popupAd = null;
    private ActionReceiver actionReceiver = null;
    private boolean isInitialized = false;
    Dialog commentDialog = null;
    SlidingMenu slidingMenu = null;
    private GridView leftMenuGrid = null;
    LeftMenuAdapter leftMenuAdapter = null;
    /**
     * -1 means no left-menu item is selected; onResume resets it.
     */
    int selectedMenuItem = -1;
    private SegmentList appIconLoader = null;
    private Library serviceData = null;
    /**
     * True when the update info has depth 2. The update dialog then cannot be cancelled and its no
     * button is relabelled.
     */
    boolean forceUpdate = false;
    Dialog updateDialog = null;
    Dialog downloadDialog = null;
    /**
     * Tab types used when the configured tab list does not have exactly four entries: positions
     * 0..3 then hold types 1..4.
     */
    private final int tabTypeFirst;
    private final int tabTypeSecond;
    private final int tabTypeThird;
    private final int tabTypeFourth;
    int normalTextColor;
    int selectedTextColor;
    private MainMenuIcon tabIcons[];
    TextView tabLabels[];
    /**
     * Latest server times from the show-point broadcast. 0 means the broadcast did not carry that
     * value, and message 18 skips it.
     */
    private long nineTime;
    private long nineteenTime;
    private long twentyNineTime;
    private long jinpinTime;
    private long changXiaoTime;
    /**
     * Popup ad size, computed lazily in message 56 from a dimension plus one pixel; 0 means not
     * yet computed.
     */
    int alertWidth;
    int alertHeight;
    /**
     * Delays for posted runnables: push handling (0 ms), the expiry alert (2000 ms) and the ad
     * alert check (1000 ms).
     */
    private long pushDelay;
    private long checkDelay;
    private long alertDelay;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms
     * finishes the activity.
     */
    private long lastBackPressTime;
    View topViewLine;
    private ArrayList<Bitmap> normalIcons;
    private ArrayList<Bitmap> selectedIcons;
    /**
     * Bottom tab layout from the database: entry i's count is the tab type at position i. Only a
     * size of exactly 4 enables the configured layout; any other size falls back to the fixed
     * layout.
     */
    private ArrayList<Notice> tabs;
    /**
     * Combine page configuration. Each value is a channel id written as a decimal string; an empty
     * list means the fixed pages 99, 199 and 299.
     */
    private ArrayList<NameValue> tabConfigs;
    private int animDuration;
    /**
     * Last ScrollTask posted, kept so a tab click can cancel it before it runs.
     */
    private ScrollTask scrollTask;

	/**
	 * Fallback-layout switch between bottom positions: target 1 is jingpin (channel 2099), target
	 * 2 is changxiao (399), and any other target sets channel 0. A refresh is due when the
	 * section's deadline has passed or its last load is over ten minutes old.
	 */
	static void switchTab(MainActivity activity, int fromIndex, int toIndex) {
		int channelId = 0;
		long curTime = System.currentTimeMillis();
		boolean refresh = false;
		if (toIndex == 1) {
			// For jingpin, a null fragment counts as not expired, so only the deadline can force a
			// refresh.
			boolean expired = activity.jingPinFragment != null ? CommonHelper.isOlderThanTenMinutes(activity.jingPinFragment.getLastLoadTime()) : false;
			if (curTime > activity.appSettings.jingpinDeadline || expired) {
				refresh = true;
			}
			channelId = 2099;
		} else if (toIndex == 2) {
			boolean expired = activity.changXiaoFragment != null ? CommonHelper.isOlderThanTenMinutes(activity.changXiaoFragment.getLastRequestTime()) : false;
			if (curTime > activity.appSettings.changxiaoDeadline || expired) {
				refresh = true;
			}
			channelId = 399;
		}
		activity.currentChannelId = channelId;
		// The target fragment is added on first use so it can be shown. Fragments are only hidden,
		// never removed, so each keeps its loaded list.
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.hide(activity.fragments[fromIndex]);
		if (!activity.fragments[toIndex].isAdded()) {
			transaction.add(R.id.layout_main_middle, activity.fragments[toIndex]);
		}
		transaction.show(activity.fragments[toIndex]).commitAllowingStateLoss();
		// Load rule shared by all tab switches: existing data is reloaded only when a refresh is
		// due, and an empty list is loaded at once.
		if (toIndex == 1) {
			if (activity.jingPinFragment != null) {
				Session2 session = activity.jingPinFragment.getHomeData();
				if (session != null && session.getLines().size() > 0) {
					if (refresh && activity.jingPinFragment != null) {
						activity.jingPinFragment.reloadGoods();
					}
				} else if (activity.jingPinFragment != null) {
					activity.jingPinFragment.refreshGoods();
				}
			}
		} else if (toIndex == 2 && activity.changXiaoFragment != null) {
			Session2 session = activity.changXiaoFragment.getData();
			if (session != null && session.getLines().size() > 0) {
				if (refresh && activity.changXiaoFragment != null) {
					activity.changXiaoFragment.refreshGoods();
				}
			} else if (activity.changXiaoFragment != null) {
				activity.changXiaoFragment.loadMoreGoods();
			}
		}
		// switchTabIcons recolours the label at currentTab, so it must run before currentTab is
		// overwritten.
		activity.switchTabIcons(fromIndex, toIndex);
		activity.tabLabels[fromIndex].setTextColor(activity.normalTextColor);
		activity.tabLabels[toIndex].setTextColor(activity.selectedTextColor);
		activity.currentTab = toIndex;
	}

	/**
	 * Runs from a posted runnable, so it re-checks that the activity is alive. Empty push data
	 * means there is nothing to open.
	 */
	static void openBrandList(MainActivity activity, String pushData) {
		if (!activity.isFinishing() && activity.handler != null && !CommonHelper.isEmptyOrNull(pushData)) {
			Intent intent = new Intent(activity.getApplicationContext(), BrandListActivity.class);
			intent.putExtra("PushData", pushData);
			activity.startActivity(intent);
		}
	}

	/**
	 * Hides the fragment of tabType and shows the fragment at the next bottom position whose type
	 * is not 4 (personal), applying the same load rule as tab clicks. It acts only with four
	 * configured tabs.
	 */
	static void showNextTab(MainActivity activity, int tabType) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		int oldTab = activity.getTabIndex(tabType);
		
		switch (tabType) {
		case 1:
			transaction.hide(activity.combineFragment);
			break;
		case 2:
			transaction.hide(activity.jingPinFragment);
			break;
		case 3:
			transaction.hide(activity.changXiaoFragment);
			break;
		case 4:
			transaction.hide(activity.personalFragment);
			break;
		default:
			break;
		}
		
		if(activity.tabs.size() == 4){
			// Example: tab types [1,2,4,3] and tabType 2 at position 1. idx starts at 2, skips
			// type 4 there, stops at 3, and shows changxiao.
			int idx = oldTab + 1;
			// the personal tab is skipped
			for (; idx < activity.tabs.size() && activity.tabs.get(idx).count == 4; idx++) {}
			// idx reaches 4 when every later position was personal or there were none. Nothing is
			// then committed and the current tab stays.
			if(idx <= 3){
				// show next fragment
				final int nexttabType = activity.tabs.get(idx).count;
				switch (nexttabType) {
				case 1:
					transaction.show(activity.combineFragment);
					break;
				case 2:
					transaction.show(activity.jingPinFragment);
					break;
				case 3:
					transaction.show(activity.changXiaoFragment);
					break;
				case 4:
					transaction.show(activity.personalFragment);
					break;
				default:
					break;
				}
				transaction.commitAllowingStateLoss();
				// Channel and staleness are taken from the type now shown, not from the one being
				// left.
				final int nextChannelId = activity.getChannelIdForTab(nexttabType);
				final boolean reload = activity.shouldRefresh(nexttabType);
				activity.currentChannelId = nextChannelId;
				if (nexttabType == 1) {
					if (activity.combineFragment != null) {
						final Session2 session = activity.combineFragment.getCurrentFragmentData();
						if (session != null && session.getLines().size() > 0){
							if(reload){
								activity.combineFragment.refreshLastFragment();
							}
						}else{
							activity.combineFragment.refreshCurrentFragment();
						}
					}
				}else if(nexttabType == 2){
					if(activity.jingPinFragment != null){
						final Session2 session = activity.jingPinFragment.getHomeData();
						if (session != null && session.getLines().size() > 0){
							if(reload){
								activity.jingPinFragment.reloadGoods();
							}
						}else{
							activity.jingPinFragment.refreshGoods();
						}
					}
				}else if(nexttabType == 3 && activity.changXiaoFragment != null){
					final Session2 session = activity.changXiaoFragment.getData();
					if (session != null && session.getLines().size() > 0){
						if(reload){
							activity.changXiaoFragment.refreshGoods();
						}
					}else{
						activity.changXiaoFragment.loadMoreGoods();
					}
				}
				// Icons are swapped from oldTab before currentTab changes, because switchTabIcons
				// recolours the label at currentTab.
				activity.switchTabIcons(oldTab, idx);
				activity.tabLabels[oldTab].setTextColor(activity.normalTextColor);
				activity.tabLabels[idx].setTextColor(activity.selectedTextColor);
				activity.currentTab = idx;
			}
		}
	}

	/**
	 * Jumps straight to the changxiao tab and always asks it for more goods, without checking
	 * staleness. It re-checks the activity first because it can run after finishing has begun.
	 */
	static void switchToChangXiao(MainActivity activity) {
		if (!activity.isFinishing() && activity.handler != null) {
			int tabIndex = activity.getTabIndex(3);
			activity.currentChannelId = activity.getChannelIdForTab(3);
			activity.changXiaoFragment.loadMoreGoods();
			activity.showFragment(3);
			activity.switchTabIcons(activity.currentTab, tabIndex);
			activity.tabLabels[activity.currentTab].setTextColor(activity.normalTextColor);
			activity.tabLabels[tabIndex].setTextColor(activity.selectedTextColor);
			activity.currentTab = tabIndex;
		}
	}

	/**
	 * Acts only when the current intent carries a Token whose start is 1. It switches to the
	 * personal tab with the top divider hidden, then opens the message screen with the token's end
	 * value as the message type.
	 */
	static void openMessageCenter(MainActivity activity) {
		if (!activity.isFinishing() && activity.handler != null) {
			Token pushData = (Token) activity.getIntent().getSerializableExtra("push.data");
			if (pushData != null && pushData.start == 1) {
				int tabIndex = activity.getTabIndex(4);
				activity.slidingMenu.setSlidingEnabled(false);
				activity.topViewLine.setVisibility(View.GONE);
				activity.showFragment(4);
				activity.setLeftOpenVisible(4);
				activity.currentChannelId = 4099;
				activity.switchTabIcons(activity.currentTab, tabIndex);
				activity.tabLabels[activity.currentTab].setTextColor(activity.normalTextColor);
				activity.tabLabels[tabIndex].setTextColor(activity.selectedTextColor);
				activity.currentTab = tabIndex;
				new StringBuilder("XG--->Push,MessageCenter,msg type=").append(pushData.end);
				Intent intent = new Intent(activity.getApplicationContext(), MessageFragmentActivity.class);
				intent.putExtra("FromPush", true);
				intent.putExtra("Message_Type", pushData.end);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Starts with the combine page's data when a combine channel is current, then takes changxiao
	 * or jingpin data for 399 or 2099. For 4099 or an unknown channel the result is null.
	 */
	static Session2 getCurrentSession(MainActivity activity) {
		Session2 session = null;
		if (activity.isCurrentTabShown() && activity.combineFragment != null) {
			session = activity.combineFragment.getCurrentFragmentData();
		}
		switch (activity.currentChannelId) {
		case 399:
			if (activity.changXiaoFragment != null) {
				session = activity.changXiaoFragment.getData();
			}
			break;
		case 2099:
			if (activity.jingPinFragment != null) {
				session = activity.jingPinFragment.getHomeData();
			}
			break;
		default:
			break;
		}
		return session;
	}

	/**
	 * The field is cleared even when the dialog was not showing, so onBackPressed builds a fresh
	 * dialog next time.
	 */
	static void dismissCommentDialog(MainActivity activity) {
		if (activity.commentDialog != null && activity.commentDialog.isShowing()) {
			activity.commentDialog.dismiss();
		}
		activity.commentDialog = null;
	}

	// Opens the market page of this app, preferring the market that matches the channel.
	static void openMarket(MainActivity activity) {
		// channelIndex becomes the position of the channel name in shortKeys, or -1 when the name
		// is null or not found. The same position is used as an index into marketPackages.
		int marketIndex = 0;
		int channelIndex;
		findChannel: {
			if (CommonHelper.channelName != null) {
				for (channelIndex = 0; channelIndex < AppConstants.shortKeys.length; channelIndex++) {
					if (CommonHelper.channelName.equals(AppConstants.shortKeys[channelIndex])) {
						break findChannel;
					}
				}
			}
			channelIndex = -1;
		}
		// If the channel's market has no package at that index or is not installed (version code
		// <= 0), the first other installed market is chosen, or -1 if none. Example: channel index
		// 2 not installed: packages 0, 1, 3... are tried, skipping 2.
		if (channelIndex < 0 || channelIndex >= AppConstants.marketPackages.length
				|| CommonHelper.getVersionCode(activity, AppConstants.marketPackages[channelIndex]) <= 0) {
			while (true) {
				if (marketIndex >= AppConstants.marketPackages.length) {
					marketIndex = -1;
					break;
				}
				if (channelIndex != marketIndex && CommonHelper.getVersionCode(activity, AppConstants.marketPackages[marketIndex]) > 0) {
					break;
				}
				marketIndex++;
			}
		} else {
			marketIndex = channelIndex;
		}
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
			// With no market installed the intent explicitly targets the system chooser component
			// instead of one package.
			if (marketIndex < 0) {
				intent.setComponent(ComponentName.unflattenFromString("android/com.android.internal.app.ResolverActivity"));
			} else {
				intent.setPackage(AppConstants.marketPackages[marketIndex]);
			}
			// Any failure to start the activity, such as no handler for the URI, is swallowed
			// below and the user stays on this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Drops the reference without dismissing the dialog; always returns null.
	 */
	static Dialog clearDownloadDialog(MainActivity activity) {
		activity.downloadDialog = null;
		return null;
	}

	/**
	 * Cancels the notification with id 5 in this app's notification manager.
	 */
	static void cancelUpdateNotification(MainActivity activity) {
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5);
	}

	static Dialog clearUpdateDialog(MainActivity activity) {
		activity.updateDialog = null;
		return null;
	}

	/**
	 * Builds a non-cancelable, centered download dialog whose progress bar the receiver updates.
	 * Window params are applied twice: match-parent before showing, then wrap-content height after
	 * the content is set, so the result is full width and only as tall as its content.
	 */
	static void showDownloadDialog(MainActivity activity) {
		activity.dismissDownloadDialog();
		activity.downloadDialog = new Dialog(activity, R.style.dialog_bg_dim_enabled);
		activity.downloadDialog.setCancelable(false);
		Window window = activity.downloadDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.5F;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(lp);
		activity.downloadDialog.show();
		activity.downloadDialog.setCanceledOnTouchOutside(false);
		View contentView = View.inflate(activity, R.layout.dlg_update_downloading, null);
		activity.downloadDialog.setContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		WindowManager.LayoutParams lparams = window.getAttributes();
		lparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lparams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lparams);
		((ImageView) window.findViewById(R.id.update_dialog_not_update)).setOnClickListener(new DismissClickListener(activity));
	}

	/**
	 * The boolean extra asks XgService to start downloading the new version.
	 */
	static void startDownloadService(MainActivity activity) {
		Intent intent = new Intent(activity.getBaseContext(), XgService.class);
		intent.putExtra("KEY_DOWNLOAD_NEW_VER_APP", true);
		activity.startService(intent);
	}
	
	@Override
	public void onLowMemory()
	{
		// Requests a garbage collection before the default low-memory handling; any exception from
		// it is ignored.
		try {
			System.gc();
		} catch (Exception e) {
		}
		super.onLowMemory();
	}
	
	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate so no broadcast reaches this finished
		// instance.
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
		// On the first start (startCount 1) the service's menu config is written to the database
		// here, so the next onCreate reads it. It has to run before appSettings is cleared,
		// because loadServiceData reads it.
		if (appSettings != null && appSettings.startCount == 1) {
			loadServiceData();
		}
		appSettings = null;
		if (combineFragment != null) {
			combineFragment = null;
		}
		if (jingPinFragment != null) {
			jingPinFragment = null;
		}
		if (changXiaoFragment != null) {
			changXiaoFragment = null;
		}
		if (personalFragment != null) {
			
			personalFragment = null;
		}
		currentTab = 0;
		AppManager.stop();
		nineList = null;
		chaozhiList = null;
		brandList = null;
		jingPinList = null;
		changXiaoList = null;
		
		tabs = null;
        tabConfigs = null;
        normalIcons = null;
        selectedIcons = null;
        canvasTransformer = null;
        slidingMenu = null;
        scrollTask = null;
		
		if (appIconLoader != null) {
			appIconLoader.clear();
			appIconLoader = null;
		}
		// Open dialogs are dismissed before the window goes away.
		dismissDownloadDialog();
		dismissUpdateDialog();
		System.gc();
	}

	/**
	 * super is not called, so the fragment manager's state is not written to the bundle and
	 * onCreate creates new fragment instances each time.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is saved.
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appSettings = ConfigStore.appConfig;
		// Without a loaded config none of the screen can work, so the activity closes at once.
		// onDestroy still runs and checks appSettings for null.
		if (appSettings == null) {
			finish();
			return;
		}
		new StringBuilder("XG--->MainActivity,isFirstRun=").append(appSettings.firstRun);
		// On the first run the flag is cleared and saved, and the service menu config is not
		// applied. On later runs a newer config is written to the database before the tabs are
		// read below, so it takes effect on this start.
		if (appSettings.firstRun) {
			appSettings.firstRun = false;
			ConfigStore.save(MainActivity.this);
		}else{
			loadServiceData();
		}
		int iconHeight = 0;
		// Icon size: 24 when AppManager.appType is at least 1920, else 18 when AppManager.appFlag
		// is above 1280, else 0. Example: appType 1920 gives 24 whatever appFlag is.
		if (AppManager.appType >= 1920) {
			iconHeight = 24;
		}else{
			if (AppManager.appFlag > 1280) {
				iconHeight = 18;
			}else{
				iconHeight = 0;
			}
		}
		final AppDatabase db = AppDatabase.getInstance(MainActivity.this);
		tabs = db.getMainMenus();
        tabConfigs = db.getTopMenus();
        // normalIcons comes from getSelIcons, so the list named normal holds the images of the
        // active tab; initTabs and switchTabIcons use it that way.
        normalIcons = db.getSelIcons(iconHeight);
        selectedIcons = db.getUnselIcons(iconHeight);
        
		topViewLine = findViewById(R.id.topViewLine);
		nineList = ((NineApplication) getApplication()).getSessionTracker();
		chaozhiList = ((NineApplication) getApplication()).getAdTracker();
		brandList = ((NineApplication) getApplication()).getImageTracker();
		jingPinList = ((NineApplication) getApplication()).getUserTracker();
		changXiaoList = ((NineApplication) getApplication()).getPushTracker();
		
		// Sliding menu: the behind offset is a third of AppManager.appFlag and the menu has no
		// scroll parallax. Sliding is disabled, so the menu opens only through toggle calls from
		// buttons and callbacks.
		setBehindContentView(R.layout.layout_main_left);	//set the menu layout
		canvasTransformer = new MainCanvasTransformer(this);//set transformer to create animation;
		slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
		slidingMenu.setBehindOffset(AppManager.appFlag / 3);
		slidingMenu.setFadeDegree(1.0F);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBehindScrollScale(0.0F);
		slidingMenu.setBehindCanvasTransformer(canvasTransformer);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setOnClosedListener(new MainClosedListener(MainActivity.this));
		slidingMenu.setSlidingEnabled(false);
		leftOpenButton = (ImageView) findViewById(R.id.button_left_open);
	    leftOpenButton.setOnClickListener(MainActivity.this);
	    leftMenuGrid = (GridView) findViewById(R.id.gridview_left_menu);
	    leftMenuAdapter = new LeftMenuAdapter(MainActivity.this);
	    leftMenuGrid.setAdapter(leftMenuAdapter);
	    LinearLayout listAll = (LinearLayout) findViewById(R.id.layout_list_all);
	    listAll.setOnClickListener(new MainToggleListener(MainActivity.this));
	    leftMenuGrid.setOnItemClickListener(new MainItemClickListener(MainActivity.this));
		
		// initTabs needs the tabs and icon lists loaded above.
		initTabs();
		
		redPointFirst = (ImageView) findViewById(R.id.image_red_point_first);
		redPointSecond = (ImageView) findViewById(R.id.image_red_point_second);
		redPointThird = (ImageView) findViewById(R.id.image_red_point_third);
		redPointFourth = (ImageView) findViewById(R.id.image_red_point_fourth);
		
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom_radio);
		
		// Red points need the views found above and the tab list. Each is shown when its section
		// has not been viewed yet.
		updateNineRedPoint();
		updateJingpinRedPoint();
		updateChangxiaoRedPoint();
		
		// The filter covers the service's version and progress broadcasts, the in-app actions
		// handled by ActionReceiver, and the system events that restart the push service. Maximum
		// priority puts it first for ordered broadcasts.
		if (actionReceiver == null) {
			actionReceiver = new ActionReceiver();
			IntentFilter actionFilter = new IntentFilter();
			actionFilter.addAction("com.xg.nine.xgservice.getversion");
			actionFilter.addAction("com.xg.nine.xgservice.update.new.ver.process");
			actionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			actionFilter.addAction("HIDE_TOP_ICON");
			actionFilter.addAction("action.show.point");
			actionFilter.addAction("action.check.alert");
			actionFilter.addAction("action.scroll.to.next.chanel");
			actionFilter.addAction("android.intent.action.BATTERY_OKAY");
			actionFilter.addAction("android.hardware.usb.action.USB_STATE");
			actionFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(actionReceiver, actionFilter);
		}
		
		if (combineFragment == null) {
			combineFragment = new FragmentCombine();
		}
		if (jingPinFragment == null) {
			jingPinFragment = new FragmentJingPinJie();
		}
		if (changXiaoFragment == null) {
			changXiaoFragment = new FragmentCZ();
		}
		if (personalFragment == null) {
			personalFragment = new FragmentPersonal();
		}
		// The array order is fixed to combine, jingpin, changxiao, personal, whatever the
		// configured tab positions are.
		if (fragments == null) {
			fragments = (new Fragment[] { combineFragment, jingPinFragment, changXiaoFragment, personalFragment });
		}
		// Fragments must exist before initFragments adds and shows them.
		initFragments();
		SharePreferenceStore.saveClickState(getBaseContext());
		checkAppUpdate(false);
        UmengAnalytics.refreshOnlineConfig(getApplicationContext());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls (onResume's push data, openPushCategory,
		// openMessageCenter) see the new intent instead of the launch intent.
		super.onNewIntent(intent);
		setIntent(intent);
		handlePushIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A menu left open when the user moved away is closed on return.
		if (slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		}
		selectedMenuItem = -1;
		leftMenuAdapter.setSelectedPosition(selectedMenuItem);
		ShareActivity.startShare(this, false);
		
		Intent curIntent = getIntent();
		// The notification extra is handled once: it is removed afterwards, so a later resume with
		// the same intent does nothing.
		String noticeType = curIntent.getStringExtra("KEY_NOTIFICATION");
		if (!CommonHelper.isEmptyOrNull(noticeType)) {
			if (noticeType.equals("auto_push_click")) {
				UmengAnalytics.recordEvent(getBaseContext(), "ed_auto_push_click");
			}else if(noticeType.equals("push_new_verion_msg"))
			{
				showUpdateDialog();
			}
			curIntent.removeExtra("KEY_NOTIFICATION");
		}
		
		long curTime = System.currentTimeMillis();
		String pushData = getIntent().getStringExtra("push.data");
		new StringBuilder("XG--->MainActivity,checkExpireDate,isInvalid=").append(appSettings.invalidFlag);
		// Expiry check: the app counts as invalid when now is past the stored start time plus
		// expireTime. Example: stored 1,000,000 ms and expireTime 500,000 ms, so resuming at
		// 1,600,000 is invalid. The alert is posted only then, with no push data and invalidFlag
		// 1, after checkDelay.
		final boolean isInValid = System.currentTimeMillis() > appSettings.expireTime + CommonHelper.getAppStartTime(this);
		if (isInValid && CommonHelper.isEmptyOrNull(pushData) && appSettings.invalidFlag == 1) {
			handler.postDelayed(new AlertRunnable(MainActivity.this), checkDelay);
		}
		// The start time is stored after the check, so each resume measures from the previous
		// resume.
		CommonHelper.setAppStartTime(this, curTime);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// With pauseTipEnabled, a service start is posted 100 ms after pausing.
		if (handler != null && appSettings != null && appSettings.pauseTipEnabled) {
			handler.postDelayed(new StartServiceRunnable(MainActivity.this), 100L);
		}
	}
	
	public final void checkAlert()
    {
        handler.postDelayed(new AdvertCheckRunnable(MainActivity.this), alertDelay);
    }
	
	@Override
	public final void onResultItem(ResultCallback<ResultItem> result)
    {
        // Only success code 100 with data goes on to message 56, which decides whether the popup
        // is shown.
        if (!isFinishing() && handler != null && result != null && result.data != null && result.code == 100)
        {
            Message message = new Message();
            message.what = 56;
            message.obj = result.data;
            handler.sendMessage(message);
        }
    }

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// id 1 builds the exit confirmation with the app name in its title, and id 51 a progress
		// dialog shown while sharing. The dialog is shown before its content is set.
		switch (id) {
		case 1:
			dialog = new Dialog(MainActivity.this, R.style.dialog_bg_dim_enabled);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			dialog.setContentView(R.layout.dlg_exit_confirm);
			TextView titleText = (TextView) dialog.findViewById(R.id.dialog_title_text);
			String titleStr = getString(R.string.str_exit_confirm, getString(R.string.app_name));
			titleText.setText(titleStr);
			Button yesButton = (Button) dialog.findViewById(R.id.dialog_update_yes);
			Button noButton = (Button) dialog.findViewById(R.id.dialog_update_no);
			yesButton.setOnClickListener(new ExitClickListener(MainActivity.this));
			noButton.setOnClickListener(new MainRemoveDialogListener(MainActivity.this));
			break;
		case 51:
			ProgressDialog progressDlg = new ProgressDialog(MainActivity.this, R.style.progress_dialog);
			dialog = progressDlg;
			progressDlg.setMessage(getText(R.string.str_share_waitting_qq));
			progressDlg.show();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
		// First priority: once startCount reaches appTime, appTime is zeroed and saved, so this
		// check never repeats. Back is consumed only if the share screen actually opened.
		if (SharePreferenceStore.settings.appTime > 0 && appSettings.startCount >= SharePreferenceStore.settings.appTime) {
			SharePreferenceStore.settings.appTime = 0;
			SharePreferenceStore.save(this);
			if (ShareActivity.launchShareIfNotShared(this)) {
				return;
			}
		}
		// Second priority: the rating dialog appears once when startCount reaches
		// commentStartCount. That value is then zeroed and saved, so it is never shown again.
		if (appSettings.commentStartCount > 0 && appSettings.startCount >= appSettings.commentStartCount) {
			UmengAnalytics.recordEvent(getBaseContext(), "ed_show_comm_app");
			if (commentDialog == null) {
				commentDialog = new Dialog(this, R.style.dialog_bg_dim_enabled);
				commentDialog.setCanceledOnTouchOutside(false);
				commentDialog.setContentView(R.layout.dlg_comment_app_confirm);
				((TextView) commentDialog.findViewById(R.id.dlg_title_text)).setText(appSettings.commentTitle);
				((Button) commentDialog.findViewById(R.id.dlg_btn_no)).setOnClickListener(new CancelClickListener(this));
				((Button) commentDialog.findViewById(R.id.dlg_btn_yes)).setOnClickListener(new OkClickListener(this));
			}
			commentDialog.show();
			appSettings.commentStartCount = 0;
			ConfigStore.save(this);
		} else if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
			Toast.makeText(getApplicationContext(), getText(R.string.str_app_exit_confirm), Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	/**
	 * Opens the place named by newCategoryId in the intent's push JSON. Category 2 opens jingpin,
	 * category 3 opens changxiao, and any combine page id opens the combine tab at that page; any
	 * other id does nothing.
	 */
	public final void openPushCategory() {
		int tabType = 2;
		boolean refresh = true;
		if (!isFinishing() && handler != null) {
			String pushData = getIntent().getStringExtra("push.data");
			Progress category;
			if (!CommonHelper.isEmptyOrNull(pushData)) {
				category = parseCategoryId(pushData);
			} else {
				category = null;
			}
			if (category != null) {
				int categoryId = category.getProgress();
				int pageIndex = -1;
				int combineType;
				// Configured pages are matched by value; without configuration 99, 199 and 299 map
				// to pages 0..2. Example: no configuration and category 199 give page 1, so
				// combineType is 1.
				if (tabConfigs.size() > 0) {
					pageIndex = findTabIndex(categoryId, tabConfigs);
					if (pageIndex < 0) {
						combineType = 0;
					} else {
						combineType = 1;
					}
				} else {
					switch (categoryId) {
					case 99:
						pageIndex = 0;
						break;
					case 199:
						pageIndex = 1;
						break;
					case 299:
						pageIndex = 2;
						break;
					default:
						break;
					}
					combineType = pageIndex < 0 ? 0 : 1;
				}
				// tabType starts at 2, so category 2 keeps jingpin. The default branch turns a
				// combine page into tab type 1, or into 0 when no page matched, and 0 skips
				// everything below.
				switch (categoryId) {
				case 2:
					break;
				case 3:
					tabType = 3;
					break;
				default:
					tabType = combineType;
					break;
				}
				if (tabType > 0) {
					Session2 session;
					switch (tabType) {
					case 1:
						session = combineFragment.getCurrentFragmentData();
						break;
					case 2:
						session = jingPinFragment.getHomeData();
						UmengAnalytics.recordEvent(getBaseContext(), "event_id_jingpin");
						break;
					case 3:
						session = changXiaoFragment.getData();
						UmengAnalytics.recordEvent(getBaseContext(), "event_id_changxiao");
						break;
					default:
						session = null;
						break;
					}
					// Combine counts as fresh while now is at or before that page's server time.
					if (tabType == 1) {
						if (System.currentTimeMillis() <= combineFragment.getServerTime(pageIndex)) {
							refresh = false;
						}
					} else {
						refresh = shouldRefresh(tabType);
					}
					int channelId = getChannelIdForTab(tabType);
					showFragment(tabType);
					currentChannelId = channelId;
					// The combine tab only selects its page in every branch. When data exists but
					// is fresh, jingpin still gets refreshGoods and changxiao loadMoreGoods, the
					// same calls used for empty data.
					if (session != null && session.getLines().size() > 0) {
						if (refresh) {
							switch (tabType) {
							case 1:
								combineFragment.setCurrentPage(pageIndex);
								break;
							case 2:
								jingPinFragment.reloadGoods();
								break;
							case 3:
								changXiaoFragment.refreshGoods();
								break;
							default:
								break;
							}
						} else {
							switch (tabType) {
							case 1:
								combineFragment.setCurrentPage(pageIndex);
								break;
							case 2:
								jingPinFragment.refreshGoods();
								break;
							case 3:
								changXiaoFragment.loadMoreGoods();
								break;
							default:
								break;
							}
						}
					} else {
						switch (tabType) {
						case 1:
							combineFragment.setCurrentPage(pageIndex);
							break;
						case 2:
							jingPinFragment.refreshGoods();
							break;
						case 3:
							changXiaoFragment.loadMoreGoods();
							break;
						default:
							break;
						}
					}
					// Counts the visit and moves the highlight from currentTab to the new position
					// before updating currentTab.
					int tabIndex = getTabIndex(tabType);
					recordDailyClick();
					switchTabIcons(currentTab, tabIndex);
					tabLabels[currentTab].setTextColor(normalTextColor);
					tabLabels[tabIndex].setTextColor(selectedTextColor);
					currentTab = tabIndex;
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is first handed to the library's CallbackContext. Only resultCode 9999 then
		// reaches the personal fragment: routing is by result code, not request code.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
		new StringBuilder("XG--->MainActivity,onActivityResult,requestCode=").append(requestCode).append(",resultCode=").append(resultCode);
		switch (resultCode) {
		case 9999:
			personalFragment.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Runs before every touch is dispatched and never consumes it. While a combine page past
		// the first is shown, sliding is switched off again.
		boolean isCancelCurTab = isCurrentTabShown();
		if (combineFragment != null && isCancelCurTab && combineFragment.getCurrentPage() > 0) {
			slidingMenu.setSlidingEnabled(false);
		}
		return super.dispatchTouchEvent(event);
		
	}
	
    /**
     * Maps push JSON to a Volume: linkType to zoom, linkUrl to mime, w and h, id to index, the
     * URL-decoded title to name, and imgUrl. The opt calls give 0 or an empty string for missing
     * keys. Malformed JSON returns null, while a later failure returns the partly filled object.
     */
    private static Volume parsePushLink(String jsonStr) {
    	Volume volume = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			volume = new Volume();
			volume.zoom = jsonObj.optInt("linkType");
			new StringBuilder("XG--->xiao mi push,linkType=").append(volume.zoom);
			volume.mime = jsonObj.optString("linkUrl");
			new StringBuilder("XG--->xiao mi push,linkUrl=").append(volume.mime);
			volume.width = jsonObj.optInt("w");
			volume.height = jsonObj.optInt("h");
			volume.index = jsonObj.optInt("id");
			new StringBuilder("XG--->xiao mi push,id=").append(volume.index);
			volume.name = CommonHelper.decodeUrlChecked(jsonObj.optString("title"));
			new StringBuilder("XG--->xiao mi push,title=").append(volume.name);
			volume.imgUrl = jsonObj.optString("imgUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return volume;
	}
	
	public final void openPushLink(String msgData) {
        if (isFinishing() || handler == null)
            return;
        if (CommonHelper.isEmptyOrNull(msgData))
            return;
        // The activity's own intent is retargeted and extended rather than a new one being made,
        // so the opened screen also receives the original push extras.
        Intent intent = getIntent();
        Volume volume = parsePushLink(msgData);
        if (volume != null) {
        	int linkType = volume.zoom;
            // linkType 0 opens a web page, 1 a topic, and 2 the ad web view; any other value does
            // nothing.
            if (linkType == 0) {
            	intent.setClass(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("KEY_WEBURL", volume.mime);
                intent.putExtra("KEY_TITLE", volume.name);
                intent.putExtra("KEY_ADD_UID", true);
                startActivity(intent);
            } else if (linkType == 1) {
            	intent.setClass(getApplicationContext(), TopicActivity.class);
                intent.putExtra("KEY_ID", volume.index);
                intent.putExtra("KEY_TITLE", volume.name);
                intent.putExtra("KEY_IMG_URL", volume.imgUrl);
                startActivity(intent);
            }else if (linkType == 2) {
            	intent.setClass(getApplicationContext(), AdWebView.class);
                intent.putExtra("h5_url", volume.mime);
                // The first h5_url extra is replaced here. Example: a mime of a/b becomes
                // a/b?sdk=…&pkg=… followed by the common parameters.
                String url = new StringBuffer().append(volume.mime).append("?sdk=")
                        .append(CommonHelper.getSdkVersion())
                        .append("&pkg=")
                        .append(CommonHelper.packageName)
                        .append(CommonHelper.buildCommonParams(getApplicationContext())).toString();
                intent.putExtra("h5_url", url);
                startActivity(intent);
            }
        }
    }
    
    /**
     * Returns the first entry in the push array that has a non-empty newCategoryId, as a Progress.
     * The result is null when no entry has one, when the push array or a key is absent, or when
     * the value is not an integer. Example: entries with "" and "3" yield 3.
     */
    private static Progress parseCategoryId(String jsonStr) {
    	Progress volume = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray jsons = jsonObj.getJSONArray("push");
			if(jsons != null){
				int len = jsons.length();
				for (int i = 0; i < len; i++) {
					JSONObject json = (JSONObject) jsons.opt(i);
					String cid = json.getString("newCategoryId");
					if (!CommonHelper.isEmptyOrNull(cid)) {
						volume = new Progress();
						volume.setProgress(Integer.valueOf(cid));
						return volume;
					}
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return volume;
	}
	
	/**
	 * Each known push type posts its runnable after pushDelay (0 ms), so it runs after the current
	 * setup finishes. Unknown or empty types are ignored.
	 */
	private void handlePushIntent(Intent intent) {
		String pushType = intent.getStringExtra("push.type");
		String pushData = intent.getStringExtra("push.data");
		if (!CommonHelper.isEmptyOrNull(pushType)) {
			if (pushType.equals("push.main")) {
				handler.postDelayed(new RefreshRunnable(MainActivity.this), pushDelay);
			}else if (pushType.equals("push.brand")) {
				handler.postDelayed(new StringTaskRunnable(MainActivity.this, pushData), pushDelay);
			}else if (pushType.equals("push.ad")) {
				handler.postDelayed(new MessageRunnable(MainActivity.this, pushData), pushDelay);
			}else if (pushType.equals("push.message.center")) {
				handler.postDelayed(new ReloadRunnable(MainActivity.this), pushDelay);
			}
		}
	}
	
	/**
	 * True when currentChannelId is a combine page: one of the configured values, or 99/199/299
	 * when none are configured. Configured values go through Integer.valueOf, so a non-numeric
	 * value throws NumberFormatException.
	 */
	final boolean isCurrentTabShown() {
		boolean isCancelCurTab = false;
		if (tabConfigs.size() > 0) {
			for (int i = 0; i < tabConfigs.size(); i++) {
				if (currentChannelId == Integer.valueOf(tabConfigs.get(i).value)) {
					isCancelCurTab = true;
					break;
				}
			}
		} else {
			if (currentChannelId == 99 || currentChannelId == 199
					|| currentChannelId == 299) {
				isCancelCurTab = true;
			}
		}
		return isCancelCurTab;
	}
	
	@Override
	public void onClick(View view){
		new StringBuilder("XG--->MainActivity,onClick,v=").append(view.getId());
		// The left-open buttons of this screen and of each fragment toggle the menu. The combine
		// header labels and the buy-record row are passed on to their fragments.
		switch (view.getId()) {
		case R.id.button_left_open: 
		case R.id.button_combine_left_open:
		case R.id.button_jingpj_left_open:
		case R.id.button_changxiao_left_open:{
			slidingMenu.toggle();
			break;
		}
		case R.id.textview_first:
		case R.id.textview_second:
		case R.id.textview_third:{
			if(combineFragment != null){
				combineFragment.onClick(view);
			}
			break;
		}
		case R.id.layout_buy_record:{
			if(personalFragment != null){
				personalFragment.onClick(view);
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when a visible point was actually hidden, so callers save the viewed state
	 * once. Indexes outside 0..3, including -1 from getTabIndex, return false.
	 */
	private boolean hideRedPoint(int tabIndex)
	{
		boolean hidden = true;
		switch (tabIndex) {
		case 0:
			if (redPointFirst.getVisibility() == View.VISIBLE) {
				redPointFirst.setVisibility(View.GONE);
			} else {
				hidden = false;
			}
			break;
		case 1:
			if (redPointSecond.getVisibility() == View.VISIBLE) {
				redPointSecond.setVisibility(View.GONE);
			} else {
				hidden = false;
			}
			break;
		case 2:
			if (redPointThird.getVisibility() == View.VISIBLE) {
				redPointThird.setVisibility(View.GONE);
			} else {
				hidden = false;
			}
			break;
		case 3:
			if (redPointFourth.getVisibility() == View.VISIBLE) {
				redPointFourth.setVisibility(View.GONE);
			} else {
				hidden = false;
			}
			break;
		default:
			hidden = false;
			break;
		}
		return hidden;
	}
	
	/**
	 * Indexes outside 0..3 are ignored, so a -1 from getTabIndex shows nothing.
	 */
	private void showRedPoint(int tabIndex) {
		switch (tabIndex) {
		case 0:
			redPointFirst.setVisibility(View.VISIBLE);
			break;
		case 1:
			redPointSecond.setVisibility(View.VISIBLE);
			break;
		case 2:
			redPointThird.setVisibility(View.VISIBLE);
			break;
		case 3:
			redPointFourth.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Finds the combine tab's red point: its configured position with four tabs, else position 0.
	 */
	private void updateNineRedPoint() {
		ImageView redPoint = null;
		if (tabs != null && tabs.size() == 4) {
			int position = getTabIndex(tabTypeFirst);
			switch (position) {
			case 0:
				redPoint = redPointFirst;
				break;
			case 1:
				redPoint = redPointSecond;
				break;
			case 2:
				redPoint = redPointThird;
				break;
			case 3:
				redPoint = redPointFourth;
				break;
			default:
				break;
			}
		}else{
			redPoint = redPointFirst;
		}
		new StringBuilder("XG--->MainActivity,isShowNine=").append(appSettings.nineViewed)
		.append(",isShowNineteen=").append(appSettings.nineteenViewed)
		.append(",isShowTwentynine=").append(appSettings.twentyteenViewed);
		// Offline, only the first page's flag counts. Online, the number of configured pages
		// (1..3) decides how many flags count, and without configuration all three do. Example:
		// two configured pages with nineViewed true and nineteenViewed false show the point.
		if (CommonHelper.getNetworkType(this) == 0) {
			if (!appSettings.nineViewed) {
				redPoint.setVisibility(View.VISIBLE);
			}
		} else {
			if (tabConfigs.size() > 0) {
				switch (tabConfigs.size()) {
				case 1:
					if (!appSettings.nineViewed) {
						redPoint.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					if (!appSettings.nineViewed || !appSettings.nineteenViewed) {
						redPoint.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					if (!appSettings.nineViewed || !appSettings.nineteenViewed
							|| !appSettings.twentyteenViewed) {
						redPoint.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			} else if (!appSettings.nineViewed
					|| !appSettings.nineteenViewed
					|| !appSettings.twentyteenViewed) {
				if(redPoint != null){
					redPoint.setVisibility(View.VISIBLE);
				}
			}

		}
	}
	
	/**
	 * Shows the red point at the jingpin position (configured, else 1) while jingpin has not been
	 * shown. Both network branches behave the same.
	 */
	private void updateJingpinRedPoint() {
		new StringBuilder("XG--->MainActivity,isShowJingpin=").append(appSettings.jingpinShown);
		int position = 1;
		if(tabs != null && tabs.size() == 4){
			position = getTabIndex(tabTypeSecond);
		}else{
			position = 1;
		}
		if (CommonHelper.getNetworkType(this) == 0) {
			if (!appSettings.jingpinShown) {
				showRedPoint(position);
			}
		}else{
			if (!appSettings.jingpinShown) {
				showRedPoint(position);
			}
		}
	}
	
	/**
	 * Shows the red point at the changxiao position (configured, else 2) while changxiao has not
	 * been shown. Both network branches behave the same.
	 */
	private void updateChangxiaoRedPoint() {
		new StringBuilder("XG--->MainActivity,isShowChangxiao=").append(appSettings.changxiaoShown);
		int position = 2;
		if(tabs != null && tabs.size() == 4){
			position = getTabIndex(tabTypeThird);
		}else{
			position = 2;
		}
		if (CommonHelper.getNetworkType(this) == 0) {
			if (!appSettings.changxiaoShown) {
				showRedPoint(position);
			}
		}else{
			if (!appSettings.changxiaoShown) {
				showRedPoint(position);
			}
		}
	}
	
	/**
	 * The menu button is visible for the three list tabs and hidden on the personal tab; other
	 * types leave it as it is.
	 */
	private void setLeftOpenVisible(int tabType) {
		switch (tabType) {
		case 1:
		case 2:
		case 3:
			leftOpenButton.setVisibility(View.VISIBLE);
			break;
		case 4:
			leftOpenButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles message 9. Each loaded icon is pushed into the view waiting for it and then unbound,
	 * so later passes skip icons already delivered.
	 */
	private void updateAppIcons() {
		if (appIconLoader != null) {
			ArrayList<AppIcon> appIcons = appIconLoader.getItems();
			int count = appIcons.size();
			for (int i = 0; i < count; i++) {
				AppIcon appIcon = appIcons.get(i);
				if (appIcon.boundView != null) {
					((AppIconView) appIcon.boundView).setSource(appIcon);
					appIcon.boundView = null;
				}
			}
		}
	}
	
	/**
	 * Shows the fragment of tabType, adding it on first use, and hides every other fragment that
	 * has been added. The isAdded checks keep hide from touching fragments the manager does not
	 * hold. Unknown types commit an empty transaction.
	 */
	private void showFragment(int tabType) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (tabType) {
		case 1:
			if (!combineFragment.isAdded()) {
				transaction.add(R.id.layout_main_middle, combineFragment);
			}
			transaction.show(combineFragment);
			if (jingPinFragment.isAdded()) {
				transaction.hide(jingPinFragment);
			}
			if (changXiaoFragment.isAdded()) {
				transaction.hide(changXiaoFragment);
			}
			if (personalFragment.isAdded()) {
				transaction.hide(personalFragment);
			}
			break;
		case 2:
			if (!jingPinFragment.isAdded()) {
				transaction.add(R.id.layout_main_middle, jingPinFragment);
			}
			transaction.show(jingPinFragment);
			if (combineFragment.isAdded()) {
				transaction.hide(combineFragment);
			}
			if (changXiaoFragment.isAdded()) {
				transaction.hide(changXiaoFragment);
			}
			if (personalFragment.isAdded()) {
				transaction.hide(personalFragment);
			}
			break;
		case 3:
			if (!changXiaoFragment.isAdded()) {
				transaction.add(R.id.layout_main_middle, changXiaoFragment);
			}
			transaction.show(changXiaoFragment);
			if (combineFragment.isAdded()) {
				transaction.hide(combineFragment);
			}
			if (jingPinFragment.isAdded()) {
				transaction.hide(jingPinFragment);
			}
			if (personalFragment.isAdded()) {
				transaction.hide(personalFragment);
			}
			break;
		case 4:
			if (!personalFragment.isAdded()) {
				transaction.add(R.id.layout_main_middle, personalFragment);
			}
			transaction.show(personalFragment);
			if (combineFragment.isAdded()) {
				transaction.hide(combineFragment);
			}
			if (jingPinFragment.isAdded()) {
				transaction.hide(jingPinFragment);
			}
			if (changXiaoFragment.isAdded()) {
				transaction.hide(changXiaoFragment);
			}
			
			break;

		default:
			break;
		}
		transaction.commitAllowingStateLoss();
	}
	
	private void initFragments() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Configured layout: the fragment at position 0 is shown and sets currentChannelId, and
		// the rest are added hidden. Types that are not in the list are added later by
		// showFragment when first needed.
		if (tabs != null && tabs.size() > 0) {
			final int tempCount = tabs.get(0).count;
			for (int i = 0; i < tabs.size(); i++) {
				int count = tabs.get(i).count;
				if (i == 0) {
					switch (count) {
					case 1:
						currentChannelId = combineFragment.getCurrentTabValue();
						if (!combineFragment.isAdded()) {
							transaction.add(R.id.layout_main_middle, combineFragment);
						}
						transaction.show(combineFragment);
						break;
					case 2:
						currentChannelId = 2099;
						if (!jingPinFragment.isAdded()) {
							transaction.add(R.id.layout_main_middle, jingPinFragment);
						}
						transaction.show(jingPinFragment);
						break;
					case 3:
						currentChannelId = 399;
						if (!changXiaoFragment.isAdded()) {
							transaction.add(R.id.layout_main_middle, changXiaoFragment);
						}
						transaction.show(changXiaoFragment);
						break;
					case 4:
						currentChannelId = 4099;
						if (!personalFragment.isAdded()) {
							transaction.add(R.id.layout_main_middle, personalFragment);
						}
						transaction.show(personalFragment);
						break;
					default:
						break;
					}
				} else {
					switch (count) {
					case 1:
						if (!combineFragment.isAdded()) {
							transaction.add(R.id.layout_main_middle, combineFragment);
						}
						transaction.hide(combineFragment);
						break;
					case 2:
						if (!jingPinFragment.isAdded()) {
							transaction.add(R.id.layout_main_middle, jingPinFragment);
						}
						transaction.hide(jingPinFragment);
						break;
					case 3:
						if (!changXiaoFragment.isAdded()) {
							transaction.add(R.id.layout_main_middle, changXiaoFragment);
						}
						transaction.hide(changXiaoFragment);
						break;
					case 4:
						if (!personalFragment.isAdded()) {
							transaction.add(R.id.layout_main_middle, personalFragment);
						}
						transaction.hide(personalFragment);
						break;
					default:
						break;
					}
				}
			}
			transaction.commitAllowingStateLoss();
			// A MainTabRunnable carrying the first tab's type runs 300 ms after the commit.
			handler.postDelayed(new MainTabRunnable(MainActivity.this, tempCount), 300L);
		} else {
			// Without a tab list all four fragments are added up front and combine is shown.
			if (!combineFragment.isAdded()) {
				transaction.add(R.id.layout_main_middle, combineFragment);
			}
			if (!jingPinFragment.isAdded()) {
				transaction.add(R.id.layout_main_middle, jingPinFragment);
			}
			if (!changXiaoFragment.isAdded()) {
				transaction.add(R.id.layout_main_middle, changXiaoFragment);
			}
			if (!personalFragment.isAdded()) {
				transaction.add(R.id.layout_main_middle, personalFragment);
			}

			transaction.show(combineFragment).hide(jingPinFragment).hide(changXiaoFragment)
					.hide(personalFragment).commitAllowingStateLoss();
		}
	}
	
	private void switchTabIcons(int fromIndex, int toIndex) {
		// With four configured tabs and four bitmaps of each kind, bitmaps are swapped
		// (normalIcons holds the active image); otherwise the selector state is toggled.
		if (normalIcons != null && normalIcons.size() == 4 && selectedIcons != null
				&& selectedIcons.size() == 4 && tabs != null && tabs.size() == 4) {
			tabIcons[fromIndex].setImageBitmap(selectedIcons.get(fromIndex));
			tabIcons[toIndex].setImageBitmap(normalIcons.get(toIndex));
		}else{
			tabIcons[fromIndex].setSelected(false);
			tabIcons[toIndex].setSelected(true);
		}
		// Labels are recoloured from currentTab, so callers must call this before changing
		// currentTab.
		tabLabels[currentTab].setTextColor(normalTextColor);
		tabLabels[toIndex].setTextColor(selectedTextColor);
	}
	
	private void initTabs() {
		// Position 0 always starts highlighted, which matches initFragments showing the fragment
		// at position 0.
		tabIcons[0] = (MainMenuIcon) findViewById(R.id.imageview_first);
		tabIcons[1] = (MainMenuIcon) findViewById(R.id.imageview_second);
		tabIcons[2] = (MainMenuIcon) findViewById(R.id.imageview_third);
	    tabIcons[3] = (MainMenuIcon) findViewById(R.id.imageview_fourth);
	    for (int i = 0; i < 4; i++) {
			tabIcons[i].refresh();
	    }
	    tabLabels[0] = (TextView) findViewById(R.id.textview_first);
	    tabLabels[1] = (TextView) findViewById(R.id.textview_second);
	    tabLabels[2] = (TextView) findViewById(R.id.textview_third);
	    tabLabels[3] = (TextView) findViewById(R.id.textview_fourth);
	    tabLabels[0].setTextColor(selectedTextColor);
	    // Configured layout: labels come from each tab's desc, and bitmaps are used when both
	    // lists have four entries.
	    if (this.tabs.size() == 4) {
			for (int i = 0; i < 4; i++) {
				Notice tab = this.tabs.get(i);
				tabLabels[i].setText(tab.desc);
			}
			tabLabels[0].setTextColor(selectedTextColor);
			if (normalIcons != null && normalIcons.size() == 4 && selectedIcons != null && selectedIcons.size() == 4) {
				tabIcons[0].setImageBitmap(normalIcons.get(0));
				tabIcons[1].setImageBitmap(selectedIcons.get(1));
				tabIcons[2].setImageBitmap(selectedIcons.get(2));
				tabIcons[3].setImageBitmap(selectedIcons.get(3));
			}else{
				// Without bitmaps, selector drawables are set and a background thread loads the
				// tab icons at the size measured below.
				tabIcons[0].setBackgroundResource(R.drawable.bottom_tab_nine_selector);
				tabIcons[1].setBackgroundResource(R.drawable.bottom_tab_chaozhi_selector);
				tabIcons[2].setBackgroundResource(R.drawable.bottom_tab_brand_selector);
				tabIcons[3].setBackgroundResource(R.drawable.bottom_tab_personal_selector);
				tabIcons[0].setSelected(true);
				final ArrayList<Notice> topMenus = this.tabs;
				// The size is measured once from a bundled image plus one pixel; the bitmap is
				// recycled right after.
				if(tabIconWidth <= 0 || tabIconHeight <= 0){
					Bitmap bitmap = CommonHelper.decodeRawResource(this, R.drawable.tab_menu_9k9_selected);
					tabIconWidth = bitmap.getWidth() + 1;
					tabIconHeight = bitmap.getHeight() + 1;
					CommonHelper.recycleBitmap(bitmap);
				}
				new ListLoaderThread(this, topMenus).start();
			}
		} else {
			// Fallback layout: fixed selectors and string labels for types 1..4 in positions 0..3.
			tabIcons[0].setBackgroundResource(R.drawable.bottom_tab_nine_selector);
			tabIcons[1].setBackgroundResource(R.drawable.bottom_tab_chaozhi_selector);
			tabIcons[2].setBackgroundResource(R.drawable.bottom_tab_brand_selector);
			tabIcons[3].setBackgroundResource(R.drawable.bottom_tab_personal_selector);
			tabIcons[0].setSelected(true);
			tabLabels[0].setText(getString(R.string.str_nine_nine));
			tabLabels[1].setText(getString(R.string.str_chaozhi));
			tabLabels[2].setText(getString(R.string.str_hot));
			tabLabels[3].setText(getString(R.string.str_personal_center));
			tabLabels[0].setTextColor(selectedTextColor);
		}
	}
	
	/**
	 * Combine returns its current page's value, so the channel follows the visible page; unknown
	 * types give 0.
	 */
	private int getChannelIdForTab(int tabIndex) {
		int channelId = 0;
		switch (tabIndex) {
		case 1:
			channelId = combineFragment.getCurrentTabValue();
			break;
		case 2:
			channelId = 2099;
			break;
		case 3:
			channelId = 399;
			break;
		case 4:
			channelId = 4099;
			break;
		default:
			break;
		}
		return channelId;
	}
	
	/**
	 * Configured layout: the first position whose type matches, or -1. Fallback: type n sits at
	 * position n-1. Example: tab types [2,1,3,4] with type 1 give position 1.
	 */
	final int getTabIndex(int tabType) {
		int tabIndex = 0;
		if (tabs.size() == 4) {
			for (int i = 0, len = tabs.size(); i < len; i++) {
				if (tabType == tabs.get(i).count) {
					tabIndex = i;
					return tabIndex;
				}
			}
			tabIndex = -1;
		} else {
			switch (tabType) {
			case 1:
				tabIndex = 0;
				break;
			case 2:
				tabIndex = 1;
				break;
			case 3:
				tabIndex = 2;
				break;
			case 4:
				tabIndex = 3;
				break;
			default:
				tabIndex = -1;
				break;
			}
		}
		return tabIndex;
	}
	
	/**
	 * Combine is stale once now passes its page's server time; a null combine never refreshes.
	 * Jingpin and changxiao are stale past their deadline or when their last load is over ten
	 * minutes old. Personal never refreshes.
	 */
	private boolean shouldRefresh(int tabType) {
		boolean shouldRefresh = false;
		long curTime = System.currentTimeMillis();
		switch (tabType) {
		case 1:
			if (combineFragment == null || curTime <= combineFragment.getCurrentServerTime()) {
				shouldRefresh = false;
			}else{
				shouldRefresh = true;
			}
			break;
		case 2:
			boolean tenMinutes = false;
			if (jingPinFragment != null) {
				tenMinutes = CommonHelper.isOlderThanTenMinutes(jingPinFragment
						.getLastLoadTime());
			}
			if (curTime > appSettings.jingpinDeadline || tenMinutes) {
				shouldRefresh = true;
			}else{
				shouldRefresh = false;
			}
			break;
		case 3:
			boolean changXiaoExpired = false;
			if (changXiaoFragment != null) {
				changXiaoExpired = CommonHelper.isOlderThanTenMinutes(changXiaoFragment
						.getLastRequestTime());
			}
			if (curTime > appSettings.changxiaoDeadline || changXiaoExpired) {
				shouldRefresh = true;
			}else{
				shouldRefresh = false;
			}
			break;
		default:
			shouldRefresh = false;
			break;
		}
		return shouldRefresh;
	}

	public void onTabClick(View view) {
		final int viewId = view.getId();
		boolean shouldRefresh = false;
		Session2 session = null;
		int tabType = 0;
		// A pending auto-scroll is cancelled so it cannot override the tap.
		if (scrollTask != null) {
			handler.removeCallbacks(scrollTask);
		}
		// Maps the tapped bottom slot to the tab type configured there, or to the fixed type of
		// that slot.
		switch (viewId) {
		case R.id.layout_bottom_nine:{
			if (tabs != null && tabs.size() == 4) {
				tabType = tabs.get(0).count;
			}else{
				tabType = tabTypeFirst;
			}
			break;
		}
		case R.id.layout_bottom_chaozhi: {
			if (tabs != null && tabs.size() == 4) {
				tabType = tabs.get(1).count;
			}else{
				tabType = tabTypeSecond;
			}
			
			break;
		}
		case R.id.layout_bottom_changxiao:{
			if (tabs != null && tabs.size() == 4) {
				tabType = tabs.get(2).count;
			}else{
				tabType = tabTypeThird;
			}
			
			break;
		}
		case R.id.layout_bottom_personal_center:{
			if (tabs != null && tabs.size() == 4) {
				tabType = tabs.get(3).count;
			}else{
				tabType = tabTypeFourth;
			}
			break;
		}
		default:
			break;
		}
		final int tabIndex = getTabIndex(tabType);
		shouldRefresh = shouldRefresh(tabType);
		final int channelId = getChannelIdForTab(tabType);
		// Personal tab: when the last system message sync is over ten minutes old, news newer than
		// the stored maximum ids is requested, with the fragment's host activity cast to
		// DataCallback for the result.
		if (tabType == 4) {
			slidingMenu.setSlidingEnabled(false);
			topViewLine.setVisibility(View.GONE);
			if (CommonHelper.isOlderThanTenMinutes(appSettings.sysMsgSyncTime)) {
				FragmentPersonal personal = personalFragment;
				int maxNewsId = CommonHelper.getMaxNewsId(personal.getActivity());
				int maxNoticeId = CommonHelper.getMaxNoticeId(personal.getActivity());
				new StringBuilder("XG--->MainActivity,maxNewsId=").append(maxNewsId).append(",maxNoticeId=").append(maxNoticeId);
				AppManager.submit(new RequestTask(20, ApiRequest.newsRequest(maxNewsId, maxNoticeId),
						(DataCallback) personal.getActivity()));
			}
			personalFragment.refreshSession();
		}else{
			slidingMenu.setSlidingEnabled(false);
			topViewLine.setVisibility(View.VISIBLE);
		}
		// The fragment is shown on every tap, even a tap on the current tab. Loading, counters and
		// icons change only when the channel differs or the data is stale.
		showFragment(tabType);
		setLeftOpenVisible(tabType);
		if(shouldRefresh || channelId != currentChannelId){
			currentChannelId = channelId;
			session = null;
			if(tabType == 1){
				session = combineFragment.getCurrentFragmentData();
			}else if(tabType == 2){
				session = jingPinFragment.getHomeData();
				UmengAnalytics.recordEvent(getBaseContext(), "event_id_jingpin");
			}else if(tabType == 3){
				session = changXiaoFragment.getData();
				UmengAnalytics.recordEvent(getBaseContext(), "event_id_changxiao");
			}
			// Loading happens only when the tap moves to another position. A tap on a stale
			// current tab updates currentChannelId and the counters but loads nothing.
			if(currentTab != tabIndex){
				if (session != null && session.getLines().size() > 0){
					if(shouldRefresh){
						switch (tabType) {
						case 1:
							combineFragment.refreshLastFragment();
							break;
						case 2:
							jingPinFragment.reloadGoods();
							break;
						case 3:
							changXiaoFragment.refreshGoods();
							break;
						default:
							break;
						}
					}
				}else{
					switch (tabType) {
					case 1:
						combineFragment.refreshCurrentFragment();
						break;
					case 2:
						jingPinFragment.refreshGoods();
						break;
					case 3:
						changXiaoFragment.loadMoreGoods();
						break;
					default:
						break;
					}
				}
			}
			recordDailyClick();
			switchTabIcons(currentTab, tabIndex);
			currentTab = tabIndex;
		}
	}
	
	/**
	 * Counts channel selections per day in a preferences file named after the channel: the key
	 * named after the channel holds the count and click_data holds its day. Example: stored day D
	 * with count 3; a click on D gives 4, a click on a later day gives 1 and stores the new day,
	 * and an earlier day changes nothing.
	 */
	private void recordDailyClick()
	{
		if (currentChannelId != 4099) {
			String preferenceName = String.valueOf(currentChannelId);
			SharedPreferences preference = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			int clickCount = preference.getInt(preferenceName, 0);
			int currData = CommonHelper.getTodayDateInt();
			new StringBuilder("chanel---clickData=").append(currData).append(",last day clickCount=").append(clickCount);
			// On the very first click the day is only staged in the editor. The read below still
			// sees 0, so the count becomes 1 and commit stores both values.
			if (clickCount == 0) {
				editor.putInt("click_data", currData);
			}
			int lastData = preference.getInt("click_data", 0);
			new StringBuilder("chanel---currData=").append(currData).append(",lastData=").append(lastData);
			if (lastData > 0 && currData > lastData) {
				editor.putInt(preferenceName, 1);
				editor.putInt("click_data", currData);
				editor.commit();
			}else if (currData == lastData || lastData == 0) {
				clickCount++;
				editor.putInt(preferenceName, clickCount);
				editor.commit();
			}
		}
	}

	final void dismissDownloadDialog() {
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
	}

	private void dismissUpdateDialog() {
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
	}

	/**
	 * Builds the bottom-anchored update dialog from updateInfo, applying the window size twice
	 * like the download dialog. A forced update makes it non-cancelable and relabels the no
	 * button.
	 */
	private void showUpdateDialog() {
		if(updateInfo != null){
			dismissUpdateDialog();
			updateDialog = new Dialog(MainActivity.this, R.style.dialog_bg_dim_disabled);
			updateDialog.setCanceledOnTouchOutside(false);
			Window window = updateDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.dimAmount = 0.5F;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setAttributes(lp);
			updateDialog.show();
			View contentView = View.inflate(MainActivity.this, R.layout.dlg_update_confirm, null);
			updateDialog.setContentView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			WindowManager.LayoutParams lparams = window.getAttributes();
			lparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lparams.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lparams);
			TextView titleText = (TextView) window.findViewById(R.id.update_dialog_title_text);
			TextView titleContent = (TextView) window.findViewById(R.id.update_dialog_content_text);
			Button noUpdateButton = (Button) window.findViewById(R.id.update_dialog_updateno);
			Button yesUpdateButton = (Button) window.findViewById(R.id.update_dialog_updateyes);
			if (forceUpdate) {
				updateDialog.setCancelable(false);
				noUpdateButton.setText(R.string.update_force_dialog_no);
			}
			// A non-empty avatarUrl in the update info is used as the title text; otherwise the
			// forced or normal default title is used.
			if(!CommonHelper.isEmptyOrNull(updateInfo.avatarUrl)){
				titleText.setText(updateInfo.avatarUrl);
			}else if (forceUpdate){
				titleText.setText(R.string.update_force_title_text);
			} else {
				titleText.setText(R.string.update_title_text);
			}
			titleContent.setText(updateInfo.bodyText);
			yesUpdateButton.setText(getResources().getString(R.string.update_dialog_yes));
			yesUpdateButton.setOnClickListener(new MainResetClickListener(MainActivity.this));
			noUpdateButton.setOnClickListener(new DialogClickListener(MainActivity.this));
		}
	}
	
	@Override
    public final void onSession(ResultCallback<Session2> result, int extra)
    {
        super.onSession(result, extra);
    }
	
	@Override
	public final void onHolder(ResultCallback<Holder> result)
    {
        super.onHolder(result);
        if(isFinishing() || handler == null) return;
        // Only success code 100 with at least one entry or segment posts message 58.
        if (result != null && result.data != null && result.code == 100)
        {
            Holder feedBack = result.data;
            ArrayList anchors = feedBack.getEntries();
            ArrayList segments = feedBack.getSegments();
            if (anchors.size() > 0 || segments.size() > 0)
            {
                Message message = new Message();
                message.obj = Boolean.valueOf(true);
                message.what = 58;
                handler.sendMessage(message);
            }
        }
    }
	
	@Override
	public final void onSessionPaged(ResultCallback<Session2> result, int id, int channelId)
	{
		super.onSessionPaged(result, id, channelId);
		if (!isFinishing() && handler != null) {
			// Success (code 100 with data) posts message 2 with the session; anything else posts
			// message 1. Both carry the channel in arg1.
			if (result != null && result.data != null	&&   result.code  == 100) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result.data;
				msg.arg1 = channelId;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.arg1 = channelId;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: {
			// Load failure: the loading dialog is hidden, combine resets the page for that
			// channel, and jingpin or changxiao show their error view.
			dismissLoadingDialog();
			combineFragment.refreshFragmentByValue(msg.arg1);
			switch (msg.arg1) {
			case 399:
				if(changXiaoFragment != null){
					changXiaoFragment.showNetError();
				}
				break;
			case 2099:
				if(jingPinFragment != null){
					jingPinFragment.showNetError();
				}
				break;
			default:
				break;
			}
			break;
		}
		case 2:
			// A successful jingpin load while online clears its red point. The viewed time from
			// the latest show-point broadcast is saved only when a point was actually hidden.
			if (msg.arg1 == 2099) {
				int tabIndex = 1;
				if (tabs != null && tabs.size() == 4) {
					tabIndex = getTabIndex(tabTypeSecond);
				} else {
					tabIndex = 1;
				}
				if (CommonHelper.getNetworkType(this) != 0) {
					if (hideRedPoint(tabIndex)) {
						appSettings.lastJingpinTime = jinpinTime;
						appSettings.jingpinShown = true;
						ConfigStore.save(this);
					}
				}
			} else if (msg.arg1 == 399) {
				// Same as jingpin for changxiao at its configured position, else 2.
				int index = 2;
				if(tabs != null && tabs.size() == 4){
					index = getTabIndex(tabTypeThird);
				}else{
					index = 2;
				}
				if (CommonHelper.getNetworkType(this) != 0) {
					if (hideRedPoint(index)) {
						appSettings.lastChangxiaoTime = changXiaoTime;
						appSettings.changxiaoShown = true;
						ConfigStore.save(this);
					}
				}
			}
			Session2 data = (Session2) msg.obj;
			if (data != null) {
				Session2 session = null;
				// Chooses the held list for the channel: combine pages by configured position 0..2
				// or by fixed id, then 399 and 2099 override. A configured fourth page leaves it
				// null and nothing is updated.
				if (tabConfigs.size() > 0) {
					switch (findTabIndex(msg.arg1, tabConfigs)) {
					case 0:
						session = nineList;
						break;
					case 1:
						session = chaozhiList;
						break;
					case 2:
						session = brandList;
						break;

					default:
						break;
					}
				} else {
					switch (msg.arg1) {
					case 99:
						session = nineList;
						break;
					case 199:
						session = chaozhiList;

						break;
					case 299:
						session = brandList;
						break;
					default:
						break;
					}
				}

				switch (msg.arg1) {
				case 399:
					session = changXiaoList;
					break;
				case 2099:
					session = jingPinList;
					break;
				default:
					break;
				}
				// The held list is cleared and refilled from the new data, then releaseLists is
				// called on the source, so every fragment keeps working on the same held instance.
				if (session != null) {
					session.reset(false);
					session.title = data.title;
					session.total = data.total;
					session.getLines().addAll(data.getLines());
					session.getPending().addAll(data.getPending());
					session.getStats().addAll(data.getStats());
					session.getGroups().addAll(data.getGroups());
					session.author = data.author;
					session.source = data.source;
					data.releaseLists();

					// The refilled list goes to the combine page matched the same way as above, or
					// to changxiao or jingpin.
					if (tabConfigs.size() > 0) {
						switch (findTabIndex(msg.arg1, tabConfigs)) {
						case 0:
							combineFragment.updateNineFragment(session);
							break;
						case 1:
							combineFragment.updateNineteenFragment(session);
							break;
						case 2:
							combineFragment.updateTwentyteenFragment(session);
							break;
						default:
							break;
						}
					} else {
						switch (msg.arg1) {
						case 99:
							combineFragment.updateNineFragment(session);
							break;
						case 199:
							combineFragment.updateNineteenFragment(session);

							break;
						case 299:
							combineFragment.updateTwentyteenFragment(session);
							break;
						default:
							break;
						}
					}
					switch (msg.arg1) {
					case 399:
						changXiaoFragment.onDataLoaded(session);
						break;
					case 2099:
						jingPinFragment.onDataLoaded(session);
						break;
					default:
						break;
					}
					break;
				}
				break;
			} else {
				break;
			}
		case 7:{
			new StringBuilder("XG--->MainActivity--->msg.arg1=").append(msg.arg1);
			// arg1 5 refreshes the list of the given category and updates its top button. arg1 1
			// slides the bottom bar in, and any other value slides it out, each over animDuration.
			if (msg.arg1 == 5) {
				final int categoryId = msg.arg2;
				new StringBuilder("XG--->MainActivity,msg.arg2=").append(msg.arg2);
				switch (categoryId) {
				case 99:
				case 199:
				case 299:{
					if(combineFragment != null){
						combineFragment.refreshByTabValue(categoryId);
					}
					break;
				}
				
				case 399:
					if(changXiaoFragment != null){
						changXiaoFragment.updateTopButton(5);
					}
					break;
				case 2099:
					if(jingPinFragment != null){
						jingPinFragment.updateTopButton(5);
					}
					break;
				default:
					break;
				}
			} else if (msg.arg1 == 1) {
				Animation inAnim = AnimationUtils.loadAnimation(getBaseContext(),
						R.anim.slide_in_bottom);
				inAnim.setDuration(animDuration);
				inAnim.setAnimationListener(new SlideInListener(this));
				bottomLayout.startAnimation(inAnim);
			} else {
				Animation outAnim = AnimationUtils.loadAnimation(getBaseContext(),
						R.anim.slide_out_bottom);
				outAnim.setDuration(animDuration);
				outAnim.setAnimationListener(new SlideOutListener(this));
				bottomLayout.startAnimation(outAnim);
			}
			break;
		}
		case 9:
			updateAppIcons();
			break;
		case 18: {
			// Applies the show-point broadcast. The combine red point is always rechecked; only
			// non-zero times update page server times or the other red points.
			updateNineRedPoint();
			if (nineTime > 0) {
				combineFragment.setServerTime(0, nineTime);
			}
			if (nineteenTime > 0) {
				combineFragment.setServerTime(1, nineteenTime);
			}
			if (twentyNineTime > 0) {
				combineFragment.setServerTime(2, twentyNineTime);
			}
			if (jinpinTime > 0) {
				updateJingpinRedPoint();
			}
			if (changXiaoTime > 0) {
				updateChangxiaoRedPoint();
			}
			break;
		}
		case 50: {
			int index = msg.arg1;
			combineFragment.dismissRedPoint(index);
			break;
		}
		case 53: {
			// Reloads the config if it is null, for example after onDestroy cleared it.
			if (appSettings == null) {
				appSettings = ConfigStore.load(this);
			}
			int pendingIndex = 0;
			if (tabs != null && tabs.size() == 4) {
				pendingIndex = getTabIndex(tabTypeFirst);
			} else {
				pendingIndex = 0;
			}
			ImageView redPoint = null;
			switch (pendingIndex) {
			case 0:
				redPoint = redPointFirst;
				break;
			case 1:
				redPoint = redPointSecond;
				break;
			case 2:
				redPoint = redPointThird;
				break;
			case 3:
				redPoint = redPointFourth;
				break;
			default:
				break;
			}
			boolean isNineShown = false;
			// The combine point counts as viewed only when every page counted by getTabCount is
			// viewed; any other count leaves it unviewed.
			switch (combineFragment.getTabCount()) {
			case 1:
				if (appSettings.nineViewed) {
					isNineShown = true;
				} else {
					isNineShown = false;
				}
				break;
			case 2:
				if (appSettings.nineViewed && appSettings.nineteenViewed) {
					isNineShown = true;
				} else {
					isNineShown = false;
				}
				break;
			case 3:
				if (appSettings.nineViewed && appSettings.nineteenViewed
						&& appSettings.twentyteenViewed) {
					isNineShown = true;
				} else {
					isNineShown = false;
				}
				break;
			default:
				break;
			}

			// The point is cleared only when online, visible and fully viewed; the viewed time
			// saved is the latest nineTime.
			if (redPoint.getVisibility() == View.VISIBLE && isNineShown && CommonHelper.getNetworkType(this) != 0) {
				redPoint.setVisibility(View.GONE);
				appSettings.nineViewedTime = nineTime;
				appSettings.nineViewed = true;
				ConfigStore.save(this);
			}
			break;
		}
		case 54:{
			Bitmap bitmap = (Bitmap) msg.obj;
			popupDialog = new PopupDialog(MainActivity.this, handler, bitmap);
			popupDialog.show();
			// The ad is marked as shown under its summary key, so message 56 skips it from then
			// on.
			CommonHelper.setBooleanPref(MainActivity.this, popupAd.summary);
			break;
		}
		case 55:{
			if (popupAd != null) {
				ResultItem ad = popupAd;
				if(ad != null){
					final int rankType = ad.rank;
					// Popup click: rank 0 opens goods detail, 1 a topic, and 2 a web page (level
					// above 0 opens the ad web view with query parameters, otherwise the plain web
					// view). The popup is dismissed afterwards.
					switch (rankType) {
					case 0:
						TradeHelper.showGoodsDetail(MainActivity.this, ad.detail);
						break;
					case 1:
						Volume group = ad.getStats();
						if (group != null) {
							Intent intent = new Intent(AppManager.context, TopicActivity.class);
							intent.putExtra("KEY_ID", group.index);
							intent.putExtra("KEY_TITLE", group.name);
							intent.putExtra("KEY_IMG_URL", group.imgUrl);
							startActivity(intent);
						}
						break;
					case 2:{
						final String h5Url = ad.label;
						final int openType = ad.level;
						final String title = ad.author;
						new StringBuilder("XG--->MainActivity,h5 url =").append(h5Url).append(",h5 type =").append(rankType).append(",title=").append(title);
						if (openType > 0) {
							Intent intent = new Intent(MainActivity.this, AdWebView.class);
							String url = new StringBuffer().append(h5Url).append("?sdk=").append(CommonHelper.getSdkVersion()).append("&pkg=").append(CommonHelper.packageName).append(CommonHelper.buildCommonParams(MainActivity.this)).toString();
							intent.putExtra("h5_url", url);
							startActivity(intent);
						}else{
							Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
							intent.putExtra("KEY_WEBURL", h5Url);
							intent.putExtra("KEY_TITLE", title);
							intent.putExtra("KEY_ADD_UID", true);
							startActivity(intent);
						}
						break;
					}
					default:
						break;
					}
					popupDialog.dismiss();
				}
			}
			break;
		}
		case 56:{
			if (msg.obj != null) {
				popupAd = new ResultItem();
				popupAd = (ResultItem) msg.obj;
				// Ads already shown are skipped. Otherwise the image at popupAd.title is
				// downloaded on a new thread.
				boolean isPop = CommonHelper.getBooleanPref(MainActivity.this, popupAd.summary);
				new StringBuilder("XG--->MainActivity,isPop=").append(isPop).append(",mid=").append(popupAd.summary);
				if (!isPop) {
					final String url = popupAd.title;
					if (!CommonHelper.isEmptyOrNull(url)) {
						// The popup size is computed once from a dimension plus one pixel.
						if (alertWidth <= 0 || alertHeight <= 0) {
							Resources res = getResources();
							alertWidth = res.getDimensionPixelOffset(R.dimen.alert_wh) + 1;
							alertHeight = res.getDimensionPixelOffset(R.dimen.alert_wh) + 1;
							new StringBuilder("alert bg,width=").append(alertWidth).append(",height=").append(alertHeight);
						}
						new Thread(new MainImageLoadTask(MainActivity.this, url)).start();
					}
				}
			}
			break;
		}
		case 58: {
			((Boolean) msg.obj).booleanValue();
			break;
		}
		case 59: {
			int index = msg.arg1;
			showRedPoint(index);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Finds a channel's position among configured pages by string comparison, or uses the fixed
	 * 99/199/299 mapping when none are configured; -1 when absent. Example: values "99" and "299"
	 * with id 299 give 1.
	 */
	private static int findTabIndex(int tabType, ArrayList<NameValue> menus) {
		int tabIndex = -1;
		if (menus != null && menus.size() != 0) {
			final String value = String.valueOf(tabType);
			for (int i = 0, len = menus.size(); i < len; i++) {
				final NameValue tab = menus.get(i);
				if (value.equals(tab.value)) {
					tabIndex = i;
					break;
				}
			}
		} else {
			switch (tabType) {
			case 99:
				tabIndex = 0;
				break;
			case 199:
				tabIndex = 1;
				break;
			case 299:
				tabIndex = 2;
				break;
			default:
				tabIndex = -1;
				break;
			}
		}
		return tabIndex;
	}
	
		private void loadServiceData() {
			serviceData = XgService.getMenuCfg();
			final AppDatabase db = AppDatabase.getInstance(MainActivity.this);
			// Applied only when the service version is positive and newer than the stored one. The
			// version is saved before the menus are written, so each version is applied once. Top
			// menus are saved when non-empty, main menus only when there are exactly four.
			if (serviceData != null && serviceData.version > 0
					&& serviceData.version > appSettings.lastLibraryVersion) {
				ConfigStore.appConfig.lastLibraryVersion = serviceData.version;
				ConfigStore.save(MainActivity.this);
				if (serviceData.getNames().size() > 0) {
					db.saveTopMenus(serviceData.getNames());
                }
				if (serviceData.getBookmarks().size() == 4) {
					db.saveMainMenus(serviceData.getBookmarks());
				}
			}
		}
   
	public final void checkAppUpdateFinished() {
		slidingMenu.setSlidingEnabled(false);
	}
	
	/**
	 * Posts message 50 so the combine fragment clears its red point at this position on the
	 * handler.
	 */
	@Override
	public final void showTabContent(int position) {
		Message message = new Message();
		message.arg1 = position;
		message.what = 50;
		handler.sendMessage(message);
	}

	@Override
	public final void onContentReady() {
		slidingMenu.toggle();
	}
	
	@Override
	public final void onListScrolled(int direction) {
		new StringBuilder("XG--->ListViewDirection,bUITime=").append(appSettings.uiTime);
		// With uiTime above 0 the bottom bar follows scroll direction (1 shows it, 2 hides it);
		// otherwise a hidden bar is made visible again.
		if (appSettings != null && appSettings.uiTime > 0L) {
			if (direction == 1 && bottomLayout.getVisibility() == View.GONE) {
				bottomLayout.setVisibility(View.VISIBLE);
			} else if (direction == 2 && bottomLayout.getVisibility() != View.GONE) {
				bottomLayout.setVisibility(View.GONE);
			}
		}else if(bottomLayout != null && bottomLayout.getVisibility() == View.GONE){
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onTabSelected(int channelId) {
		currentChannelId = channelId;	
	}

	@Override
	public final void onRefreshStart() {
		// Message 53 rechecks and may clear the combine red point.
		handler.sendEmptyMessage(53);
	}

	@Override
	public final void openLeftMenu() {
		slidingMenu.toggle();
	}

	@Override
	public final void hideLoading() {
		dismissLoadingDialog();
	}
	
	@Override
	public final void onViewReady() {
		// Push intents are handled only once the fragment views are ready, then the ad alert check
		// is scheduled.
		Intent intent = getIntent();
		if (intent != null) {
			handlePushIntent(intent);
		}
		checkAlert();
    }

}
