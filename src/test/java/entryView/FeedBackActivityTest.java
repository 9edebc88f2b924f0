/*
 * Drives FeedBackActivity after the report tags are saved into ConfigStore before each test,
 * sometimes with feedback labels saved through CommonHelper. A tag view found by its label is
 * clicked, content and contact are entered and submit is pressed. The tests then read what the
 * stub server got at appApi/addFeedback and which dialog or toast was shown. They cover a success
 * that finishes the screen, the fallback tags with a required type, and an empty contact that is
 * confirmed first plus a failure dialog that leaves the screen open.
 */
package entryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xg.jm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.ConfigStore;
import common.CommonHelper;
import stubserver.StubServer;
import testing.AppTestBase;

/** J9: feedback with a tag, text and contact reaches the server, and the answer's dialog shows. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends AppTestBase {

	@SuppressWarnings("unchecked")
	@Before
	public void setUp() {
		// Posts stay on the server across tests; clearing them lets size and isEmpty checks see
		// this test's feedback only.
		StubServer.clearPosted();
		// the tags as the update check saved them
		ConfigStore.load(app).reportTags = String.join(",", (List<String>) StubServer.data().get("reportTags"));
		ConfigStore.save(app);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void feedbackReachesTheServerAndTheSuccessDialogShows() {
		List<String> labels = (List<String>) StubServer.data().get("feedbackLabels");
		// the labels as the service saved them (22)
		CommonHelper.saveFeedbackLabels(app, new ArrayList<String>(labels));
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

		// Each tag view carries its label text as its view tag, so findViewWithTag with the second
		// label finds the second tag.
		activity.findViewById(R.id.layout_feedback_tags).findViewWithTag(labels.get(1)).performClick();
		((EditText) activity.findViewById(R.id.edittext_input_content)).setText("The app is slow");
		((EditText) activity.findViewById(R.id.edittext_input_contact)).setText("qq 12345");
		activity.findViewById(R.id.button_submit).performClick();

		// The answer dialog appears only after the server replies, so the wait lasts until a
		// dialog with an action button is the latest one.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_action) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_feedback_success_title),
				((TextView) dialog.findViewById(R.id.dlg_title_text)).getText().toString());
		List<Map<String, Object>> posted = StubServer.postedJson("appApi/addFeedback");
		assertEquals(1, posted.size());
		assertEquals("The app is slow", posted.get(0).get("content"));
		assertEquals("qq 12345", posted.get(0).get("contact"));
		// The chosen label is sent under the key "tab".
		assertEquals(labels.get(1), posted.get(0).get("tab"));

		dialog.findViewById(R.id.dlg_btn_action).performClick();
		// On success the dialog's action button closes the dialog and finishes the screen.
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	/** Without saved labels the eight fallback tags show, and nothing is sent until a type is chosen. */
	@Test
	public void withoutSavedLabelsTheFallbackTagsShowAndATypeIsRequired() {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

		// Counts only the children of each row whose view tag is a String, which are the tag
		// views; other children are not counted.
		int tags = 0;
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.layout_feedback_tags);
		for (int r = 0; r < rows.getChildCount(); r++) {
			View row = rows.getChildAt(r);
			if (row instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++)
					if (((ViewGroup) row).getChildAt(i).getTag() instanceof String)
						tags++;
		}
		assertEquals(8, tags);

		((EditText) activity.findViewById(R.id.edittext_input_content)).setText("Hello");
		activity.findViewById(R.id.button_submit).performClick();
		// Without a chosen type the submit only shows a toast, and nothing reaches the server.
		assertEquals(app.getString(R.string.str_choose_feedback_type), ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.posted("appApi/addFeedback").isEmpty());
	}

	/** An empty contact is asked about first; the dialogs' buttons close them. */
	@Test
	public void emptyContactIsConfirmedAndTheFailureDialogCloses() {
		CommonHelper.saveFeedbackLabels(app, new ArrayList<String>(java.util.Arrays.asList("Goods", "App")));
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		activity.findViewById(R.id.layout_feedback_tags).findViewWithTag("App").performClick();
		((EditText) activity.findViewById(R.id.edittext_input_content)).setText("Hello");
		activity.findViewById(R.id.button_submit).performClick();

		Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirming the empty contact moves focus to the contact field instead of sending the
		// feedback.
		confirm.findViewById(R.id.dlg_btn_yes).performClick();
		assertFalse(confirm.isShowing());
		assertTrue(activity.findViewById(R.id.edittext_input_contact).hasFocus());
		assertTrue(StubServer.posted("appApi/addFeedback").isEmpty());

		// no answer from the server
		activity.onFailure(null);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog failed = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_upload_failed),
				((TextView) failed.findViewById(R.id.dlg_title_text)).getText().toString());
		failed.findViewById(R.id.dlg_btn_action).performClick();
		assertFalse(failed.isShowing());
		// Unlike the success dialog, the failure dialog's button leaves the screen open.
		assertFalse(activity.isFinishing());
	}
}
