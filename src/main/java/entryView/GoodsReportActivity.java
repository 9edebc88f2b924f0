/*
 * Reports a problem with a product. The user types content and an optional contact, may pick from
 * the tags in appConfig.reportTags, and submits them together with the product id passed in by
 * intent. onCreate finishes at once when ConfigStore.appConfig is null; otherwise it wires the
 * buttons and builds the tag rows. onClick validates the input and then either opens a one-time
 * confirm dialog or calls submitReport, whose submitting flag allows one request in flight.
 * onError sends message 201 so that handleMessage can show the outcome in loadingDialog, and a
 * rightward swipe on the root layout closes the screen.
 */
package entryView;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AppConfig;
import app.data.ConfigStore;
import com.xg.jm.R;
import common.CommonHelper;
import manage.AppManager;
import network.ApiRequest;
import network.RequestTask;
import callback.ErrorCallback;

import java.util.List;

@SuppressLint("InflateParams")
public class GoodsReportActivity extends CommonActivity implements View.OnClickListener, View.OnTouchListener
{
	/** 商品ID */
	int productId;
	/**举报内容*/
	EditText contentInput = null;

	/**联系方式*/
	EditText contactInput = null;
	/**
	 * Set by submitReport and cleared only in onError; while it is true, further submits are
	 * dropped.
	 */
	private boolean submitting = false;
	/**
	 * Once set, an empty contact no longer triggers the confirm dialog.
	 */
	private boolean confirmShown = false;
	private String qqText =null ;
	private AppConfig userInfo = null;
	/**
	 * Holds the tag rows; hidden when reportTags is empty.
	 */
	private LinearLayout tagsLayout;

	@Override
	protected final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case 201:
			dismissLoadingDialog();
			if (msg.arg1 == 100)
			{
				showLoadingDialog(false);
				loadingDialog.setContentView(R.layout.dlg_feedback_notice);

				Button btn_action = (Button)loadingDialog.findViewById(R.id.dlg_btn_action);
				btn_action.setOnClickListener(new GoodsReportBackListener(this));
			}
			else
			{
				showLoadingDialog(false);
				loadingDialog.setContentView(R.layout.dlg_feedback_notice);

				TextView dlgHint = (TextView)loadingDialog.findViewById(R.id.dlg_title_text);
				dlgHint.setText(R.string.str_upload_failed);

				TextView dlgcontent = (TextView)loadingDialog.findViewById(R.id.dlg_content_text);
				dlgcontent.setText(R.string.str_feedback_failed_content);

				Button btn_action = (Button)loadingDialog.findViewById(R.id.dlg_btn_action);
				btn_action.setText(R.string.str_i_know);
				btn_action.setOnClickListener(new GoodsReportDismissListener(this));
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_report);

		userInfo = ConfigStore.appConfig;
		if (userInfo == null)
		{
			finish();
		}
		else
		{
			// A missing extra yields 0, and that id is still sent with the report.
			productId = getIntent().getIntExtra("KEY_PID", 0);
			TextView titleText = (TextView) findViewById(R.id.text_title);
			titleText.setText(R.string.str_goods_report_title);

			contentInput = (EditText) findViewById(R.id.edittext_input_content);
			contactInput = (EditText) findViewById(R.id.edittext_input_contact);

			Button btn_sbt = (Button) findViewById(R.id.button_submit);
			Button btn_cancel = (Button) findViewById(R.id.button_cancel);

			btn_cancel.setOnClickListener(this);
			btn_sbt.setOnClickListener(this);
			qqText =""; 
			TextView qqLabel = (TextView) findViewById(R.id.text_qq_label);
			qqLabel.setText(qqText);
			qqLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			qqLabel.setOnClickListener(this);
			LinearLayout rootLayout = (LinearLayout) findViewById(R.id.layout_report_root);
			rootLayout.setOnTouchListener(this);
			
			tagsLayout = (LinearLayout) findViewById(R.id.layout_tags);
			
			if(!CommonHelper.isEmptyOrNull(ConfigStore.appConfig.reportTags)) {
				// The grid is built from the comma-split reportTags, the same value the visibility
				// check uses.
				List<String> list = CommonHelper.splitComma(ConfigStore.appConfig.reportTags);
				LayoutInflater inflater = LayoutInflater.from(this);
				int count = list.size();
				int rows = 0;
				// Row count is the ceiling of count / 3. For example, 7 tags give 7 % 3 = 1, so
				// rows = 7 / 3 + 1 = 3.
				if(count % 3 == 0) {
					rows = count/3;
				}else {
					rows = (count/3 + 1);
				}
				
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				//最终布局item对象的params
				LinearLayout.LayoutParams rowChildParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rowChildParams.weight = 1f;
				
				LinearLayout.LayoutParams v_param = new LinearLayout.LayoutParams(5, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams h_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
				
				GoodsReportTagListener tagListener = new GoodsReportTagListener(this);
				for(int i = 0; i < rows; i++) {
					LinearLayout ll = new LinearLayout(this);
					ll.setGravity(Gravity.CENTER);
					ll.setLayoutParams(rowParams);
					tagsLayout.addView(ll);
					
					for(int j = 0; j < 3; j++) {
						if(i*3 + j < count) {
							String tag = list.get(i*3 + j);
							View tagView = inflater.inflate(R.layout.item_goods_report_gridview, null);
							tagView.setTag(tag);
							tagView.setLayoutParams(rowChildParams);
							tagView.setOnClickListener(tagListener);
							//真正添加布局
							ll.addView(tagView);
							
							TextView tagViewText = (TextView) tagView.findViewById(R.id.text_report_tag);
							tagViewText.setText(tag);
							
							// A 5 px spacer follows columns 0 and 1, even when that column holds
							// the last tag of a short row.
							if(j < 2) {
								LinearLayout iView = new LinearLayout(this);
								iView.setLayoutParams(v_param);
								ll.addView(iView);
							}
						}else {
							// The last row stops at the final tag with no padding cell, so its
							// weighted cells share the full width. With 7 tags, row 2 holds one
							// cell followed by its 5 px spacer.
							break;
						}
					}
					// The horizontal spacer goes between rows only.
					if(i < (rows-1)) {
						LinearLayout iView = new LinearLayout(this);
						iView.setLayoutParams(h_param);
						tagsLayout.addView(iView);
					}
					
				}
			}else {
				tagsLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_cancel:
			onBackPressed();
			break;
		case R.id.text_qq_label:
			Toast.makeText(this.getBaseContext(), R.string.str_copy_that, Toast.LENGTH_SHORT).show();
			CommonHelper.copyToClipboard(qqText,this.getBaseContext());
			break;
		case R.id.button_submit:
			String content = contentInput.getEditableText().toString();
			String contact = contactInput.getEditableText().toString();
			// Content is required. An empty contact is confirmed once through the dialog; after
			// that, sending goes ahead without asking.
			if (CommonHelper.isEmptyOrNull(content))
			{
				Toast.makeText(this.getBaseContext(), R.string.str_empty_warnning, Toast.LENGTH_SHORT).show();
			}
			else if (confirmShown == false && CommonHelper.isEmptyOrNull(contact))
			{
				// Set before the dialog opens, so the confirm step appears only once per instance.
				confirmShown = true;
				showLoadingDialog(false);
				loadingDialog.setContentView(R.layout.dlg_feedback_confirm);

				Button btn_no = (Button)loadingDialog.findViewById(R.id.dlg_btn_no);
				Button btn_yes = (Button)loadingDialog.findViewById(R.id.dlg_btn_yes);

				btn_yes.setOnClickListener(new GoodsReportFocusListener(this));
				btn_no.setOnClickListener(new GoodsReportSubmitListener(this));
			}
			else
			{
				// Swaps the dialog to the spinner layout before queueing the request.
				setLoadingContentView(R.layout.dlg_loading_layout);
				submitReport(productId, content, contact);
			}
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes any dialog still open, so it does not outlive the activity's window.
		dismissLoadingDialog();
		qqText =null ;
	}

	public final void submitReport(long pid, String content, String contact)
	{
		if (submitting == false)
		{
			submitting = true;
			RequestTask task = new RequestTask(6, ApiRequest.reportWrongRequest(pid, content, contact), this, 0, 0, 0, 0);
			AppManager.submit(task);
		}
	}

	@Override
	public final void onError(ErrorCallback err)
	{
		// Cleared first, so a failed report can be sent again.
		submitting = false;

		// Sends message 201 only while the activity is alive and a handler exists; a null error
		// becomes code 0.
		if (isFinishing() == false && handler != null)
		{
			Message msg = new Message();
			msg.what = 201;
			msg.arg1 = err != null ? err.code : 0;
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		trackTouch(event);
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			rawDownX = event.getRawX();
			rawDownY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_MOVE:
			rawMoveX = event.getRawX();
			rawMoveY = event.getRawY();
			int diffX = (int) (rawMoveX - rawDownX);
			int diffY = (int) Math.abs(rawMoveY - rawDownY);
			int velocityX = getVelocityX();

			if (diffX > 150 && velocityX > 200 && diffY < 80)
			{
				finish();
			}
			break;
		}
		return true;
	}
}
