/*
 * Feeds a PinnedSectionListView from one flat list of GoodsItem rows: rows flagged header become
 * pinned section views that cannot be clicked, and the others become goods cards whose images load
 * through the shared ImageLoader. appendGoods adopts or extends the list and resets the scroll
 * marks. GoodsScrollListener, installed behind a PauseOnScrollListener, reads and writes the
 * package-private fields: categoryId, the two scroll marks, remainingItems, pendingVisibilityCheck
 * and the paging counters. reportVisibleGoods measures the on-screen children and passes the
 * mostly visible goods to the application's RecordManager, and clicks reach the caller's Handler
 * as Messages. After release the list and views are null, so the list methods must not run again.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import entryView.AppConstants;

import app.data.AppConfig;
import app.data.ConfigStore;
import common.CommonHelper;
import common.ImageOptions;
import model.GoodsItem;
import model.RecordManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import manage.NineApplication;

/**
 * Header rows are inflated with a null parent, and this annotation keeps lint from flagging that.
 */
@SuppressLint("InflateParams")
public final class GoodsAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter, AppConstants {
	/**
	 * ListView uses these values as recycler slot indexes, so they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	private final int goodsViewType = 0; // 0-商品
	private final int headerViewType = 1; // 1-头部
	Context context = null; // 上下文
	ArrayList<GoodsItem> goodsList = null; // 分类全部商品列表
	private LayoutInflater inflater = null; // 布局解析器
	int categoryId = 0; // 当前选中的栏目id
	/**
	 * onScroll uses firstScrollMark for category 0 and secondScrollMark for every other category.
	 * Each one stores the largest visible count seen so far, and a report fires only when that
	 * count grows.
	 */
	int firstScrollMark = 0; // 栏目0下记录到的最大可见项数
	int secondScrollMark = 0; // 其他栏目下记录到的最大可见项数
	private Handler handler = null;
	private PinnedSectionListView listView = null; // 商品列表
	/**
	 * Example: 40 rows, first visible 30, 8 visible gives 2. That is at most 5, so the next idle
	 * or fling state asks for another page.
	 */
	int remainingItems = 0; // 总项数 - (第一个可见项索引 + 可见数) = 剩余未显示的项数
	boolean pendingVisibilityCheck = false; // 是否需要上报首屏可见商品
	private boolean loadEnabled = true;
	private int currentPage = 1;
	private RecordManager exposureTracker = null; // 可见商品上报管理
	/**
	 * ImageLoadListener checks and appends to this after each load, which is why it is wrapped in
	 * a synchronized list.
	 */
	List<String> loadedImageUrls = null; // 已淡入显示过的图片地址
	boolean loadingMore = false; // 是否正在分页加载
	int loadedPage = 0; // 当前已加载了多少页
	int totalPages = 0; // 服务端通知总页数
	/**
	 * Static, so it is shared by every adapter instance; appendGoods sets it to true after each
	 * append.
	 */
	public static boolean needsReload = true;

	private ImageLoader imageLoader; // 图片异步加载器

	/**
	 * Field initializers run before the constructor body, so this is already set when it is
	 * wrapped below.
	 */
	AbsListView.OnScrollListener scrollListener = new GoodsScrollListener(this);

	public GoodsAdapter(Context context, Handler handler,
			PinnedSectionListView listView) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.handler = handler;
		this.listView = listView;
		imageLoader = ImageLoader.getInstance();

		loadedImageUrls = Collections
				.synchronizedList(new LinkedList<String>());
		// With pauseOnScroll false and pauseOnFling true, loading pauses only during flings, and
		// every scroll event is still forwarded to scrollListener.
		this.listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true,
				scrollListener));

		// The cast requires the application object to be a NineApplication, or the constructor
		// throws ClassCastException.
		NineApplication app = (NineApplication) context.getApplicationContext();
		exposureTracker = app.getExposures();
	}

	/**
	 * Header rows report false, so the list does not treat them as clickable or selectable.
	 */
	@Override
	public boolean isEnabled(int position) {
		final GoodsItem item = goodsList.get(position);
		boolean isItemEnabled = true;
		if (item.header) {
			isItemEnabled = false;
		}
		return isItemEnabled;
	}

	@Override
	public int getItemViewType(int position) {
		final GoodsItem item = goodsList.get(position);
		return item.header ? headerViewType : goodsViewType;
	}

	@Override
	public int getCount() {
		// A count of 0 before the first append keeps ListView from calling getView or
		// getItemViewType on the null list.
		return goodsList != null ? goodsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	/**
	 * Returns null when there is no list yet or the position is at or past the end.
	 */
	public GoodsItem getGoods(int position) {
		return goodsList != null && position < getCount() ? goodsList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == headerViewType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stores the bound position on the item itself, and this is refreshed on every bind.
		final GoodsItem item = goodsList.get(position);
		item.row = position;
		final int type = getItemViewType(position);
		if (type == headerViewType) {
			HeaderViewHolder holder = null;
			// A recycled view without the header's date view is a goods row, so a new header is
			// inflated rather than casting the wrong holder.
			if (convertView == null || convertView.findViewById(R.id.text_date) == null) {
				convertView = inflater.inflate(
						R.layout.item_goods_list_header, null);
				holder = new HeaderViewHolder();
				holder.dateText = (TextView) convertView
						.findViewById(R.id.text_date);
				holder.noticeText = (TextView) convertView
						.findViewById(R.id.text_notice);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			// Markup is stripped first, and only the text after the last 年 is shown; for "X年Y"
			// that is "Y". Without 年, lastIndexOf gives -1 and substring(0) keeps the whole text.
			if (!CommonHelper.isEmptyOrNull(item.dateStr)) {
				// 返回解析后的日期（取"年"之后的部分）
				Spanned dateHtml = Html.fromHtml(item.dateStr);
				String dateText = dateHtml.toString();
				String[] array = dateText.split("年");
				int index = dateHtml.toString().lastIndexOf("年");
				dateText = dateHtml.toString().substring(index + 1);
				holder.dateText.setText(dateText);
			} else {
				holder.dateText.setText("");
			}
			if (!CommonHelper.isEmptyOrNull(item.catTitle)) {
				holder.noticeText.setText(Html.fromHtml(item.catTitle));
			} else {
				holder.noticeText.setText("");
			}
		} else {
			GoodsViewHolder holder = null;
			// Same recycling check for goods rows, using the title view as the marker.
			if (convertView == null || convertView.findViewById(R.id.textview_notice) == null) {
				convertView = inflater.inflate(
						R.layout.item_goods_shopping_list, parent, false);
				holder = new GoodsViewHolder();
				holder.notice = (TextView) convertView
						.findViewById(R.id.textview_notice);
				holder.count = (TextView) convertView
						.findViewById(R.id.text_count);
				holder.goodsImage = (ImageView) convertView
						.findViewById(R.id.imageview_goods_pic);
				holder.orderCount = (TextView) convertView
						.findViewById(R.id.text_order_count);
				holder.price = (TextView) convertView
						.findViewById(R.id.text_price);
				holder.originalPrice = (TextView) convertView
						.findViewById(R.id.text_original_price);
				holder.rootLayout = (LinearLayout) convertView
						.findViewById(R.id.layout_root_content);
				holder.discount = (TextView) convertView
						.findViewById(R.id.text_discount);
				holder.freeShipping = (TextView) convertView
						.findViewById(R.id.tv_baoyou);
				holder.sourceIcon = (ImageView) convertView
						.findViewById(R.id.iv_goods_source);
				holder.buySale = (TextView) convertView
						.findViewById(R.id.tv_buy_sale);
				holder.specialLayout = (RelativeLayout) convertView
						.findViewById(R.id.goodls_rl_special);
				holder.specialText = (TextView) convertView
						.findViewById(R.id.goodls_tv_special_text);
				holder.vipPrice = (TextView) convertView
						.findViewById(R.id.text_vip_price);
				convertView.setTag(holder);
			} else {
				holder = (GoodsViewHolder) convertView.getTag();
			}

			if (position < goodsList.size()) {

				// 更新UI进行数据设置
				holder.orderCount.setText(item.buyNum);
				holder.price.setText("\uffe5" + item.price);
				holder.originalPrice.setText("\uffe5" + item.originalPrice);
				// The strike-through flag stays on the recycled view's paint, and every goods bind
				// sets it again.
				holder.originalPrice.getPaint().setStrikeThruText(true);
				holder.discount.setText(item.discount);
				holder.notice.setText(item.title);
				int freeShipping = item.isBaoyou;
				int buySale = item.regiment;
				// Both branches set visibility, because a recycled row would otherwise keep the
				// badges of the item it showed before.
				holder.freeShipping.setVisibility(freeShipping == 1 ? View.VISIBLE
						: View.GONE);
				holder.buySale.setVisibility(buySale == 1 ? View.VISIBLE
						: View.GONE);
				// 判断是否是vip 有的话显示vip
				holder.vipPrice.setVisibility(item.isVip == 1 ? View.VISIBLE
						: View.GONE);
				// 判断是否有 特殊标注
				holder.specialLayout
						.setVisibility(CommonHelper
								.isEmptyOrNull(item.shopTip) ? View.GONE
								: View.VISIBLE);
				// When the tip is empty the text is left stale, but its layout was just hidden, so
				// nothing old shows.
				String specialText = item.shopTip;
				if (!CommonHelper.isEmptyOrNull(specialText)) {
					holder.specialText.setText(specialText);
				}
				int fromSource = item.source;
				// 设置来源的图标
				new StringBuilder("XG--->GoodsAdapter--->fromSource=").append(fromSource);
				// Only the values 1 and 2 set an icon. Any other value shows none.
				if (fromSource == 1) {
					holder.sourceIcon
							.setImageResource(R.drawable.ico_taobao);
				} else if (fromSource == 2) {
					holder.sourceIcon
							.setImageResource(R.drawable.ico_tmall);
				} else {
					// Clearing the drawable stops a recycled row from keeping the previous item's
					// source icon.
					holder.sourceIcon.setImageDrawable(null);
				}

				// 对于第一个Item，设置为序号1，第二个为序号2，以此类推
				holder.count.setText(String.valueOf(position + 1));
				holder.count.getBackground().setAlpha(0x5a);
				DisplayImageOptions options = ImageOptions
						.getDisplayOptions(R.drawable.ic_item_list_default_bg);
				ImageView imageView = holder.goodsImage;
				// Wrapping the view lets the loader tie the request to this ImageView, so
				// rebinding a recycled row replaces that view's earlier request.
				ImageViewAware imageAware = new ImageViewAware(
						imageView);
				imageLoader.displayImage(item.bigImg,
								imageAware, options, new ImageLoadListener(this));
				// Each bind creates a new listener, so a recycled row never reports the position
				// it held before.
				ItemClickListener listener = new ItemClickListener(position);
				holder.rootLayout.setOnClickListener(listener);
			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * The marks are reset only when the category really changes; setting the same id again keeps
	 * them.
	 */
	public void setCategory(int id) {
		// 切换分类，还原记录
		if (categoryId != id) {
			firstScrollMark = 0;
			secondScrollMark = 0;
		}
		categoryId = id;
	}

	/**
	 * Empties the same list object without calling notifyDataSetChanged, so the ListView keeps its
	 * old count until something notifies it.
	 */
	public void clearGoodsList() {
		if (goodsList != null && goodsList.size() > 0) {
			new StringBuilder("XG--->clearCategoryList--->clear size=")
					.append(goodsList.size());
			goodsList.clear();
		}
	}

	/**
	 * The next onScroll whose visible count exceeds the current category's mark reports once and
	 * then clears this flag.
	 */
	public void markPendingCheck() {
		pendingVisibilityCheck = true;
	}

	/**
	 * Returns early after release, without a tracker, or when exposure is off in
	 * ConfigStore.appConfig. Otherwise it takes the tallest child height as the reference.
	 * Example: tallest 300 gives a limit of 270. A row showing 250 px fails that limit, but if its
	 * own height is 260 it still counts, since 250 > 239.2, which is 92%.
	 */
	void reportVisibleGoods() {
		AppConfig config = ConfigStore.appConfig;
		if (context == null || exposureTracker == null
				|| config == null
				|| !config.exposureEnabled) {
			return;
		}
		RecordManager manager = exposureTracker;
		Rect vRect = new Rect();
		View vItem = null;
		int vHeight = 0;
		if (vHeight <= 0) {
			int topIndex = listView.getChildCount();
			for (int i = 0; i < topIndex; i++) {
				vItem = listView.getChildAt(i);
				if (vItem != null) {
					vItem.getDrawingRect(vRect);
					if (vRect.height() > vHeight)
						// 子项最大高度
						vHeight = vRect.height();

				}
			}
		}
		// With no children or only zero-height children there is nothing to measure.
		if (vHeight <= 0) {
			return;
		}
		int baseLimit = vHeight * 9 / 10;
		ArrayList<GoodsItem> newItems = null;
		// Only children tagged with a GoodsViewHolder are counted, so pinned headers and foreign
		// views are skipped.
		for (int i = 0, last = listView.getChildCount(); i < last; i++) {
			vItem = listView.getChildAt(i);
			// 如果子项有记录
			if (vItem != null
					&& vItem.getTag() != null
					&& (vItem.getTag() instanceof GoodsViewHolder)) {
				boolean fullVisible = false;
				vItem.getLocalVisibleRect(vRect);
				int height = vRect.height();
				// 可见部分超过最大子项高度的90%
				if (height > baseLimit) {
					fullVisible = true;
				} else {
					// 再次验证当前子项整个高度
					Rect itemRect = new Rect();
					vItem.getDrawingRect(itemRect);
					int vItemHeight = itemRect.height();
					if (vItemHeight > 0) {
						// 可见部分超过整个子项92%高度
						double limit = vItemHeight * 0.92;
						if (height > limit) {
							fullVisible = true;
						}
					}
				}
				// 如果记录可见子项
				if (fullVisible) {
					// ListView positions include its own header views, so they are subtracted to
					// get the adapter index.
					GoodsItem item = getGoods(listView.getPositionForView(vItem) - listView.getHeaderViewsCount());
					if (item != null) {
						if (newItems == null) {
							newItems = new ArrayList<GoodsItem>();
						}
						newItems.add(item);
					}
				}
			}
		}
		// addRecords is called only when at least one goods row qualified.
		if (newItems != null) {
			manager.addRecords(context, newItems, !loadEnabled,
					currentPage);
			newItems.clear();
		}
	}

	/**
	 * The root layout is a LinearLayout, so clicks wired up in getView send what 3 with the row
	 * position in arg1. The message is dropped once release has cleared the handler.
	 */
	final class ItemClickListener implements View.OnClickListener {
		int position = -1;

		public ItemClickListener(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View view) {
			Message msg = new Message();
			msg.arg1 = this.position;
			if (view instanceof LinearLayout) {
				msg.what = 3;
			} else {
				msg.what = 4;
			}
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * reportVisibleGoods uses this tag type to tell goods rows from headers.
	 */
	public final static class GoodsViewHolder { // 商品列表项布局
		public TextView notice = null;
		public TextView count = null;
		public ImageView goodsImage = null;
		public TextView orderCount = null;
		public TextView price = null;
		public TextView originalPrice = null;
		public LinearLayout rootLayout = null;
		public TextView discount = null;
		public TextView freeShipping = null;
		public ImageView sourceIcon = null;
		public TextView buySale = null;
		public TextView vipPrice = null;
		public RelativeLayout specialLayout;// 包含特殊标注的layout
		public TextView specialText;// 特殊标注
	}

	public static final class HeaderViewHolder { // 商品列表头部项布局
		TextView dateText;
		TextView noticeText;
	}

	/**
	 * The first non-null list is adopted by reference, so later appends change the caller's list.
	 * Passing the adapter's own list again is ignored, which avoids doubling it. The marks are
	 * reset and the view refreshed even when list is null.
	 */
	public void appendGoods(ArrayList<GoodsItem> list) {
		// 添加获取到的服务端数据
		if (list != null && goodsList != list && list != null
				) {
			new StringBuilder("XG---list SIZE=").append(list.size());
			if (goodsList == null) {
				goodsList = list;
			} else {
				goodsList.addAll(list);
			}
		}
		// 数据增加后，重置分类记录的滚动标记，数据刷新后，需要重新计算滚动边界值
		firstScrollMark = 0;
		secondScrollMark = 0;
		GoodsAdapter.needsReload = true;
		notifyDataSetChanged();
	}

	/**
	 * Clearing loadingMore lets the scroll listener ask for another page. Example: loadedPage 2 of
	 * totalPages 5 allows the next request.
	 */
	public void setPageInfo(int loadedPage, int totalPages) {
		this.loadingMore = false;
		this.loadedPage = loadedPage; // 已经加载了多少页
		this.totalPages = totalPages; // 服务端最大分页数
	}

	/**
	 * Stopping the loader and removing the scroll listener ends the callbacks that read this
	 * adapter's fields.
	 */
	public void release() {
		handler = null;
		context = null;
		goodsList = null;
		inflater = null;
		if (listView != null) {
			listView.setOnScrollListener(null);
			listView = null;
		}
		if (imageLoader != null) {
			imageLoader.stop();
			imageLoader = null;
		}
	}
}
