/*
 * Binds a list of Section objects to a pinned-section list in two row kinds: a selected section
 * becomes a banner row that the list pins, any other becomes a goods row showing one or two items
 * from its pages. Images load through the shared ImageLoader with listeners that fade each URL in
 * once and record it in loadedUrls. A click on a goods half is posted to the Handler with the row
 * position and item. TopicScrollListener reads categoryId and updates the scroll counters here;
 * setGoodsList resets them and release drops the context, list, handler, view and loader.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import common.CommonHelper;
import common.ImageOptions;
import entryView.AppConstants;
import manage.AppManager;
import model.GoodsItem;
import model.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 专题
 */
public final class TopicGoodsAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, AppConstants{
    /**
     * Returned by getItemViewType for selected sections; those rows use the banner layout and are
     * the only type reported as pinned.
     */
    private final int normalViewType = 1;
    /**
     * Type for unselected sections, drawn with the goods layout; together with normalViewType it
     * makes up the two types getViewTypeCount reports.
     */
    private final int emptyViewType = 0;
    private final int maxViewType = 5;
    
    Context context = null;
    private ArrayList<Section> goodsList = null;
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader;
    /**
     * Selects which of maxScrollY or maxScrollYAlt the scroll listener updates; setGoodsList sets
     * it back to 0.
     */
    int scrollMode = 0;
    /**
     * 当前列表的category_id
     */
    int categoryId = 99;
    /**
     * Largest visibleItemCount seen while scrollMode is 0, raised by TopicScrollListener and reset
     * to 0 by setGoodsList.
     */
    int maxScrollY = 0;
    int maxScrollYAlt = 0;
    /**
     * Holds each URL that has already faded in; the image listeners check it and add to it, so an
     * image that loads again after its row is recycled appears without the animation.
     */
    List<String> loadedUrls;
    /**
     * Initialised at its declaration, which runs before the constructor body, so it already exists
     * when the constructor wraps it in PauseOnScrollListener.
     */
    AbsListView.OnScrollListener scrollListener = new TopicScrollListener(this);
    private Handler handler = null;
    private PinnedSectionListView listView = null;
    
    @Override
    public final Object getItem(int position) {
        return (goodsList != null && position < getCount() ? goodsList.get(position) : null);
    }
    
    public TopicGoodsAdapter(Context context, Handler handler, PinnedSectionListView listView){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.handler = handler;
        imageLoader = ImageLoader.getInstance();
        loadedUrls = Collections.synchronizedList(new LinkedList<>());
        this.listView = listView;
        // With these flags the loader keeps loading during touch scrolling and pauses during
        // flings, and every scroll event is forwarded on to scrollListener.
        this.listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true, scrollListener));
    }
    
    @Override
    public final int getCount() {
        // Before setGoodsList or after release this is 0, so the list asks for no rows and getView
        // is never reached with a null list.
        return goodsList != null? goodsList.size() : 0;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public final int getItemViewType(int position) {
        // The type depends only on section.selected: selected gives 1 (banner), anything else
        // gives 0 (goods row).
        Section section = goodsList.get(position);
        if (section.selected){
            return normalViewType;
        }
        
        return emptyViewType;
    }
    
    /**
     * Implements PinnedSectionListView.PinnedSectionListAdapter. Returns true only for the head type.
     */
    @Override
    public final boolean isItemViewTypePinned(int viewType) {
        return viewType == normalViewType;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HeadHolder headHolder = null;
        Section currentSection = null;
        currentSection = goodsList.get(position);
        if(getItemViewType(position) == normalViewType){
            //head
            if(convertView == null || convertView.findViewById(R.id.iv_topic_head) == null) {
                convertView = inflater.inflate(R.layout.activity_topic_goods_item_head, parent,false);
                headHolder = new HeadHolder();
                headHolder.image = ((ImageView) convertView.findViewById(R.id.iv_topic_head));
                convertView.setTag(headHolder);
            }else{
                headHolder = (HeadHolder) convertView.getTag();
            }
            // With no host URL the banner is still sized appFlag/7 (a 1080 px screen gives 154
            // px). This keeps head rows the same height whether or not they have an image.
            if(CommonHelper.isEmptyOrNull(currentSection.host)){
                // Cancelling keeps an earlier image request for this recycled view from filling it
                // after it has been blanked.
                imageLoader.cancelDisplayTask(headHolder.image);
                headHolder.image.setImageDrawable(null);
                headHolder.image.setBackgroundColor(Color.WHITE);
                int  headHeight = AppManager.appFlag/7;
                LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(AppManager.appFlag, headHeight);
                headHolder.image.setLayoutParams(headParams);
            }else{
                headHolder.image.setBackgroundColor(Color.WHITE);
                DisplayImageOptions options = ImageOptions.getDisplayOptions(R.drawable.ad_goods_default);
                LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(AppManager.appFlag, AppManager.appFlag/7);
                headHolder.image.setLayoutParams(headParams);
                ImageViewAware imageAware = new ImageViewAware(headHolder.image);
                // On completion HeadImageLoadListener fades the banner in only if this URL is not
                // yet in loadedUrls.
                imageLoader.displayImage(currentSection.host, imageAware, options, new HeadImageLoadListener(this));
            }
        }else{
            //double
            int count = currentSection.getPages().size();
            DoubleItemHolder doubleHolder = null;
            
            // Checks for a view from the goods layout so a recycled banner is never cast to
            // DoubleItemHolder.
            if(convertView == null || convertView.findViewById(R.id.layout_topic_goods) == null) {
                convertView = inflater.inflate(R.layout.activity_topic_goods_double_item, parent,false);
                doubleHolder = new DoubleItemHolder();
                doubleHolder.doubleItemRoot = ((LinearLayout)convertView.findViewById(R.id.topic_double_item_root));
                doubleHolder.leftContainer = ((LinearLayout)convertView.findViewById(R.id.layout_topic_double_left));
                doubleHolder.leftGapView = convertView.findViewById(R.id.view_topic_left_gap);
                doubleHolder.bottomGapView =convertView.findViewById(R.id.topic_bottom_view_gap);
                doubleHolder.leftGoodsLayout = ((LinearLayout) convertView.findViewById(R.id.layout_topic_double_goods_left));
                doubleHolder.leftImage = ((ImageView) convertView.findViewById(R.id.imageview_topic_goods_left));
                doubleHolder.leftNewPrice = ((TextView) convertView.findViewById(R.id.textview_new_price_topic_left));
                doubleHolder.leftOriginalPrice = ((TextView) convertView.findViewById(R.id.textview_original_price_topic_left));
                doubleHolder.leftDetail = ((TextView) convertView.findViewById(R.id.textview_topic_goods_detail_left));
                
                doubleHolder.leftVipPrice = (TextView)convertView.findViewById(R.id.text_left_vip_price);
                doubleHolder.leftOriginalPriceLabel = (TextView)convertView.findViewById(R.id.text_left_original_price);
                
                doubleHolder.leftOriginalPriceLayout = (LinearLayout)convertView.findViewById(R.id.layout_left_original_price);
                
                doubleHolder.rightGoodsLayout = ((LinearLayout) convertView.findViewById(R.id.layout_topic_double_goods_right));
                doubleHolder.rightImage = ((ImageView) convertView.findViewById(R.id.imageview_topic_goods_right));
                doubleHolder.rightNewPrice = ((TextView) convertView.findViewById(R.id.textview_new_price_topic_right));
                doubleHolder.rightOriginalPrice = ((TextView) convertView.findViewById(R.id.textview_original_price_topic_right));
                doubleHolder.rightDetail = ((TextView) convertView.findViewById(R.id.textview_topic_goods_detail_right));
                doubleHolder.rightVipPrice = (TextView)convertView.findViewById(R.id.text_right_vip_price);
                doubleHolder.rightOriginalPriceLabel = (TextView)convertView.findViewById(R.id.text_right_original_price);
                
                doubleHolder.rightOriginalPriceLayout = (LinearLayout)convertView.findViewById(R.id.layout_right_original_price);
                convertView.setTag(doubleHolder);
            }else{
                doubleHolder = (DoubleItemHolder) convertView.getTag();
            }
            
            if(count%2 == 0){
                doubleHolder.leftGapView.setVisibility(View.GONE);
                doubleHolder.rightGoodsLayout.setVisibility(View.VISIBLE);
                
                GoodsItem goodsLeft = currentSection.getPages().get(0);
                GoodsItem goodsRight = currentSection.getPages().get(1);
                String bg = (currentSection.title);
                // isBaoyou and isVip are read as flags: only the value 1 counts as set.
                int hasLeftOriginalPrice = goodsLeft.isBaoyou;
                int leftVip = goodsLeft.isVip;
                int hasRightOriginalPrice =goodsRight.isBaoyou;
                int rightVip = goodsRight.isVip;
                
                // The price text is the ￥ sign joined directly to the item's price value, with no
                // further formatting.
                doubleHolder.leftNewPrice.setText("￥"+goodsLeft.price);
                doubleHolder.leftDetail.setText(goodsLeft.title);
                doubleHolder.rightNewPrice.setText("￥"+goodsRight.price);
                doubleHolder.rightDetail.setText(goodsRight.title);
                doubleHolder.bottomGapView.setVisibility(View.VISIBLE);
                
                
                // Each label is shown exactly when its flag is 1 and hidden otherwise, set both
                // ways because a recycled row keeps its earlier visibility.
                doubleHolder.leftVipPrice.setVisibility(leftVip==1?View.VISIBLE:View.GONE);
                doubleHolder.leftOriginalPriceLabel.setVisibility(hasLeftOriginalPrice==1?View.VISIBLE:View.GONE);
                doubleHolder.rightVipPrice.setVisibility(rightVip==1?View.VISIBLE:View.GONE);
                doubleHolder.rightOriginalPriceLabel.setVisibility(hasRightOriginalPrice==1?View.VISIBLE:View.GONE);
                
                // The struck-through original price appears only when neither flag is 1; for
                // example isBaoyou 0 and isVip 1 shows the VIP label and hides the original price.
                if(hasLeftOriginalPrice!=1 && leftVip!=1){
                    doubleHolder.leftOriginalPriceLayout.setVisibility(View.VISIBLE);
                    doubleHolder.leftOriginalPrice.setText("￥"+goodsLeft.originalPrice);
                    doubleHolder.leftOriginalPrice.getPaint().setStrikeThruText(true); // 中线
                }else{
                    doubleHolder.leftOriginalPriceLayout.setVisibility(View.GONE);
                }
                
                if(hasRightOriginalPrice!=1 && rightVip!=1){
                    doubleHolder.rightOriginalPriceLayout.setVisibility(View.VISIBLE);
                    doubleHolder.rightOriginalPrice.setText("￥"+goodsRight.originalPrice);
                    doubleHolder.rightOriginalPrice.getPaint().setStrikeThruText(true); // 中线
                }else{
                    doubleHolder.rightOriginalPriceLayout.setVisibility(View.GONE);
                }
                
                // The left container is cleared, so a recycled odd-count row does not show its colour here.
                doubleHolder.leftContainer.setBackgroundColor(Color.TRANSPARENT);
                // The section title holds a colour string handed to Color.parseColor, which throws
                // IllegalArgumentException for text it cannot parse; an empty title leaves the
                // root colour as it was.
                if(!CommonHelper.isEmptyOrNull(bg)){
                    doubleHolder.doubleItemRoot.setBackgroundColor(Color.parseColor(bg));
                }
                
                // Both halves use the same placeholder options; each half has its own listener
                // class, but all of them share loadedUrls.
                DisplayImageOptions options = ImageOptions.getDisplayOptions(R.drawable.ic_item_list_default_bg);
                ImageViewAware leftImageAware = new ImageViewAware(doubleHolder.leftImage);
                imageLoader.displayImage(goodsLeft.bigImg, leftImageAware, options, new LeftGoodsImageLoadListener(this));
                
                ImageViewAware rightImageAware = new ImageViewAware(doubleHolder.rightImage);
                imageLoader.displayImage(goodsRight.bigImg, rightImageAware, options, new RightGoodsImageLoadListener(this));
                
                // One listener serves both halves; onClick tells them apart by the id of the
                // clicked view.
                ItemClickListener itemClickListener = new ItemClickListener(position);
                doubleHolder.leftGoodsLayout.setOnClickListener(itemClickListener);
                doubleHolder.rightGoodsLayout.setOnClickListener(itemClickListener);
            }else{
                // INVISIBLE hides the right half but, unlike GONE, keeps it taking up its space in
                // the layout.
                doubleHolder.rightGoodsLayout.setVisibility(View.INVISIBLE);
                
                GoodsItem goodsLeft = currentSection.getPages().get(0);
                int leftVip = goodsLeft.isVip;
                int hasLeftOriginalPrice = goodsLeft.isBaoyou;
                
                
                doubleHolder.leftVipPrice.setVisibility(leftVip==1?View.VISIBLE:View.GONE);
                doubleHolder.leftOriginalPriceLabel.setVisibility(hasLeftOriginalPrice==1?View.VISIBLE:View.GONE);
                if(hasLeftOriginalPrice!=1 && leftVip!=1){
                    doubleHolder.leftOriginalPriceLayout.setVisibility(View.VISIBLE);
                    doubleHolder.leftOriginalPrice.setText("￥"+goodsLeft.originalPrice);
                    doubleHolder.leftOriginalPrice.getPaint().setStrikeThruText(true); // 中线
                }else{
                    doubleHolder.leftOriginalPriceLayout.setVisibility(View.GONE);
                }
                
                // Odd rows reverse the even-row colouring: the root is forced white and the
                // section colour moves onto the left container.
                doubleHolder.doubleItemRoot.setBackgroundColor(Color.WHITE);
                String bg = currentSection.title;
                if(!CommonHelper.isEmptyOrNull(bg)){
                    doubleHolder.leftContainer.setBackgroundColor(Color.parseColor(bg));
                }
                // The left gap is shown only in single-item rows; the even branch hides it again
                // when the view is recycled.
                doubleHolder.leftGapView.setVisibility(View.VISIBLE);
                doubleHolder.leftNewPrice.setText("￥"+goodsLeft.price);
                doubleHolder.leftDetail.setText(goodsLeft.title);
                doubleHolder.bottomGapView.setVisibility(View.VISIBLE);
                
                DisplayImageOptions options = ImageOptions.getDisplayOptions(R.drawable.ic_item_list_default_bg);
                ImageViewAware leftImageAware = new ImageViewAware(doubleHolder.leftImage);
                imageLoader.displayImage(goodsLeft.bigImg, leftImageAware, options, new SingleGoodsImageLoadListener(this));
                // Clicks in a single-item row resolve through the left-half case, giving page 0.
                ItemClickListener itemClickListener = new ItemClickListener(position);
                doubleHolder.leftGoodsLayout.setOnClickListener(itemClickListener);
            }
        
        }

        return convertView;
    }
    
    @Override
    public final void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }
    
    /**
     * 选中广告
     */
    public final void selectAdCategory(){
        // Sets the value that TopicScrollListener compares against to send the ad broadcast
        // instead of the category broadcast.
        categoryId = 6099;
    }
    
    /**
     * 设置数据.
     */
    public final void setGoodsList(ArrayList<Section> goodsList) {
        // The same reference is left in place and any other value, null included, replaces it, so
        // afterwards this.goodsList always equals the argument.
        if (goodsList == null || this.goodsList != goodsList) {
            this.goodsList = goodsList;
        }
        // Scroll tracking starts over for the new data; visible is static, so setting it here
        // resets it for every adapter instance.
        scrollMode = 0;
        maxScrollY = 0;
        maxScrollYAlt = 0;
        visible = true;
        notifyDataSetChanged();
    }
    
    /**
     * After this getCount returns 0, and stop() acts on the ImageLoader singleton, halting its
     * display tasks for every user of that instance, not only this list.
     */
    public final void release(){
        handler = null;
        context = null;
        goodsList = null;
        inflater = null;
        if(listView != null){
            // Detaching drops the PauseOnScrollListener and, through it, TopicScrollListener,
            // which reads context that is about to be cleared.
            listView.setOnScrollListener(null);
            listView = null;
        }
        if(imageLoader != null){
            imageLoader.stop();
            imageLoader = null;
        }
    }
    
    /**
     * Captures the row position at bind time, so a click reports the row the listener was bound
     * to.
     */
    final class ItemClickListener implements View.OnClickListener{
        int position = -1;
        public ItemClickListener(int position){
            this.position = position;
        }
        
        @Override
        public final void onClick(View view) {
            GoodsItem goods = null;
            int id = view.getId();
            // The handler receives what 3, arg1 set to the row position and obj set to the chosen
            // item, or null when the clicked id matches neither half.
            Message message = new Message();
            message.arg1 = position;
            message.what = 3;
            Section section = goodsList.get(position);
            switch (id) {
                case R.id.layout_topic_double_goods_left:
                    if(section != null){
                        goods = section.getPages().get(0);
                    }
                    break;
                case R.id.layout_topic_double_goods_right:
                    goods = section.getPages().get(1);
                    break;
                default:
                    break;
            }
            message.obj = goods;
            // After release the handler is null and the click is dropped.
            if(handler != null){
                handler.sendMessage(message);
            }
        }
    }
    
    public static final class HeadHolder{
        public ImageView image = null;
    }
    
    public static final class DoubleItemHolder{
        public  ImageView leftImage = null;
        public TextView leftNewPrice = null;
        public  TextView leftOriginalPrice = null;
        public TextView leftDetail = null;
        /**
         * Private, but still reachable from the enclosing adapter because this is a nested class.
         */
        private View bottomGapView;
        
        public TextView leftVipPrice = null;
        public TextView leftOriginalPriceLabel = null;
        
        
        public  ImageView rightImage = null;
        public  TextView rightNewPrice = null;
        public  TextView rightOriginalPrice = null;
        public  TextView rightDetail = null;
        
        public  TextView rightVipPrice = null;
        public  TextView rightOriginalPriceLabel = null;
        
        
        public LinearLayout leftContainer = null;
        public LinearLayout leftGoodsLayout = null;
        public LinearLayout rightGoodsLayout = null;
        public LinearLayout doubleItemRoot = null;
        
        public LinearLayout leftOriginalPriceLayout = null;
        public LinearLayout rightOriginalPriceLayout = null;
        public View leftGapView = null;
    }

    /**
     * Static, so one flag is shared by all TopicGoodsAdapter instances; setGoodsList sets it to
     * true.
     */
    public static  boolean visible = true;
    
}
