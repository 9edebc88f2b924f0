/*
 * Binds a list of AppIcon entries to rows that show an icon, name, size, description and a
 * download button. Row views come from the ListView's recycling, while AppViewHolder objects are
 * kept by position in holders, capped by prefetchCount. AppListScrollListener raises that cap as
 * more rows fit on screen, and the cap also sizes the image loader's memory cache. An icon with no
 * image is requested from the loader with the row position as parameter, and AppIconFadeListener
 * uses that position to find the right view. A download tap sends what 3 and the position to the
 * handler.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vendor.views.PinnedSectionListView;
import com.xg.jm.R;

import common.CommonHelper;

import java.util.ArrayList;

import model.AppIcon;
import model.SegmentList;
import widget.AppIconView;

/**
 * AppListAdapter
 * 
 * 应用列表Adapter
 *
 */
@SuppressLint("InflateParams")
public final class AppListAdapter extends BaseAdapter 
	implements PinnedSectionListView.PinnedSectionListAdapter 
{
	/**
	 * When true, getView requests missing icons; setData turns it back on.
	 */
	public boolean reloadIcons = true;
	private LayoutInflater inflater = null;
	Context context = null;
	private ArrayList<AppIcon> apps = null;
	private Handler handler = null;
	ArrayList<AppViewHolder> holders = null;
	private com.vendor.image.LoadOptions imageOptions;
	com.vendor.image.LoadEvents.Listener imageCallback = new AppIconFadeListener(this);
	/**
	 * Number of holders created before positions start sharing them by modulo; it only grows,
	 * through AppListScrollListener.
	 */
	int prefetchCount = 10;
	AbsListView.OnScrollListener scrollListener = new AppListScrollListener(this);
	
	
	public AppListAdapter(Context context, Handler handler,
			ListView listView) 
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.handler = handler;
		holders = new ArrayList<AppViewHolder>();
		if( listView != null ){
			listView.setOnScrollListener(scrollListener);
		}
		updatePrefetch();
		// The launcher icon is decoded only to take its size as the load target, then recycled.
		Bitmap bitmapDefault = CommonHelper.decodeRawResource(this.context, 
				R.drawable.ic_launcher);
		imageOptions = new com.vendor.image.LoadOptions();
		imageOptions.mode = 3;
		imageOptions.width = bitmapDefault.getWidth();
		imageOptions.height = bitmapDefault.getHeight();
		imageOptions.cacheInMemory = true;
		imageOptions.cacheOnDisk = true;
		CommonHelper.recycleBitmap(bitmapDefault);
	}
	
	
	final void updatePrefetch()
	{
		// The cache holds prefetchCount plus 5 entries below API 11 and plus 10 otherwise, so the
		// default 10 gives 15 or 20.
		if( Build.VERSION.SDK_INT < 11 ){
			com.vendor.image.ImageLoader.setMemoryCacheSize(prefetchCount + 5);
		}
		else {
			com.vendor.image.ImageLoader.setMemoryCacheSize(prefetchCount + 10);
		}
	}
	
	
	@Override
	public final boolean isItemViewTypePinned(int position) {
		return false;
	}

	
	@Override
	public final int getViewTypeCount() {
		return 2;
	}
	
	
	@Override
	public final int getCount() {
		return apps != null ? apps.size() : 0;
	}
	
	
	public final AppIcon getApp(int position)
	{
		if( apps != null && position >= 0 && position < apps.size() ){
			return apps.get(position);
		}
		return null;
	}

	
	@Override
	public final Object getItem(int position) {
		return getApp(position);
	}

	
	@Override
	public final long getItemId(int position) {
		return 0;
	}

	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if( convertView == null ){
			convertView = inflater.inflate(R.layout.layout_app_list, null);
		}
		AppIcon icon = apps.get(position);
		AppViewHolder viewHolder = null;
		int size = holders.size();
		if( position < size ){
			viewHolder = holders.get(position);
		}
		else {
			// Below prefetchCount, one holder is created per position. Past it, positions share
			// holders by modulo: with 10 holders, position 23 reuses holder 3. A prefetchCount of
			// 0 or less lets holders grow without limit.
			if( prefetchCount > 0 ){
				if( size < prefetchCount ){
					viewHolder = new AppViewHolder();
					holders.add(viewHolder);
				}
				else {
					int pos = position % size;
					viewHolder = holders.get(pos);
				}
			}
			else {
				viewHolder = new AppViewHolder();
				holders.add(viewHolder);
			}
		}
		if( viewHolder != null )
		{
			// The fields are re-pointed at this convertView on every bind, since a shared holder
			// may have served another view before.
			viewHolder.icon = (AppIconView) convertView.findViewById(
					R.id.image_app_icon);
			viewHolder.downloadButton = (Button) convertView.findViewById(
					R.id.btn_app_download);
			viewHolder.nameView = (TextView) convertView.findViewById(
					R.id.text_app_name);
			viewHolder.sizeView = (TextView) convertView.findViewById(
					R.id.text_app_size);
			viewHolder.descView = (TextView) convertView.findViewById(
					R.id.text_app_desc);
			viewHolder.nameView.setText(icon.name);
			viewHolder.sizeView.setText(icon.pkgSize);
			viewHolder.descView.setText(icon.desc);
			// The listener lives in the button's tag, so each recycled button keeps a single
			// listener whose position is updated on every bind.
			Object clickTag = viewHolder.downloadButton.getTag();
			DownloadClickListener downloadListener = null;
			if( clickTag != null ){
				downloadListener = (DownloadClickListener) clickTag;
			}
			else {
				downloadListener = new DownloadClickListener();
				viewHolder.downloadButton.setOnClickListener(downloadListener);
				viewHolder.downloadButton.setTag(downloadListener);
			}
			downloadListener.position = position;
			icon.bind(viewHolder.icon, position);
			if( icon.getImage() == null ){
				viewHolder.icon.showDefault();
				if( reloadIcons ){
					// position goes back to AppIconFadeListener as param, where it locates the
					// view.
					com.vendor.image.ImageLoader.load(imageOptions, icon, imageCallback, position);
				}
			}
			else {
				viewHolder.icon.setSource(icon);
			}
		}
		else {
			convertView = null;
		}
		return convertView;
	}
	
	
	final class AppViewHolder 
	{
		AppIconView icon = null;
		TextView nameView = null;
		TextView sizeView = null;
		TextView descView = null;
		Button downloadButton = null;
	}
	
	
	final class DownloadClickListener implements View.OnClickListener
	{
		int position = 0;

		@Override
		public final void onClick(View view) {
			if( handler != null )
			{
				Message message = new Message();
				message.arg1 = position;
				// 下载点击消息
				message.what = 3;
				handler.sendMessage(message);
			}
		}
	}
	

	public final void setData(SegmentList segments)
	{
		if( segments != null )
		{
			// Null segments are ignored and keep the current list.
			apps = segments.getItems();
			reloadIcons = true;
			notifyDataSetChanged();
		}
	}
	
	
	public final void release()
	{
		inflater = null;
		context = null;
		apps = null;
		handler = null;
		if( holders != null ){
			holders.clear();
			holders = null;
		}
		imageOptions = null;
	}
	
}
