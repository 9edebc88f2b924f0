/*
 * Hosts three child fragments in a swipeable pager under a tab strip. The tab titles, visibility,
 * touch handling and page limit come from top-menu entries read from the database, or from three
 * built-in titles when none come back. Most public methods switch on currentPage (0, 1 or 2,
 * matching the adapter's list order) to reach the matching child for refreshing, data delivery,
 * load-failure notices, server times and cached sessions. Each tab's red point shows while its
 * persisted viewed flag is false. dismissRedPoint clears a point, saves the server time and flag
 * to ConfigStore, and calls the activity callback once every shown tab has been viewed. The host
 * activity must implement both ChannelCallback and OnClickListener, because onAttach and
 * onActivityCreated cast it to each.
 */
package fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xg.jm.R;

import entryView.AppConstants;

import app.data.AppDatabase;
import app.data.ConfigStore;
import common.CommonHelper;
import model.NameValue;
import model.Session2;

import java.util.ArrayList;
import java.util.List;

import widget.XgViewPager;

public class FragmentCombine extends BaseFragment implements OnClickListener, AppConstants {

	final int maxTabCount = 5;
	/**
	 * Passed to setOffscreenPageLimit, and to setPageLimit in the fallback branch; with three
	 * pages a limit of 3 keeps every page within range of the current one.
	 */
	private final int offscreenLimit = 3;
	/**
	 * Positions in tabInfos whose names become the first, second and third tab titles.
	 */
	private final int firstTabIndex = 0;
	private final int secondTabIndex = 1;
	private final int thirdTabIndex = 2;

	// 容器类
	XgViewPager viewPager = null;
	private FragmentListAdapter pagerAdapter;
	int pendingIndex = 0;
	int scrollState = 0;
	/**
	 * Index of the page on screen, read by every currentPage switch below; it is package-visible,
	 * and within this class it is only reset to 0 in onDestroy.
	 */
	int currentPage = 0;

	// 显示内容的Fragment
	FragmentNine fragmentNine = null;
	FragmentNineteen fragmentNineteen = null;
	FragmentTwentyteen fragmentTwentyteen = null;

	// 三个Tab标题
	TextView firstTab = null;
	TextView secondTab = null;
	TextView thirdTab = null;

	// 三个Tab的容器
	private RelativeLayout firstTabLayout = null;
	private RelativeLayout secondTabLayout = null;
	private RelativeLayout thirdTabLayout = null;

	// 三个红点
	private ImageView firstRedPoint = null;
	private ImageView secondRedPoint = null;
	private ImageView thirdRedPoint = null;

	// 选中的Tab上的文本颜色与未选中的颜色
	int normalColor = Color.rgb(128, 115, 123);
	int selectedColor = Color.rgb(255, 122, 154);

	// 事件处理
	ChannelCallback callback = null;

	// 三组Fragment的服务器时间
	private long nineServerTime = 0;
	private long nineteenServerTime = 0;
	private long twentyteenServerTime = 0;

	private ImageView leftOpenButton = null;
	View gapView = null;
	private LinearLayout tabHostLayout = null;

	/**
	 * Top-menu entries from the database; null or empty switches the class to fallback mode with
	 * three fixed tabs whose values are 99, 199 and 299.
	 */
	private ArrayList<NameValue> tabInfos = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_combine, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 从数据库获得需要显示的tab,如果没有获得到，默认显示三个
		AppDatabase mDb = AppDatabase.getInstance(getActivity());
		// Loaded before the views are looked up so the tab-count branch further down can decide
		// layout from it.
		tabInfos = mDb.getTopMenus();

		View mView = getView();
		if (mView != null) {
			leftOpenButton = (ImageView) mView.findViewById(R.id.button_combine_left_open);
			firstTab = (TextView) mView.findViewById(R.id.textview_first);
			secondTab = (TextView) mView.findViewById(R.id.textview_second);
			thirdTab = (TextView) mView.findViewById(R.id.textview_third);

			// Built-in titles are set first and are overwritten below only when the database
			// supplies two or three entries.
			firstTab.setText(getString(R.string.str_nine_nine));
			secondTab.setText(getString(R.string.str_nineteen_nine));
			thirdTab.setText(getString(R.string.str_twentynine_nine));

			firstRedPoint = (ImageView) mView.findViewById(R.id.imageview_first_red_point);
			secondRedPoint = (ImageView) mView.findViewById(R.id.imageview_second_red_point);
			thirdRedPoint = (ImageView) mView.findViewById(R.id.imageview_third_red_point);

			firstTabLayout = (RelativeLayout) mView.findViewById(R.id.layout_top_first);
			secondTabLayout = (RelativeLayout) mView.findViewById(R.id.layout_top_second);
			thirdTabLayout = (RelativeLayout) mView.findViewById(R.id.layout_top_third);
			tabHostLayout = (LinearLayout) mView.findViewById(R.id.layout_fragment_tabhost);

			// The left button reports clicks to the activity, not to this fragment, so the
			// activity must implement OnClickListener or this cast throws ClassCastException.
			leftOpenButton.setOnClickListener((OnClickListener) getActivity());// 主页左上角按钮的点击

			gapView = mView.findViewById(R.id.view_fragment_gap);
			// Starts hidden to match page 0, the same state setGapVisibility gives index 0.
			gapView.setVisibility(View.GONE);
		}

		// 创建Tab对应的Fragment
		View fView = getView();
		if (fView != null) {
			// All three fragments are always created whatever the tab count, and their list order
			// fixes page indices 0, 1 and 2, which every currentPage switch depends on.
			List<Fragment> fragments = new ArrayList<Fragment>();
			fragmentNine = new FragmentNine();
			fragmentNineteen = new FragmentNineteen();
			fragmentTwentyteen = new FragmentTwentyteen();
			fragments.add(fragmentNine);
			fragments.add(fragmentNineteen);
			fragments.add(fragmentTwentyteen);
			viewPager = (XgViewPager) fView.findViewById(R.id.viewpager_nine);
			// Uses the child fragment manager because the pages are nested inside this fragment.
			pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOffscreenPageLimit(offscreenLimit);
			viewPager.setOnPageChangeListener(new PageChangeListener(this));
		}
		// Runs after the view lookups because each update method touches its red-point ImageView.
		updateFirstRedPoint();
		updateSecondRedPoint();
		updateThirdRedPoint();

		// A null or empty list from the database falls to the else branch: three built-in titles,
		// CombineTabTouchHandler, and a page limit of 3.
		if (tabInfos != null && tabInfos.size() > 0) {
			int tabCount = tabInfos.size();
			// A single listener instance is shared by every visible tab layout.
			CombineTabTouchListener touchListener = new CombineTabTouchListener(this);
			// Always true here because the outer condition already requires a non-empty list.
			if (tabCount > 0) {
				// The pager's page limit follows the database count; for example, two entries give
				// setPageLimit(2).
				viewPager.setPageLimit(tabCount);
				switch (tabCount) {
				case 1:
					// 1个Tab，隐藏Tab区域
					tabHostLayout.setVisibility(View.GONE);
					break;
				case 2:
					// The database names replace the built-in titles only for the tabs that are
					// shown.
					firstTab.setText(tabInfos.get(firstTabIndex).name);
					secondTab.setText(tabInfos.get(secondTabIndex).name);

					firstTabLayout.setOnTouchListener(touchListener);
					secondTabLayout.setOnTouchListener(touchListener);

					tabHostLayout.setVisibility(View.VISIBLE);
					// Only two tabs are labelled, so the third layout is hidden, even though the
					// adapter still holds three fragments.
					thirdTabLayout.setVisibility(View.GONE);
					break;
				case 3:
					firstTab.setText(tabInfos.get(firstTabIndex).name);
					secondTab.setText(tabInfos.get(secondTabIndex).name);
					thirdTab.setText(tabInfos.get(thirdTabIndex).name);

					firstTabLayout.setOnTouchListener(touchListener);
					secondTabLayout.setOnTouchListener(touchListener);
					thirdTabLayout.setOnTouchListener(touchListener);

					tabHostLayout.setVisibility(View.VISIBLE);
					firstTabLayout.setVisibility(View.VISIBLE);
					secondTabLayout.setVisibility(View.VISIBLE);
					thirdTabLayout.setVisibility(View.VISIBLE);
					break;
				// Four or five entries land here: the built-in titles are restored and only three
				// tabs are shown, while setPageLimit above still received the full count.
				default:

					firstTab.setText(getString(R.string.str_nine_nine));
					secondTab.setText(getString(R.string.str_nineteen_nine));
					thirdTab.setText(getString(R.string.str_twentynine_nine));

					firstTabLayout.setOnTouchListener(touchListener);
					secondTabLayout.setOnTouchListener(touchListener);
					thirdTabLayout.setOnTouchListener(touchListener);

					tabHostLayout.setVisibility(View.VISIBLE);
					firstTabLayout.setVisibility(View.VISIBLE);
					secondTabLayout.setVisibility(View.VISIBLE);
					thirdTabLayout.setVisibility(View.VISIBLE);
					break;

				}
			}
		} else {

			// Fallback mode wires a different touch class to all three tabs and uses the fixed
			// limit of 3.
			CombineTabTouchHandler touchListener = new CombineTabTouchHandler(this);
			firstTabLayout.setOnTouchListener(touchListener);
			secondTabLayout.setOnTouchListener(touchListener);
			thirdTabLayout.setOnTouchListener(touchListener);
			viewPager.setPageLimit(offscreenLimit);
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Dropping the child references makes every null-guarded dispatch method below do nothing
		// after destruction.
		if (fragmentNine != null) {
			fragmentNine = null;
		}

		if (fragmentNineteen != null) {
			fragmentNineteen = null;
		}

		if (fragmentTwentyteen != null) {
			fragmentTwentyteen = null;
		}

		if (callback != null) {
			callback = null;
		}

		if (viewPager != null) {
			// Clears the pager's child views; the adapter set on it stays assigned.
			viewPager.removeAllViews();
		}

		currentPage = 0;
	}

	/**
	 * 刷新当前正在显示的Fragment
	 */
	public final void refreshCurrentFragment() {
		new StringBuilder("XG--->FragmentCombine,setCurrentFragmentDate,page=").append(currentPage);
		// Each page gets a different refresh call on its own fragment; an index outside 0 to 2
		// does nothing.
		switch (currentPage) {
		case 0:
			if (fragmentNine != null) {
				fragmentNine.refreshGoods();
			}
			break;
		case 1:
			if (fragmentNineteen != null) {
				fragmentNineteen.loadFromCache();
			}
			break;
		case 2:
			if (fragmentTwentyteen != null) {
				fragmentTwentyteen.loadNextPage();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新上一个正在显示的Fragment
	 */
	public final void refreshLastFragment() {
		new StringBuilder("XG--->FragmentCombine,setLastFragmentDate,beforeItem=").append(currentPage);
		// Switches on the same currentPage as refreshCurrentFragment but calls a different method
		// on each fragment.
		switch (currentPage) {
		case 0:
			if (fragmentNine != null) {
				fragmentNine.loadNextPage();
			}
			break;
		case 1:
			if (fragmentNineteen != null) {
				fragmentNineteen.forceRefresh();
			}
			break;
		case 2:
			if (fragmentTwentyteen != null) {
				fragmentTwentyteen.refreshGoods();
			}
			break;
		default:
			break;
		}
	}

	final class FragmentListAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> fragments = null;

		public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public final Fragment getItem(int index) {
			// Returns the instance built in onActivityCreated instead of creating a new fragment,
			// so the fields above keep pointing at the pager's pages.
			return fragments.get(index);
		}

		@Override
		public final int getCount() {
			return fragments.size();
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return super.isViewFromObject(view, object);
		}

	}

	public final int getTabCount() {
		// Reports the raw database count, so four entries return 4 even though only three tabs are
		// drawn.
		if (tabInfos != null && tabInfos.size() > 0) {
			return tabInfos.size();
		} else
			return 3;
	}

	/**
	 * 获得当前面板的标签值
	 */
	public final int getCurrentTabValue() {
		int tab = 0;
		if (tabInfos != null && tabInfos.size() > 0) {

			// Parses the current entry's value string with Integer.valueOf: a value of "199" on
			// page 1 gives 199. A non-numeric value throws NumberFormatException, and a page
			// beyond the list size, such as page 1 with one entry, throws
			// IndexOutOfBoundsException.
			switch (currentPage) {
			case 0:
				tab = Integer.valueOf(tabInfos.get(0).value);
				break;
			case 1:
				tab = Integer.valueOf(tabInfos.get(1).value);
				break;
			case 2:
				tab = Integer.valueOf(tabInfos.get(2).value);
				break;
			default:
				break;
			}
		} else {
			// In fallback mode the fixed values are the same ones refreshByTabValue and
			// refreshFragmentByValue accept, so a value from here can be passed back to them.
			switch (currentPage) {
			case 0:
				tab = 99;
				break;
			case 1:
				tab = 199;
				break;
			case 2:
				tab = 299;
				break;
			default:
				break;
			}
		}
		return tab;
	}

	/**
	 * 获得当前页签面板序号
	 */
	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 隐藏红点
	 */
	public final void dismissRedPoint(int index) {
		// A point is cleared only while it is visible and the network type is not 0; otherwise
		// nothing is saved and the completion check below still runs.
		switch (index) {
		case 0:
			if (firstRedPoint.getVisibility() == View.VISIBLE) {
				if (CommonHelper.getNetworkType(getActivity()) != 0) {
					firstRedPoint.setVisibility(View.INVISIBLE);
					// Records the server time the user has now seen, along with the viewed flag,
					// then persists both.
					ConfigStore.appConfig.nineViewedTime = nineServerTime;
					ConfigStore.appConfig.nineViewed = true;
					ConfigStore.save(getActivity());
				}
			}
			break;
		case 1:
			if (secondRedPoint.getVisibility() == View.VISIBLE) {
				if (CommonHelper.getNetworkType(getActivity()) != 0) {
					secondRedPoint.setVisibility(View.INVISIBLE);
					ConfigStore.appConfig.nineteenViewedTime = nineteenServerTime;
					ConfigStore.appConfig.nineteenViewed = true;
					ConfigStore.save(getActivity());
				}
			}
			break;
		case 2:
			if (thirdRedPoint.getVisibility() == View.VISIBLE) {
				if (CommonHelper.getNetworkType(getActivity()) != 0) {
					thirdRedPoint.setVisibility(View.INVISIBLE);
					ConfigStore.appConfig.twentyteenViewedTime = twentyteenServerTime;
					ConfigStore.appConfig.twentyteenViewed = true;
					ConfigStore.save(getActivity());
				}
			}
			break;
		default:
			break;
		}

		// The completion condition depends on how many tabs exist: one tab needs only the first
		// flag and two tabs need the first two. With four or more entries no callback is made.
		if (tabInfos != null && tabInfos.size() > 0) {
			int tabCount = tabInfos.size();
			switch (tabCount) {
			case 1: {
				if (ConfigStore.appConfig.nineViewed)
					callback.onRefreshStart();
				break;
			}
			case 2: {
				if (ConfigStore.appConfig.nineViewed && ConfigStore.appConfig.nineteenViewed)
					callback.onRefreshStart();
				break;
			}

			case 3: {
				if (ConfigStore.appConfig.nineViewed && ConfigStore.appConfig.nineteenViewed && ConfigStore.appConfig.twentyteenViewed)
					callback.onRefreshStart();
				break;
			}
			default:
				break;
			}

		} else {
			// Fallback mode always has three tabs, so all three viewed flags must be set before
			// onRefreshStart runs.
			if (callback != null) {
				if (ConfigStore.appConfig.nineViewed && ConfigStore.appConfig.nineteenViewed && ConfigStore.appConfig.twentyteenViewed)
					callback.onRefreshStart();
			}
		}

	}

	/**
	 * 设置服务器的时间
	 */
	public final void setServerTime(int index, long serverTime) {
		switch (index) {
		case 0:
			// A zero or negative time is ignored, which keeps the previous value and leaves the
			// red point untouched.
			if (serverTime > 0) {
				nineServerTime = serverTime;
				new StringBuilder("XG--->FragmentCombine,nineServerTime=").append(nineServerTime);
				updateFirstRedPoint();
			}

			break;
		case 1:
			if (serverTime > 0) {
				nineteenServerTime = serverTime;
				new StringBuilder("XG--->FragmentCombine,nineTeenServerTime=").append(nineteenServerTime);
				updateSecondRedPoint();
			}

			break;
		case 2:
			if (serverTime > 0) {
				twentyteenServerTime = serverTime;
				new StringBuilder("XG--->FragmentCombine,twentyteenServerTime=").append(twentyteenServerTime);
				updateThirdRedPoint();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新第一个面板显示的红点
	 */
	private void updateFirstRedPoint() {
		// Both network branches behave the same way: the point is shown whenever the viewed flag
		// is false. Nothing here hides it; only dismissRedPoint does.
		if (CommonHelper.getNetworkType(getActivity()) == 0) {
			// 无网络时亮起红点，除非数据被用户看过
			if (!ConfigStore.appConfig.nineViewed) {
				firstRedPoint.setVisibility(View.VISIBLE);
			}
		} else {
			if (!ConfigStore.appConfig.nineViewed) {
				firstRedPoint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 刷新第二个面板上的红点
	 */
	private void updateSecondRedPoint() {
		// Same rule as the first point, applied to the second point and its viewed flag.
		new StringBuilder("XG--->FragmentCombine,isShowNineteen=").append(ConfigStore.appConfig.nineteenViewed);
		if (CommonHelper.getNetworkType(getActivity()) == 0) {
			// 无网络时亮起红点，除非数据被用户看过
			if (!ConfigStore.appConfig.nineteenViewed) {
				secondRedPoint.setVisibility(View.VISIBLE);
			}
		} else {
			if (!ConfigStore.appConfig.nineteenViewed) {
				secondRedPoint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 刷新第三个面板上的红点
	 */
	private void updateThirdRedPoint() {
		// Same rule as the first point, applied to the third point and its viewed flag.
		new StringBuilder("XG--->FragmentCombine,isShowTwentyNine=").append(ConfigStore.appConfig.twentyteenViewed);
		if (CommonHelper.getNetworkType(getActivity()) == 0) {
			// 无网络时亮起红点，除非数据被用户看过
			if (!ConfigStore.appConfig.twentyteenViewed) {
				thirdRedPoint.setVisibility(View.VISIBLE);

			}
		} else {
			if (!ConfigStore.appConfig.twentyteenViewed) {
				thirdRedPoint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 按照标签值刷新对应的面板
	 */
	public final void refreshByTabValue(int tab) {
		// Maps a tab value to its fragment and passes 5 to that fragment's own update call; any
		// other value is ignored.
		switch (tab) {
		case 99:
			if (fragmentNine != null) {
				fragmentNine.updateBackToTop(5);
			}
			break;
		case 199:
			if (fragmentNineteen != null) {
				fragmentNineteen.updateTopImageVisibility(5);
			}
			break;
		case 299:
			if (fragmentTwentyteen != null) {
				fragmentTwentyteen.updateTopButton(5);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获得Fragment对应服务器时间
	 */
	public final long getServerTime(int currentPage) {
		// The parameter hides the currentPage field, so the caller chooses the page. The result is
		// 0 when that fragment has been released or the index is outside 0 to 2.
		long time = 0;
		switch (currentPage) {
		case 0:
			if (fragmentNine != null) {
				time = nineServerTime;
			}
			break;
		case 1:
			if (fragmentNineteen != null) {
				time = nineteenServerTime;
			}
			break;
		case 2:
			if (fragmentTwentyteen != null) {
				time = twentyteenServerTime;
			}
			break;
		default:
			break;
		}
		return time;
	}

	/**
	 * 获得当前Fragment对应服务器时间
	 */
	public final long getCurrentServerTime() {
		// Gives the same result as getServerTime(currentPage) with the field's value.
		long time = 0;
		switch (currentPage) {
		case 0:
			if (fragmentNine != null) {
				time = nineServerTime;
			}
			break;
		case 1:
			if (fragmentNineteen != null) {
				time = nineteenServerTime;
			}
			break;
		case 2:
			if (fragmentTwentyteen != null) {
				time = twentyteenServerTime;
			}
			break;
		default:
			break;
		}
		return time;
	}

	/**
	 * 提示加载分类数据的加载失败
	 */
	public final void refreshFragmentByValue(int value) {
		// Finds the page for a tab value. In database mode it takes the first entry whose value
		// string equals the number's decimal text: value 199 with entries "99" and "199" gives
		// page 1. With no match the page stays -1 and nothing is notified.
		int page = -1;

		if (tabInfos != null && tabInfos.size() > 0) {
			String valueText = String.valueOf(value);
			int size = tabInfos.size();
			for (int i = 0; i < size; i++) {
				if (valueText.equals(tabInfos.get(i).value)) {
					page = i;
					break;
				}
			}
		} else {
			switch (value) {
			case 99:
				page = 0;
				break;
			case 199:
				page = 1;
				break;
			case 299:
				page = 2;
				break;
			default:
				page = -1;
			}
		}

		// A match at index 3 or 4 in database mode falls to default, because only three fragments
		// exist.
		switch (page) {

		case 0: {
			if (fragmentNine != null) {
				fragmentNine.notifyLoadFailed();
			}
			break;
		}
		case 1: {
			if (fragmentNineteen != null) {
				fragmentNineteen.onLoadError();
			}
			break;
		}

		case 2: {
			if (fragmentTwentyteen != null) {
				fragmentTwentyteen.onLoadFailed();
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 更新9.9面板数据
	 */
	public final void updateNineFragment(Session2 session) {
		// Forwards the loaded session to its fragment; after onDestroy the null reference turns
		// this into a no-op.
		if (fragmentNine != null) {
			fragmentNine.onDataLoaded(session);
		}
	}

	/**
	 * 更新19.9面板数据
	 */
	public final void updateNineteenFragment(Session2 result) {
		// Same forwarding as updateNineFragment, for the second page's fragment.
		if (this.fragmentNineteen != null) {
			this.fragmentNineteen.onDataLoaded(result);
		}
	}

	/**
	 * 更新29.9面板数据
	 */
	public final void updateTwentyteenFragment(Session2 sessionTwenty) {
		// Same forwarding as updateNineFragment, for the third page's fragment.
		if (fragmentTwentyteen != null) {
			fragmentTwentyteen.onDataLoaded(sessionTwenty);
		}
	}

	/**
	 * 设置当前选中的页面
	 */
	public final void setCurrentPage(int page) {
		// Moves the pager only; the currentPage field is not assigned here.
		if (viewPager != null) {
			viewPager.setCurrentItem(page);
		}
	}

	@Override
	public void onClick(View v) {
		// Tab layout ids select pager pages 0 to 2; the left-open id notifies the callback only
		// while one is attached.
		switch (v.getId()) {
		case R.id.layout_top_first:// 第一个tab点击
			viewPager.setCurrentItem(0);
			break;
		case R.id.layout_top_second:// 第二个tab点击
			viewPager.setCurrentItem(1);
			break;
		case R.id.layout_top_third:// 第三个tab点击
			viewPager.setCurrentItem(2);
			break;

		case R.id.button_combine_left_open:
			if (callback != null) {
				callback.onContentReady();
			}
			break;
		}
	}

	/**
	 * 获得当前Fragment数据
	 */
	public final Session2 getCurrentFragmentData() {
		// Each fragment exposes its session through a differently named getter. The result is null
		// when the fragment is gone or the page is outside 0 to 2.
		Session2 session = null;
		switch (currentPage) {
		case 0:
			if (fragmentNine != null) {
				session = fragmentNine.getChannelData();
			}
			break;
		case 1:
			if (fragmentNineteen != null) {
				session = fragmentNineteen.getData();
			}
			break;
		case 2:
			if (fragmentTwentyteen != null) {
				session = fragmentTwentyteen.getCachedData();
			}
			break;
		default:
			break;
		}
		return session;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement ChannelCallback, or attaching throws ClassCastException.
		callback = (ChannelCallback) activity;
	}

	/**
	 * 设置Tab标题颜色，选中的Tab使用高亮颜色
	 */
	static void setTabTextColor(FragmentCombine combine, int index) {
		// Static and given the fragment so code in the package can restyle its tabs. Exactly one
		// tab gets selectedColor and the rest get normalColor; other indices leave the colours as
		// they are.
		switch (index) {
		case 0:
			combine.firstTab.setTextColor(combine.selectedColor);
			combine.secondTab.setTextColor(combine.normalColor);
			combine.thirdTab.setTextColor(combine.normalColor);
			break;
		case 1:
			combine.firstTab.setTextColor(combine.normalColor);
			combine.secondTab.setTextColor(combine.selectedColor);
			combine.thirdTab.setTextColor(combine.normalColor);
			break;
		case 2:
			combine.firstTab.setTextColor(combine.normalColor);
			combine.secondTab.setTextColor(combine.normalColor);
			combine.thirdTab.setTextColor(combine.selectedColor);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置Tab标题背景，只有选中的Tab显示背景
	 */
	static void setTabBackground(FragmentCombine combine, int index) {
		// Resource id 0 clears a tab's background, so only the selected tab shows focus_bg.
		switch (index) {
		case 0:
			combine.firstTab.setBackgroundResource(R.drawable.focus_bg);
			combine.secondTab.setBackgroundResource(0);
			combine.thirdTab.setBackgroundResource(0);
			break;
		case 1:
			combine.firstTab.setBackgroundResource(0);
			combine.secondTab.setBackgroundResource(R.drawable.focus_bg);
			combine.thirdTab.setBackgroundResource(0);
			break;
		case 2:
			combine.firstTab.setBackgroundResource(0);
			combine.secondTab.setBackgroundResource(0);
			combine.thirdTab.setBackgroundResource(R.drawable.focus_bg);
			break;
		default:
			break;
		}
	}

	/**
	 * 第一个页面隐藏间隔视图，其他页面显示
	 */
	static void setGapVisibility(FragmentCombine combine, int index) {
		// The gap view is hidden on the first page and shown on the second and third; any other
		// index leaves it unchanged.
		switch (index) {
		case 0:
			combine.gapView.setVisibility(View.GONE);
			break;
		case 1:
			combine.gapView.setVisibility(View.VISIBLE);
			break;
		case 2:
			combine.gapView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
