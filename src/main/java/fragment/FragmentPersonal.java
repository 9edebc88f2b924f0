/*
 * Shows a personal-center screen whose header switches between a login prompt and the user's
 * avatar and nickname, with order-status buttons and a menu grid below. On activity creation it
 * fills the header from the stored login state and wires the click handlers. refreshSession gets
 * the login service, registers this fragment's session listener when none is set, and redraws the
 * header from the live session, saving avatar and nickname to storage. Login success and
 * session-change events both lead to that redraw. onStart repeats it once refreshSession has set
 * the service field.
 */
package fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.xg.jm.R;

import adapter.PersonalMenuAdapter;
import analytics.UmengAnalytics;
import app.data.UserStorage;
import common.CommonHelper;
import common.ImageOptions;
import common.TradeHelper;
import entryView.AppConstants;
import entryView.FeedBackActivity;
import entryView.SettingActivity;
import entryView.ShareActivity;
import entryView.WebViewActivity;
import model.Option;

import myzone.MessageFragmentActivity;

import widget.CircleImageView;
import widget.SettingGridView;

/**
 * 个人中心
 */
@SuppressLint("InflateParams")
public class FragmentPersonal extends BaseFragment implements OnClickListener,OnItemClickListener,AppConstants{
	Context context = null;
	RelativeLayout notLoginLayout = null;
	private RelativeLayout loginHeadLayout = null;
	private TextView nicknameText = null;
	CircleImageView headImage;
	private SettingGridView gridView;
	private Option loginState;
	LinearLayout loginInfoLayout = null;
	private Dialog dialog = null;
	
	private Button obligationButton;		// 待付款
	private Button shippedButton;			// 待发货
	private Button receiptButton;			// 待收货
	private Button commentButton;			// 待评价

	public FragmentPersonal() {
	}

	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		int msgId = msg.what;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 9999 opens the login screen. loginCallback then refreshes the header on
		// success. openTaobaoRegister starts its web page with 9999 as the request code.
		if (resultCode == 9999) {
			TradeHelper.getLoginService().showLogin(getActivity(), loginCallback);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The SDK keeps one listener: this fragment's goes with it, so the next one can register its own.
		if (loginService != null && loginService.getSessionListener() == sessionListener) {
			loginService.setSessionListener(null);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The application context is kept for the storage reads and writes and for starting the
		// menu's activities.
		context = getActivity().getApplicationContext();
		
		View parent = getView();
		if(parent != null) {

			//登陆头部布局
			nicknameText = (TextView)parent.findViewById(R.id.personal_nikename);
			headImage = (CircleImageView) parent.findViewById(R.id.personal_head);
			gridView = (SettingGridView)parent.findViewById(R.id.personal_gird_item);
			loginInfoLayout = (LinearLayout)parent.findViewById(R.id.layout_login_in_info);
			loginHeadLayout = (RelativeLayout) parent.findViewById(R.id.layout_personal_login_head);
			loginHeadLayout.setOnClickListener(this);
			
			notLoginLayout = (RelativeLayout)parent.findViewById(R.id.layout_not_login);
			notLoginLayout.setOnClickListener(this);

			// The stored key holds the avatar URL and the value holds the nickname, matching
			// setUserInfo's parameter order. Only the logged-in case changes visibility; otherwise
			// the layout's own visibility stays as it is.
			loginState = UserStorage.loadLoginState(context);
			if(loginState.enabled){//已经登陆
				headImage.setVisibility(View.VISIBLE);
				notLoginLayout.setVisibility(View.INVISIBLE);
				loginInfoLayout.setVisibility(View.VISIBLE);
				setUserInfo(loginState.key, loginState.value);
			}
			
			View personalView = this.getView();
			if(personalView != null){
				RelativeLayout buyRecordLayout = (RelativeLayout)personalView.findViewById(R.id.layout_buy_record);
				// The click goes to the host activity, not to this fragment. The cast throws
				// ClassCastException unless that activity implements OnClickListener.
				buyRecordLayout.setOnClickListener((OnClickListener) getActivity());
			}	
			obligationButton = (Button)parent.findViewById(R.id.btn_order_obligation);
			shippedButton = (Button)parent.findViewById(R.id.btn_order_to_shipped);
			receiptButton = (Button)parent.findViewById(R.id.btn_order_receipt_goods);
			commentButton = (Button)parent.findViewById(R.id.btn_order_comm);
			obligationButton.setOnClickListener(this);
			shippedButton.setOnClickListener(this);
			receiptButton.setOnClickListener(this);
			commentButton.setOnClickListener(this);
			
			// 中间按钮显示逻辑
			PersonalMenuAdapter menuAdapter = new PersonalMenuAdapter(context);
			gridView.setAdapter(menuAdapter);
			gridView.setOnItemClickListener(this);
		}
	}
	

	
	public final void refreshSession(){
		// Every step below touches views found in onActivityCreated, so a detached or destroyed
		// view ends the call early.
		if(getView() == null){
			return ;
		}
		// 获取登录Session
		loginService = TradeHelper.getLoginService();
		// A listener is set only if the service has none. This avoids replacing one already
		// registered, and onDestroy clears it only while it is still this one.
		if(loginService != null && loginService.getSessionListener() == null){
			loginService.setSessionListener(sessionListener);      // 注册登录状态监听器
			session = loginService.getSession();
		}
		
		session = TradeHelper.getLoginService().getSession();
		if(session != null) {
			boolean loggedIn = session.isLogin();
			// 管理登录后显示的用户信息布局
			notLoginLayout.setVisibility(loggedIn ? View.INVISIBLE:View.VISIBLE);
			loginInfoLayout.setVisibility(loggedIn ? View.VISIBLE:View.INVISIBLE);
			headImage.setVisibility(loggedIn ? View.VISIBLE:View.INVISIBLE);
			
			if(loggedIn){
				setUserInfo(session.getUser().avatarUrl, session.getUser().nick);
				// Saving the avatar and nickname lets the next onActivityCreated show them from
				// storage before any session check.
				UserStorage.saveUserInfo(context, session.getUser().avatarUrl, session.getUser().nick);
			}
		}
	}
	
	/**
	 * Success redraws the header from the session. Failure leaves the screen unchanged.
	 */
	LoginCallback loginCallback = new LoginCallback() {
		@Override
		public void onSuccess(String userId, String nick) {
			refreshSession();
		}
		
		@Override
		public void onFailure(int code, String msg) {
		}
	};
	
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		switch (clickId) {
		case R.id.layout_not_login:  //登录
			TradeHelper.getLoginService().showLogin(getActivity(),loginCallback);
			break;
		case R.id.layout_buy_record:
			// The second argument selects the order list: 0 for the buy-record row, then 1 to 4 in
			// button order (awaiting payment, awaiting shipment, awaiting receipt, awaiting
			// review).
			TradeHelper.showOrders(activity, 0);
			break;
		case R.id.btn_order_obligation:
			TradeHelper.showOrders(activity, 1);
			break;
		case R.id.btn_order_to_shipped:
			TradeHelper.showOrders(activity, 2);
			break;
		case R.id.btn_order_receipt_goods:
			TradeHelper.showOrders(activity, 3);
			break;
		case R.id.btn_order_comm:
			TradeHelper.showOrders(activity, 4);
			break;
		}
	}
	
	final void setUserInfo(String picUrl,String nickName){
		// The image is loaded through the shared loader into the circular head view, with display
		// options built around the default avatar drawable. The nickname text is set immediately.
		ImageLoader imageLoader = ImageLoader.getInstance();
	    DisplayImageOptions options = ImageOptions.getDisplayOptions(R.drawable.default_ava);    
		imageLoader.displayImage(picUrl, new ImageViewAware(headImage), options);
		nicknameText.setText(nickName);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// loginService is assigned only in refreshSession, so before that has run, onStart changes
		// nothing.
		if(loginService != null){
			session = loginService.getSession();
			if(session != null){
				System.out.println("XG--->onStart,session is ok");
				boolean loggedIn = session.isLogin();  // 判断用户的session是否处于登陆状态
				notLoginLayout.setVisibility(loggedIn ? View.INVISIBLE:View.VISIBLE);
				loginInfoLayout.setVisibility(loggedIn ? View.VISIBLE:View.INVISIBLE);
				headImage.setVisibility(loggedIn ? View.VISIBLE:View.INVISIBLE);
				if(loggedIn){
					setUserInfo(session.getUser().avatarUrl, session.getUser().nick);
					UserStorage.saveUserInfo(context, session.getUser().avatarUrl, session.getUser().nick);
				}
			}else
				System.out.println("XG--->onStart,session is null");
		}
	}
	
	final void openTaobaoRegister(){
		UmengAnalytics.recordEvent(getActivity(), "ed_reg_taobao");
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		// The register URL comes from the loaded URL config. The 9999 request code ties the page's
		// result to onActivityResult.
		intent.putExtra("KEY_WEBURL", app.data.ConfigStore.urlConfig.taobaoRegisterUrl);
		intent.putExtra("KEY_TITLE", getString(R.string.str_mobile_shoujitaobao));
		intent.putExtra("ACCOUNT", true);
		startActivityForResult(intent, 9999);
	}

	// 每个item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(position){
		case 0:  // 购物车
			TradeHelper.showCart(activity);
			break;
		case 1: // 商品收藏
			// The login state is read again on each click because it can change after the screen
			// was built. If the user is not logged in, the login screen opens instead of
			// favorites.
			loginState = UserStorage.loadLoginState(context);
			if(loginState.enabled){
				TradeHelper.showPromotions(activity, "https://h5.m.taobao.com/fav/index.htm");
			}else{
				TradeHelper.getLoginService().showLogin(getActivity(),loginCallback); //调用集成的登录代码
			}
			break;
		case 2: // 消息
			startActivity(new Intent(context,MessageFragmentActivity.class));
			break;
		case 3: // 设置
			startActivity(new Intent(context, SettingActivity.class));
			break;
		case 4: // 购物指南
			UmengAnalytics.recordEvent(context, "ed_shopping_guide");
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("KEY_WEBURL", "http://shop-help.example/index.php?/help/index2");
			intent.putExtra("KEY_TITLE", getString(R.string.str_shopping_guide));
			startActivity(intent);
			break;
		case 5: // 分享给好友		
			UmengAnalytics.recordEvent(context, "ed_share_app_by_user");
			ShareActivity.startShare(context,true);
			// The slide animation is applied to the host activity right after the share screen is
			// started.
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case 6: // 意见反馈
			UmengAnalytics.recordEvent(context, "event_id_feedback");
			startActivity(new Intent(context, FeedBackActivity.class));
			break;
		case 7: // 注册
			if(!CommonHelper.isRegisterClicked(getActivity())){
				showLoadingDialog();
				loadingDialog.setContentView(R.layout.dlg_register_tips);
				TextView iKnowButton = (TextView) loadingDialog.findViewById(R.id.textview_i_know);
				iKnowButton.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonHelper.setRegisterClicked(getActivity());
						dismissDialog();
						openTaobaoRegister();
					}
				});
			}else{
				openTaobaoRegister();
			}

			break;
		}
	}
	
	private LoginService loginService;
	private Session session;
	
	// 设置监听回调函数
	private SessionListener sessionListener = new SessionListener(){
		@Override
		public void notifySessionChanged(boolean state) {
			// A true state rereads the session through refreshSession. A false state resets the
			// header to the login prompt, blanks avatar and nickname, and clears the stored user
			// info.
			if(state) {
				refreshSession();
			}else{
				// 退出
				notLoginLayout.setVisibility(View.VISIBLE);
				loginInfoLayout.setVisibility(View.INVISIBLE);
				headImage.setVisibility(View.INVISIBLE);
				setUserInfo("", "");
				UserStorage.clearUserInfo(context);
			}
		}
	};
}
