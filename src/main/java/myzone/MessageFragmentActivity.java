/*
 * Hosts the system-message and feedback tabs of the message center and serves as the network
 * callback for both fragments. A tab change runs switchTab, which shows one fragment and decides
 * whether it loads, refreshes or does nothing. currentTab then decides where each reply, error and
 * delete goes. onHolder writes a reply's entries and segments to the database, stores the last
 * row's level and id as the max notice and news ids, raises the red dots and posts msgData.
 * handleMessage copies the reply into the application's cache holders and tells the current
 * fragment to reload or to report an empty or failed result.
 */
package myzone;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.xg.jm.R;

import common.CommonHelper;
import app.data.AppDatabase;
import entryView.CommonActivity;
import callback.ResultCallback;
import manage.NineApplication;
import model.Anchor;
import model.FeedbackMessage;
import model.Holder;
import network.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class MessageFragmentActivity extends CommonActivity implements View.OnClickListener, DataCallback,
        FeedbackFragment.RefreshListener, SysMsgFragment.SysMsgDataListener {

    /**
     * Dialog id of the deleting progress dialog; msgDismissDialog removes it.
     */
    final int requestCodeDialog = 105;
    final int msgLoadError = 0;
    final int msgData = 1;
    final int msgDismissDialog = 2;
    /**
     * Each red-dot code changes the dot's visibility together with its saved shown flag.
     */
    final int msgShowSystemDot = 3;
    final int msgShowFeedbackDot = 4;
    final int msgHideSystemDot = 5;
    final int msgHideFeedbackDot = 6;
    final int msgSpare = 7;
    SysMsgFragment systemFragment = null;
    FeedbackFragment feedbackFragment = null;
    private ActionReceiver receiver = null;
    private TextView deleteAllButton = null;
    private List<Fragment> fragments = null;
    /**
     * 0 for the system tab and 1 for feedback; switchTab sets it, and handleMessage and onClick
     * read it to route replies, errors and deletes.
     */
    int currentTab = 0;
    private ImageView systemRedDot = null;
    private ImageView feedbackRedDot = null;
    /**
     * Application-wide caches: systemData is the memory cache and feedbackData the disk cache, and
     * handleMessage refills both from each reply.
     */
    private Holder systemData = null;
    private Holder feedbackData = null;
    private RadioGroup tabGroup = null;
    RadioButton systemTab = null;
    RadioButton feedbackTab = null;

    /**
     * Checks the feedback tab button and unchecks the system one.
     */
    static void checkFeedbackTab(MessageFragmentActivity activity) {
        activity.systemTab.setChecked(false);
        activity.feedbackTab.setChecked(true);
    }

    // Shows the fragment of the checked tab and loads or refreshes its messages
    static void switchTab(MessageFragmentActivity activity, int checkedId) {
        // Each branch hides the other fragment and adds its own only if it is not added yet.
        // commitAllowingStateLoss lets a switch after onSaveInstanceState go through without
        // throwing.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (checkedId == R.id.radiobutton_system) {
            activity.currentTab = 0;
            transaction.hide(activity.feedbackFragment);
            if (!activity.systemFragment.isAdded()) {
                transaction.add(R.id.layout_middle_message_center, activity.systemFragment);
            }
            transaction.show(activity.systemFragment).commitAllowingStateLoss();
            // A true hasData means the last check is stale and always leads to
            // forceRefresh. With cached entries and a recent check nothing is loaded; with an
            // empty cache and a recent check the store is reloaded.
            boolean cacheValid = activity.systemFragment.hasData();
            Holder data = activity.systemFragment.getMessageStore();
            if (data == null) {
                activity.systemFragment.forceRefresh();
            } else if (data.getEntries().size() <= 0) {
                if (cacheValid) {
                    activity.systemFragment.forceRefresh();
                } else {
                    activity.systemFragment.loadMessages();
                }
            } else if (cacheValid) {
                activity.systemFragment.forceRefresh();
            }
        } else if (checkedId == R.id.radiobutton_feedback) {
            activity.currentTab = 1;
            transaction.hide(activity.systemFragment);
            if (!activity.feedbackFragment.isAdded()) {
                transaction.add(R.id.layout_middle_message_center, activity.feedbackFragment);
            }
            transaction.show(activity.feedbackFragment).commitAllowingStateLoss();
            // When the screen was opened from a push, the feedback tab always fetches from the
            // network.
            if (activity.getIntent().getBooleanExtra("FromPush", false)) {
                activity.feedbackFragment.requestRefresh();
            } else {
                // Each branch below calls requestRefresh when isCacheValid is true and
                // loadMessages when it is false, except a null holder, which always refreshes. For
                // example, a check made 5 minutes ago with a filled holder calls loadMessages,
                // which shows the stored rows if there are any.
                boolean cacheValid = activity.feedbackFragment.isCacheValid();
                Holder data = activity.feedbackFragment.getMessageData();
                if (data == null) {
                    activity.feedbackFragment.requestRefresh();
                } else if (data != null && data.getSegments().size() > 0) {
                    if (cacheValid) {
                        activity.feedbackFragment.requestRefresh();
                    } else {
                        activity.feedbackFragment.loadMessages();
                    }
                } else if (cacheValid) {
                    activity.feedbackFragment.requestRefresh();
                } else {
                    activity.feedbackFragment.loadMessages();
                }
            }
        }
    }

    /**
     * Each delete runnable runs on a new thread, outside the caller's thread.
     */
    static void startDeleteThread(MessageFragmentActivity activity) {
        new Thread(new DeleteNoticeMessagesRunnable(activity)).start();
    }

    static void startClearThread(MessageFragmentActivity activity) {
        new Thread(new DeleteSystemMessagesRunnable(activity)).start();
    }

    @Override
    protected final void handleMessage(Message message) {
        super.handleMessage(message);
        Holder tempHolder = null;
        switch (message.what) {
            // Reply from onHolder. When the current tab's part is empty, only that fragment is
            // told to finish. Otherwise the reply is copied into the tab's cache holder and the
            // fragment reloads. Routing follows the tab shown now, not the tab that sent the
            // request.
            case msgData:
                Holder holder = (Holder) message.obj;
                if (holder != null) {
                    if (currentTab == 0 && holder.getEntries().size() <= 0) {
                        systemFragment.onRequestComplete();
                    } else if (currentTab == 1
                            && holder.getSegments().size() <= 0) {
                        feedbackFragment.showCachedMessages();
                    } else {
                        if (currentTab == 0) {
                            tempHolder = systemData;
                        } else if (currentTab == 1) {
                            tempHolder = feedbackData;
                        }
                        if (tempHolder != null) {
                            // Both lists are copied, so the cache holder gets the system entries
                            // and the feedback segments of the same reply; the reply object is
                            // cleared after the copy.
                            tempHolder.clear(false);
                            tempHolder.getSegments().addAll(holder.getSegments());
                            tempHolder.getEntries().addAll(holder.getEntries());
                            holder.clear(true);
                        }
                        // onHolder already wrote the rows to the database, so the
                        // fragments reload from there.
                        if (currentTab == 0) {
                            if (systemFragment != null) {
                                systemFragment.reloadFromStore();
                            }
                        } else if (currentTab == 1 && feedbackFragment != null) {
                            feedbackFragment.sendCachedResult();
                        }
                    }
                }
                break;
            case msgLoadError:
                // Errors go to whichever tab is showing now.
                if (currentTab == 0) {
                    systemFragment.onRequestError();
                } else if (currentTab == 1) {
                    feedbackFragment.showLoadError();
                }
                break;
            case msgDismissDialog:
                // Posted after a delete: closes the progress dialog and empties the current tab's
                // list, and currentTab above 0 means feedback.
                removeDialog(requestCodeDialog);
                if (currentTab > 0) {
                    if (feedbackFragment != null) {
                        feedbackFragment.clearMessages();
                    }
                } else if (systemFragment != null) {
                    systemFragment.setMessages(null);
                }
                break;
            case msgShowSystemDot:
                systemRedDot.setVisibility(View.VISIBLE);
                CommonHelper.setSystemShown(this, true);
                break;
            case msgShowFeedbackDot:
                feedbackRedDot.setVisibility(View.VISIBLE);
                CommonHelper.setFeedbackShown(this, true);
                break;
            case msgHideSystemDot:
                systemRedDot.setVisibility(View.GONE);
                CommonHelper.setSystemShown(this, false);
                break;
            case msgHideFeedbackDot:
                feedbackRedDot.setVisibility(View.GONE);
                CommonHelper.setFeedbackShown(this, false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center_tab);

        // The same application caches are refilled in handleMessage on every reply.
        systemData = ((NineApplication) getApplication()).getMemoryCache();
        feedbackData = ((NineApplication) getApplication()).getDiskCache();

        deleteAllButton = (TextView) findViewById(R.id.tv_delete_all);
        deleteAllButton.setOnClickListener(this);
        LinearLayout backButton = (LinearLayout) findViewById(R.id.layout_message_back);
        backButton.setOnClickListener(this);
        systemRedDot = (ImageView) findViewById(R.id.imageview_system_red_point);
        feedbackRedDot = (ImageView) findViewById(R.id.imageview_feedback_red_point);
        systemTab = (RadioButton) findViewById(R.id.radiobutton_system);
        feedbackTab = (RadioButton) findViewById(R.id.radiobutton_feedback);
        tabGroup = (RadioGroup) findViewById(R.id.radiogroup_message);
        tabGroup.setOnCheckedChangeListener(new MessageTabCheckListener(this));
        AppDatabase dbManager = AppDatabase.getInstance(this);
        ArrayList<Anchor> messages = dbManager.loadSystemMessages();
        ArrayList<FeedbackMessage> feedbacks = dbManager
                .loadFeedbacks();
        // A red dot starts shown only if its saved shown flag is set and the database still has
        // rows of that kind.
        boolean checkSystem = CommonHelper.isSystemShown(this);
        boolean checkFeedback = CommonHelper.isFeedbackShown(this);
        if (checkSystem && messages.size() > 0) {
            systemRedDot.setVisibility(View.VISIBLE);
        }
        if (checkFeedback && feedbacks.size() > 0) {
            feedbackRedDot.setVisibility(View.VISIBLE);
        }
        // Each activity instance creates its own fragments, since these fields start null.
        if (systemFragment == null) {
            systemFragment = new SysMsgFragment();
        }
        if (feedbackFragment == null) {
            feedbackFragment = new FeedbackFragment();
        }
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        // A recreated screen drops the fragments restored from its saved state: new ones take their place.
        List<Fragment> restored = fManager.getFragments();
        if (restored != null) {
            for (Fragment fragment : restored) {
                if (fragment != null) transaction.remove(fragment);
            }
        }
        transaction.add(R.id.layout_middle_message_center, systemFragment);
        transaction.add(R.id.layout_middle_message_center, feedbackFragment);
        // The system tab is shown first, which matches currentTab's starting value of 0.
        transaction.show(systemFragment).hide(feedbackFragment).commitAllowingStateLoss();
        // PushIntentRunnable runs 500 ms later through a Handler made here.
        new Handler().postDelayed(new PushIntentRunnable(this), 500);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        currentTab = 0;
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (systemFragment != null) {
            systemFragment = null;
        }
        if (feedbackFragment != null) {
            feedbackFragment = null;
        }
    }

    private void showRedDot(int page) {
        // Page 0 is the system tab, and any other value is the feedback tab.
        if (page == 0) {
            handler.sendEmptyMessage(msgShowSystemDot);
        } else {
            handler.sendEmptyMessage(msgShowFeedbackDot);
        }
    }

    private void hideRedDot(int page) {
        if (page == 0) {
            handler.sendEmptyMessage(msgHideSystemDot);
        } else {
            handler.sendEmptyMessage(msgHideFeedbackDot);
        }
    }

    @Override
    public final void onHolder(ResultCallback<Holder> resultCallback) {
        super.onHolder(resultCallback);
        // Nothing is posted once the activity is finishing or has no handler.
        if (isFinishing() || handler == null) {
            return;
        }
        // Only a reply with code 100 and data counts as a success; anything else, null included,
        // posts msgLoadError.
        if (resultCallback == null || resultCallback.data == null
                || resultCallback.code != 100) {
            handler.sendEmptyMessage(msgLoadError);
        } else {
            Holder holder = resultCallback.data;
            if (holder != null) {
                AppDatabase db = AppDatabase.getInstance(this);
                ArrayList<Anchor> messages = holder
                        .getEntries();
                ArrayList<FeedbackMessage> feedbacks = holder
                        .getSegments();
                ArrayList<Anchor> oldMessages = db.loadSystemMessages();
                ArrayList<FeedbackMessage> oldFeedbacks = db
                        .loadFeedbacks();
                int oldMessageCount = oldMessages.size();
                int oldFeedbackCount = oldFeedbacks.size();
                int messageCount = messages != null ? messages.size() : 0;
                int feedbackCount = feedbacks != null ? feedbacks.size() : 0;
                // With no stored system messages the reply is saved as it is; otherwise
                // insertNewSystemMessages merges it with the old rows. Either way the last entry's
                // level becomes the max notice id for the next request, and the dot is raised,
                // while an empty part changes nothing. For example, 4 entries arriving onto 10
                // stored rows call insertNewSystemMessages(10, old, new).
                if (oldMessageCount <= 0) {
                    //系统消息
                    if (messageCount > 0) {
                        db.saveSystemMessages(messages);
                        CommonHelper.setMaxNoticeId(this,
                                messages.get(messages.size() - 1).level);
                        showRedDot(0);
                    }
                } else {
                    //系统消息有缓存
                    if (messageCount > 0) {
                        db.insertNewSystemMessages(oldMessageCount, oldMessages,
                                messages);
                        CommonHelper.setMaxNoticeId(this,
                                messages.get(messages.size() - 1).level);
                        showRedDot(0);
                    }
                }
                // Feedback follows the same pattern, with the last segment's id saved as the max
                // news id.
                if (oldFeedbackCount <= 0) {
                    //反馈
                    if (feedbackCount > 0) {
                        db.saveFeedbacks(feedbacks);
                        CommonHelper.setMaxNewsId(this,
                                feedbacks.get(feedbacks.size() - 1).id);
                        showRedDot(1);
                    }
                } else {
                    //反馈有缓存
                    if (feedbackCount > 0) {
                        db.insertNewFeedbacks(oldFeedbackCount, oldFeedbacks,
                                feedbacks);
                        CommonHelper.setMaxNewsId(this,
                                feedbacks.get(feedbacks.size() - 1).id);
                        showRedDot(1);
                    }
                }
                // msgData is posted even when both parts were empty, so the waiting fragment
                // always gets an answer.
                Message message = new Message();
                message.what = msgData;
                message.obj = holder;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case requestCodeDialog:
                ProgressDialog loadingDialog = new ProgressDialog(this, R.style.progress_dialog);
                dialog = loadingDialog;
                loadingDialog.setMessage(getText(R.string.str_deleteing));
                loadingDialog.show();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_message_back:
                finish();
                break;
            case R.id.tv_delete_all:
                // Delete-all only shows a toast when the current tab has no stored rows. Otherwise
                // it fills the loading dialog with the confirm layout and wires up the cancel and
                // confirm buttons.
                AppDatabase dbManager = AppDatabase.getInstance(this);
                ArrayList<FeedbackMessage> feedbacks = dbManager.loadFeedbacks();
                ArrayList<Anchor> messages = dbManager.getSystemMessages();
                if (currentTab == 0) {
                    if (!(messages.size() > 0)) {
                        Toast.makeText(this, getString(R.string.str_delete_msg_tips),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (currentTab == 1) {
                    if (!(feedbacks.size() > 0)) {
                        Toast.makeText(this, getString(R.string.str_delete_msg_tips),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                showLoadingDialog(true);
                loadingDialog.setContentView(R.layout.dlg_message_center_delete);
                TextView cancelButton = (TextView) loadingDialog
                        .findViewById(R.id.dlg_message_center_btn_left);
                cancelButton.setOnClickListener(new MessageActivityActionListener(this));

                TextView confirmButton = (TextView) loadingDialog
                        .findViewById(R.id.dlg_message_center_btn_right);
                confirmButton.setOnClickListener(new MessageDeleteClickListener(this));

                break;
            default:
                break;
        }
    }

    @Override
    public final void onDataChanged() {
        hideRedDot(0);
    }

    @Override
    public final void onFeedbackRead() {
        hideRedDot(1);
    }

    private final class ActionReceiver extends BroadcastReceiver {
        MessageFragmentActivity activity = null;

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (!activity.isFinishing() && activity.handler != null && intent != null) {
                String action = intent.getAction();
                if (!action.equals(" ") && !action.equals(" ")) {
                    action.equals(" ");
                }
            }
        }
    }
}
