/*
 * Shows the user's feedback messages and the support replies in a pull-to-refresh list with pinned
 * sections. loadMessages and requestRefresh both run fetchMessages. That method either posts
 * codeLoaded at once from stored database rows or sends a news request, whose reply goes to the
 * host activity as a DataCallback. The host then calls showLoadError, showCachedMessages or
 * sendCachedResult, and each posts a code that handleMessage turns into list, empty-notice and
 * toast updates read from AppDatabase. forceReload and lastCheckTime link these steps: once a
 * forced fetch finishes, the check time is stamped and saved through ConfigStore.
 * onActivityCreated must run before any load, since it creates the adapter and finds the views.
 */
package myzone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vendor.pulltorefresh.PullToRefreshListView;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import common.CommonHelper;
import fragment.BaseFragment;
import app.data.AppDatabase;
import app.data.ConfigStore;
import manage.AppManager;
import manage.NineApplication;
import model.FeedbackMessage;
import model.Holder;
import network.ApiRequest;
import network.DataCallback;
import network.RequestTask;
import widget.ExpandableTextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FeedbackFragment extends BaseFragment {

    /**
     * Notified each time feedback has been loaded and shown, so the host can clear its unread
     * marker.
     */
    public interface RefreshListener {
        void onFeedbackRead();
    }

    /**
     * Code posted after a load succeeds; it matches case 1 in handleMessage.
     */
    private final int codeLoaded = 1;
    private final int codeInit = 0;
    /**
     * Code for a reply that held no feedback segments; it matches case 3, which shows whatever the
     * database holds.
     */
    private final int codeCached = 3;
    private RefreshListener listener = null;
    private PinnedSectionListView pinnedListView = null;
    private LinearLayout emptyNoticeView = null;
    private LayoutInflater itemInflater = null;
    private FeedbackAdapter adapter = null;
    private PullToRefreshListView refreshListView;
    private ArrayList<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
    AppDatabase messageManager = null;
    boolean loading = false;
    /**
     * True while a network fetch is pending. It is set by requestRefresh and by fetchMessages when
     * it must go to the server, and it is cleared when the load finishes, so the check time is
     * stamped for that fetch only.
     */
    private boolean forceReload = false;
    /**
     * Lets only the first successful load start one follow-up refresh when the last check is old.
     */
    private boolean firstLoad = true;
    /**
     * Milliseconds of the last finished forced fetch, seeded from the saved config in
     * onActivityCreated and written back to it.
     */
    private long lastCheckTime = 0;
    /**
     * The application's disk-cache Holder, handed to switchTab through getMessageData and posted
     * by sendCachedResult.
     */
    private Holder messageData = null;

    @Override
    protected final void handleMessage(Message message) {
        super.handleMessage(message);
        // Every finished message ends the pull-to-refresh spinner, whatever code it carries.
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
        switch (message.what) {
            // Load error: the empty notice appears only when nothing is listed, so rows already
            // shown stay visible behind the toast.
            case 0:
                if (messages == null || !(messages.size() > 0)) {
                    emptyNoticeView.setVisibility(View.VISIBLE);
                }
                Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                //获取留言成功
                listener.onFeedbackRead();
                CommonHelper.setFeedbackShown(getActivity(), true);
                // Only a load that followed a forced fetch stamps and saves the check time; a
                // plain cache read leaves it as it was.
                if (forceReload) {
                    forceReload = false;
                    lastCheckTime = System.currentTimeMillis();
                    dataSession.lastFeedbackTime = lastCheckTime;
                    ConfigStore.save(getActivity());
                }
                emptyNoticeView.setVisibility(View.GONE);
                // The rows are read again from the database, and message.obj is not used.
                setMessages(AppDatabase.getInstance(getActivity()).getFeedbacks());
                boolean okRequest = false;
                // Only on the first load can an old check time start a forced refresh. Later loads
                // never do, so the refresh's own result does not start another one.
                if (firstLoad) {
                    okRequest = CommonHelper.isOlderThanTenMinutes(lastCheckTime);
                    firstLoad = false;
                }
                if (okRequest) {
                    requestRefresh();
                }
                break;
            // Reached when the server sent no feedback: the stored rows are shown, or the empty
            // notice when there are none.
            case 3:
                if (forceReload) {
                    forceReload = false;
                    lastCheckTime = System.currentTimeMillis();
                    dataSession.lastFeedbackTime = lastCheckTime;
                    ConfigStore.save(getActivity());
                }
                listener.onFeedbackRead();
                ArrayList<FeedbackMessage> list = AppDatabase.getInstance(getActivity())
                        .getFeedbacks();
                if (list.size() <= 0) {
                    emptyNoticeView.setVisibility(View.VISIBLE);
                } else {
                    setMessages(list);
                }
                break;
        }
    }

    /**
     * Clears the loading flag and posts code 0, the error case of handleMessage.
     */
    public final void showLoadError() {
        loading = false;
        handler.sendEmptyMessage(0);
    }

    /**
     * Posts codeCached, so handleMessage shows the stored rows after an empty reply.
     */
    public final void showCachedMessages() {
        loading = false;
        handler.sendEmptyMessage(codeCached);
    }

    /**
     * A null list is ignored, so the previous rows stay. The adapter is set on the list again on
     * each call, which makes the list rebuild its rows.
     */
    private void setMessages(ArrayList<FeedbackMessage> messages) {
        if (messages != null) {
            this.messages = messages;
            adapter.setItems(this.messages);
            pinnedListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true when a reload is due, whatever the name suggests. dataSession is loaded from
     * ConfigStore if it is missing, and the result is true only when it exists and
     * CommonHelper.isOlderThanTenMinutes accepts lastCheckTime. A check made 15 minutes ago gives
     * true, and switchTab then calls requestRefresh.
     */
    public final boolean isCacheValid() {
        if (dataSession == null) {
            dataSession = ConfigStore.load(AppManager.context);
        }
        return dataSession != null
                && CommonHelper.isOlderThanTenMinutes(lastCheckTime);
    }

    public final List<FeedbackMessage> getMessages() {
        return messages;
    }

    public final Holder getMessageData() {
        return messageData;
    }

    /**
     * Binds each FeedbackMessage to a row with title, question, reply, both times and an unread
     * dot. The question and reply texts expand and collapse, and their states are kept per
     * position so recycled rows can restore them.
     */
    public final class FeedbackAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * Read back as the question text's expanded state in getView; a position with no entry
         * reads false.
         */
        final SparseBooleanArray readFlags = new SparseBooleanArray();
        /**
         * Read back as the reply text's expanded state in getView; a position with no entry reads
         * false.
         */
        final SparseBooleanArray expandFlags = new SparseBooleanArray();
        final FeedbackFragment fragment = FeedbackFragment.this;
        private List<FeedbackMessage> items = null;

        public FeedbackAdapter() {
            if (items == null) {
                items = new ArrayList<FeedbackMessage>();
            }
        }

        @Override
        public final int getViewTypeCount() {
            return 2;
        }

        @Override
        public final int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        public final void setItems(List<FeedbackMessage> items) {
            // In effect the given list, null included, always replaces the current one; with null,
            // getCount returns 0 and getView returns null.
            if (items == null || this.items != items) {
                this.items = items;
            }
        }

        @Override
        public final boolean isItemViewTypePinned(int viewType) {
            return true;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (items == null) {
                return null;
            }
            ViewHolder holder;
            // position must lie inside items; getCount keeps the list from asking for rows beyond
            // it.
            FeedbackMessage message = items.get(position);
            // A new row inflates the layout and caches its views in a ViewHolder under the
            // R.id.tag key.
            if (convertView == null) {
                convertView = itemInflater.inflate(R.layout.item_message_center_feedback, null);
                holder = new ViewHolder();
                holder.redDot = (ImageView) convertView.findViewById(R.id.imageview_item_red);
                holder.askText = (ExpandableTextView) convertView.findViewById(R.id.textview_feedback_message_content_ask);
                holder.titleText = (TextView) convertView.findViewById(R.id.textview_feedback_title);
                holder.answerText = (ExpandableTextView) convertView.findViewById(R.id.textview_feedback_message_content_answer);
                holder.askTimeText = (TextView) convertView.findViewById(R.id.textview_ask_time);
                holder.answerTimeText = (TextView) convertView.findViewById(R.id.textview_answer_time);
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.feeback_root);
                convertView.setTag(R.id.tag, holder);
            } else {
                // A recycled row marks both texts as reused with a new tag object. It then
                // restores their expanded state from the per-position flags, so it does not keep
                // the state of the row it showed before.
                holder = (ViewHolder) convertView.getTag(R.id.tag);
                holder.askText.setTag(R.id.tag_expandable_text_view_reused, new Object());
                holder.askText.setExpanded(readFlags.get(position));
                holder.answerText.setTag(R.id.tag_expandable_text_view_reused, new Object());
                holder.answerText.setExpanded(expandFlags.get(position));
            }
            holder.askText.setTag(Integer.valueOf(position));
            // INVISIBLE rather than GONE keeps the dot's space in the layout for read rows.
            if (!message.read) {
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                holder.redDot.setVisibility(View.INVISIBLE);
            }

            holder.titleText.setText("【" + message.title + "】    消息回复");
            holder.askText.setText("您的反馈：\n  " + message.content);
            holder.askTimeText.setText(message.addTime);
            holder.answerText.setText("客服回复：\n  " + message.explain);
            holder.answerTimeText.setText(message.updateTime);
            // The listeners are made again on each bind, so they hold this row's holder, message
            // and position rather than those of the row the view was recycled from.
            holder.rootLayout.setOnClickListener(new FeedbackItemHideListener(this, holder, message));
            holder.askText.setOnExpandListener(new FeedbackTextStateExpandListener(this, position)).setOnCollapseListener(new FeedbackTextStateCollapseListener(this, position));
            holder.answerText.setOnExpandListener(new FeedbackTextExpandListener(this, position)).setOnCollapseListener(new FeedbackTextCollapseListener(this, position));
            return convertView;
        }
    }

    /**
     * Views of one row, found once when the row is inflated and reused each time the view is
     * recycled.
     */
    static final class ViewHolder {
        ImageView redDot = null;
        ExpandableTextView askText = null;
        ExpandableTextView answerText = null;
        TextView titleText = null;
        TextView askTimeText = null;
        TextView answerTimeText = null;
        LinearLayout rootLayout = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dataSession = ConfigStore.appConfig;
        // Without ConfigStore.appConfig nothing below is set up, and the adapter, list and
        // empty-notice views stay null.
        if (dataSession != null) {
            // The saved check time lets handleMessage and isCacheValid decide whether a refresh is
            // due.
            lastCheckTime = dataSession.lastFeedbackTime;
            messageData = ((NineApplication) AppManager.context).getDiskCache();
            itemInflater = LayoutInflater.from(AppManager.context);
            messageManager = AppDatabase.getInstance(getActivity());
            // ListView的初始化.
            View view = getView();
            // The list, its refresh listener and the adapter are set up only when the fragment has
            // a view. setMessages and clearMessages depend on them.
            if (view != null) {
                refreshListView = (PullToRefreshListView) view
                        .findViewById(R.id.listView_feedback_message);
                pinnedListView = refreshListView.getRefreshableView();
                refreshListView.setOnRefreshListener(new FeedbackRefreshListener(this));
                getActivity();
                adapter = new FeedbackAdapter();
            }
            View rootView = getView();
            if (rootView != null) {
                emptyNoticeView = (LinearLayout) rootView
                        .findViewById(R.id.list_feedback_message_center_empty_notice);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback_message, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement RefreshListener fails here with
        // ClassCastException.
        listener = (RefreshListener) activity;
    }

    /**
     * Chooses between the database and the network. With no forced reload and at least one stored
     * row, it posts codeLoaded at once. Otherwise it shows the spinner, sets forceReload so the
     * finished load stamps the check time, and sends a news request built from the saved max news
     * and notice ids. While the fragment is detached getActivity() is null, and nothing happens.
     * For example, loadMessages with three stored rows posts codeLoaded, but requestRefresh with
     * the same rows still goes to the network.
     */
    private void fetchMessages() {
        loading = true;
        AppDatabase dbManager = AppDatabase.getInstance(getActivity());
        ArrayList<FeedbackMessage> list = null;
        // A forced reload skips the database read and leaves list null, so the network branch is
        // taken.
        if (!forceReload) {
            list = dbManager.getFeedbacks();
        }

        int maxNoticeId;
        int maxNewId;
        if (getActivity() != null) {
            if (!forceReload && list != null && list.size() > 0) {
                loading = false;
                Message message = new Message();
                message.obj = list;
                message.what = codeLoaded;
                handler.sendMessage(message);
            } else {
                if (refreshListView != null) {
                    refreshListView.setRefreshing();
                }
                forceReload = true;
                loading = true;
                maxNoticeId = CommonHelper.getMaxNoticeId(getActivity());
                maxNewId = CommonHelper.getMaxNewsId(getActivity());
                new StringBuilder("XG--->SysMsgFragment,maxNewId=").append(maxNewId).append(",maxNoticeId=").append(maxNoticeId);
                JSONObject request = ApiRequest.newsRequest(maxNewId, maxNoticeId);
                // The host activity must implement DataCallback, and its onHolder
                // receives the reply.
                RequestTask task = new RequestTask(20, request, (DataCallback) getActivity());
                AppManager.submit(task);
            }
        }
    }

    /**
     * Called by the host after a reply with feedback rows. For a forced fetch it stamps and saves
     * the check time, then posts codeLoaded with the disk-cache holder as obj.
     */
    public final void sendCachedResult() {
        if (forceReload) {
            lastCheckTime = System.currentTimeMillis();
            dataSession.lastFeedbackTime = lastCheckTime;
            ConfigStore.save(getActivity());
        }
        Holder holder = messageData;
        loading = false;
        Message message = new Message();
        message.what = codeLoaded;
        message.obj = holder;
        handler.sendMessage(message);
    }

    /**
     * Always goes to the network, even when rows are stored.
     */
    public final void requestRefresh() {
        forceReload = true;
        fetchMessages();
    }

    /**
     * Uses the stored rows when there are any and otherwise falls through to the network.
     */
    public final void loadMessages() {
        forceReload = false;
        fetchMessages();
    }

    /**
     * Called after a delete-all. It drops the rows so the adapter reports zero items, and it shows
     * the empty notice; messages stays null until the next setMessages.
     */
    public final void clearMessages() {
        messages = null;
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        if (messages == null || !(messages.size() > 0)) {
            emptyNoticeView.setVisibility(View.VISIBLE);
        }
    }
}
