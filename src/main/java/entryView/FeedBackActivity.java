/*
 * Collects a feedback message, an optional contact and a chosen category, and sends them to the
 * server as one request through AppManager. onCreate finishes at once when ConfigStore.appConfig
 * is null. Otherwise it wires the buttons and builds a three-column grid of category cells that
 * all share one listener built with this activity. onClick runs the checks and may open a confirm
 * dialog once before calling submitFeedback, and the submitting flag keeps that to one request in
 * flight. The outcome returns through onFailure, which sends message 201 so that handleMessage can
 * rebuild loadingDialog, and a rightward swipe on the root layout closes the screen.
 */
package entryView;

import android.annotation.SuppressLint;
import android.graphics.Color;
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

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class FeedBackActivity extends CommonActivity implements View.OnClickListener, View.OnTouchListener
{
  
	/** 反馈内容 */
	EditText contentInput = null;
	/** 联系方式 */
	EditText contactInput = null;

	/** 反馈分类 */
	String feedbackType = null;
	/**
	 * True from submitFeedback until onFailure runs; while it is set, further submit calls are
	 * ignored, so a double tap sends only one request.
	 */
	private boolean submitting = false;
	/**
	 * Set the first time a submit with an empty contact opens the confirm dialog and never cleared
	 * here, so later submits with an empty contact go straight to sending.
	 */
	private boolean confirmShown = false;
	/**
	 * Text copied to the clipboard when text_qq_label is tapped; it is assigned in onCreate.
	 */
	private String qqText = null;
	/**
	 * Config snapshot taken in onCreate; its wxTips can replace the layout's tip text.
	 */
	private AppConfig userInfo = null;

	/** 根布局 */
	private LinearLayout rootLayout = null;

	/** 标签容器 */
	private LinearLayout tagsLayout = null;

	View pendingView = null;
	private TextView feedTipsText = null;
	/**
	 * Hint for the category choice; message 203 hides it.
	 */
	private TextView feedbackTypeTips = null;

	@Override
	protected final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case 201:
			// Closes the loading state first, then showLoadingDialog reopens loadingDialog so its
			// content can be swapped for the result layout.
			dismissLoadingDialog();
			if (msg.arg1 == 100)
			{
				showLoadingDialog(false);
				loadingDialog.setContentView(R.layout.dlg_feedback_notice);

				Button btn_action = (Button) loadingDialog.findViewById(R.id.dlg_btn_action);
				btn_action.setOnClickListener(new FeedBackBackListener(this));
			}
			else
			{
				showLoadingDialog(false);
				loadingDialog.setContentView(R.layout.dlg_feedback_notice);

				TextView dlgHint = (TextView) loadingDialog.findViewById(R.id.dlg_title_text);
				dlgHint.setText(R.string.str_upload_failed);

				TextView dlgContent = (TextView) loadingDialog.findViewById(R.id.dlg_content_text);
				dlgContent.setText(R.string.str_feedback_failed_content);

				Button btn_action = (Button) loadingDialog.findViewById(R.id.dlg_btn_action);
				btn_action.setText(R.string.str_i_know);
				btn_action.setOnClickListener(new FeedBackDismissListener(this));
			}
			break;
		case 203:
			if (feedbackTypeTips != null && feedbackTypeTips.getVisibility() == View.VISIBLE)
			{
				feedbackTypeTips.setVisibility(View.GONE);
			}
			break;
		default:break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the view and config references after the base teardown.
		pendingView = null;
		userInfo = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// With no global config loaded, the activity finishes without touching any view, so the
		// view fields stay null.
		userInfo = ConfigStore.appConfig;
		if (userInfo == null)
		{
			finish();
		}
		else
		{
			rootLayout = (LinearLayout) findViewById(R.id.layout_feedback_root);
			// Touches on the root layout go to onTouch for the swipe-to-close gesture.
			rootLayout.setOnTouchListener(this);
			TextView titleText = (TextView) findViewById(R.id.text_title);
			titleText.setText(R.string.str_feedback);

			contentInput = (EditText) findViewById(R.id.edittext_input_content);
			contactInput = (EditText) findViewById(R.id.edittext_input_contact);

			Button btn_sbt = (Button) findViewById(R.id.button_submit);
			Button btn_cancel = (Button) findViewById(R.id.button_cancel);

			btn_cancel.setOnClickListener(this);
			btn_sbt.setOnClickListener(this);

			qqText = "";
			TextView qqLabel = (TextView) findViewById(R.id.text_qq_label);
			qqLabel.setText(qqText);
			// setFlags replaces the paint's whole flag set with the underline flag alone.
			qqLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			qqLabel.setOnClickListener(this);

			feedbackTypeTips = (TextView) findViewById(R.id.textview_feedback_type_tips);
			feedTipsText = (TextView) findViewById(R.id.textview_feed_tips);
			new StringBuilder("XG--->feedback,wxTips=").append(userInfo.wxTips);
			// The layout's own tip text stays unless the config supplies a non-empty wxTips.
			if (!CommonHelper.isEmptyOrNull(userInfo.wxTips))
			{
				feedTipsText.setText(userInfo.wxTips);
			}
			initFeedbackTags();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each case is picked by view id: cancel, the copy label and submit.
		switch (v.getId())
		{
		case R.id.button_cancel:
			onBackPressed();
			break;
		case R.id.text_qq_label:
			Toast.makeText(this.getBaseContext(), R.string.str_copy_that, Toast.LENGTH_SHORT).show();
			CommonHelper.copyToClipboard(qqText, this.getBaseContext());
			break;
		case R.id.button_submit:
			String content = contentInput.getEditableText().toString();
			String contact = contactInput.getEditableText().toString();
			// The checks run in order and stop at the first match. The first is no category chosen
			// (this double negation reads as "feedbackType is empty or null"). The second is empty
			// content, and the third is an empty contact that has not been confirmed yet. The
			// request starts only when all three pass.
			if (!CommonHelper.isEmptyOrNull(feedbackType) == false)
			{
				Toast.makeText(this.getBaseContext(), R.string.str_choose_feedback_type, Toast.LENGTH_SHORT).show();
			}
			else if (CommonHelper.isEmptyOrNull(content))
			{
				Toast.makeText(this.getBaseContext(), R.string.str_empty_warnning, Toast.LENGTH_SHORT).show();
			}
			else if (confirmShown == false && CommonHelper.isEmptyOrNull(contact))
			{
				// Marked before the dialog opens, so this confirm step is offered once per
				// activity instance.
				confirmShown = true;
				showLoadingDialog(false);
				loadingDialog.setContentView(R.layout.dlg_feedback_confirm);

				Button btn_no = (Button) loadingDialog.findViewById(R.id.dlg_btn_no);
				Button btn_yes = (Button) loadingDialog.findViewById(R.id.dlg_btn_yes);

				// Each dialog button gets its own listener built with this activity; what each one
				// does is decided by those listener classes.
				btn_yes.setOnClickListener(new FeedBackFocusListener(this));
				btn_no.setOnClickListener(new FeedBackSubmitListener(this));
			}
			else
			{
				// Swaps the dialog to the spinner layout before the request is queued.
				setLoadingContentView(R.layout.dlg_loading_layout);
				submitFeedback(content, contact, feedbackType);
			}
			break;
		}
	}

 
	/**
	 * Builds the category grid with three cells per row. Each cell carries its label as its tag
	 * for the shared FeedBackLabelListener. A 5 px spacer follows columns 0 and 1, and a 5 px
	 * spacer goes between rows but not after the last row.
	 */
	private void initFeedbackTags()
	{
		ArrayList<String> feedbackLabels = CommonHelper.getFeedbackLabels(this);
		String[] tabLabelStrings = new String[] { "", "", "", "", "", "", "", "" };
		// When no labels load, the eight entries of tabLabelStrings are appended, so the grid
		// still gets eight cells.
		if (feedbackLabels.size() <= 0)
		{
			int len = tabLabelStrings.length;
			for (int i = 0; i < len; i++)
			{
				feedbackLabels.add(tabLabelStrings[i]);
			}
		}

		tagsLayout = (LinearLayout) findViewById(R.id.layout_feedback_tags);
		// Visibility depends on appConfig.reportTags, not on feedbackLabels: when reportTags is
		// empty the grid is hidden and no cells are created.
		if (CommonHelper.isEmptyOrNull(ConfigStore.appConfig.reportTags))
		{
			tagsLayout.setVisibility(View.GONE);
		}
		else
		{
			LayoutInflater inflater = LayoutInflater.from(this);

			int rows = 0;
			// Row count is the ceiling of labels / 3. For example, 8 labels give 8 % 3 = 2, so
			// rows = 8 / 3 + 1 = 3.
			if (feedbackLabels.size() % 3 == 0)
			{
				rows = (feedbackLabels.size() / 3);
			}
			else
			{
				rows = (feedbackLabels.size() / 3 + 1);
			}

			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			LinearLayout.LayoutParams lineChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lineChild.weight = 1f;

			LinearLayout.LayoutParams vertical = new LinearLayout.LayoutParams(5, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams horizontal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
			FeedBackLabelListener tagListener = new FeedBackLabelListener(this);
			String labelString = "";
			LinearLayout feedbackRowLayout = null;
			View feedbackTagsItem = null;
			TextView tagStringLabel = null;
			for (int row = 0; row < rows; row++)
			{
				feedbackRowLayout = new LinearLayout(this);
				feedbackRowLayout.setGravity(Gravity.CENTER);
				feedbackRowLayout.setLayoutParams(lineParams);
				tagsLayout.addView(feedbackRowLayout);

				for (int column = 0; column < 3; column++)
				{
					if (row * 3 + column < feedbackLabels.size())
					{
						labelString = feedbackLabels.get(row * 3 + column);

						feedbackTagsItem = inflater.inflate(R.layout.item_goods_report_gridview, null);
						feedbackTagsItem.setTag(labelString);
						feedbackTagsItem.setLayoutParams(lineChild);
						feedbackTagsItem.setOnClickListener(tagListener);

						feedbackRowLayout.addView(feedbackTagsItem);

						tagStringLabel = (TextView) feedbackTagsItem.findViewById(R.id.text_report_tag);
						tagStringLabel.setText(labelString);

						if (column < 2)
						{
							LinearLayout view = new LinearLayout(this);
							view.setLayoutParams(vertical);
							feedbackRowLayout.addView(view);
						}
					}
					else
					{
						// Past the last label, one invisible cell of the same weight pads the row
						// so the real cells keep their width, and the loop then breaks. With 8
						// labels, index 8 in row 2 becomes this cell. A row holding a single label
						// gets only this one padding cell, so the two share the row.
						feedbackTagsItem = inflater.inflate(R.layout.item_goods_report_gridview, null);
						feedbackTagsItem.setLayoutParams(lineChild);
						feedbackTagsItem.setOnClickListener(tagListener);

						feedbackTagsItem.setBackgroundColor(Color.TRANSPARENT);
						// Must come after setOnClickListener, because setting a listener makes the
						// view clickable again.
						feedbackTagsItem.setClickable(false);
						feedbackRowLayout.addView(feedbackTagsItem);

						tagStringLabel = (TextView) feedbackTagsItem.findViewById(R.id.text_report_tag);
						tagStringLabel.setVisibility(View.INVISIBLE);

						break;
					}
				}
				// The horizontal spacer goes only between rows, never after the last one.
				if (row < rows - 1)
				{
					LinearLayout view = new LinearLayout(this);
					view.setLayoutParams(horizontal);
					tagsLayout.addView(view);
				}
			}
		}
	}

	/**
	 * Ignored while a request is in flight. Otherwise it marks submitting and queues a task built
	 * from ApiRequest.feedbackRequest, with this activity as its callback; only onFailure clears
	 * the flag.
	 */
	public final void submitFeedback(String content, String contact, String type)
	{
		if (submitting == false)
		{
			submitting = true;
			RequestTask task = new RequestTask(4, ApiRequest.feedbackRequest(content, contact, type), this, 0, 0, 0, 0);
			AppManager.submit(task);
		}
	}

 
	@Override
	public final void onFailure(ErrorCallback err)
	{
		// Cleared first so that a later tap can submit again.
		submitting = false;

		// A message is sent only while the activity is not finishing and a handler exists. A null
		// error maps to code 0, which handleMessage treats as a failure.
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
			// The tracker is released at the end of each gesture.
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
