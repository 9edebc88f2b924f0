/*
 * Saves the server's report tags into ConfigStore and opens GoodsReportActivity with the first
 * goods' pid as KEY_PID. The test types some content, adds a tag's text to it, enters a contact
 * and submits. It then checks what appApi/report_wrong received, the success dialog's title, and
 * that the dialog's button finishes the screen.
 */
package entryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.xg.jm.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.ConfigStore;
import stubserver.StubServer;
import testing.AppTestBase;

/** J10: a goods report with a tag and text reaches the server (6), and the answer's dialog shows. */
@RunWith(RobolectricTestRunner.class)
public class GoodsReportActivityTest extends AppTestBase {

	@SuppressWarnings("unchecked")
	@Test
	public void reportReachesTheServerAndTheSuccessDialogShows() {
		StubServer.clearPosted();
		Map<String, Object> data = StubServer.data();
		List<String> tags = (List<String>) data.get("reportTags");
		// The pid of the first goods in the stub data, sent with the intent and expected back in
		// the post.
		int pid = ((Number) ((List<Map<String, Object>>) data.get("goods")).get(0).get("pid")).intValue();
		// the tags as the update check saved them
		ConfigStore.load(app).reportTags = String.join(",", tags);
		ConfigStore.save(app);

		Intent intent = new Intent(app, GoodsReportActivity.class).putExtra("KEY_PID", pid);
		GoodsReportActivity activity = Robolectric.buildActivity(GoodsReportActivity.class, intent).setup().get();
		EditText content = (EditText) activity.findViewById(R.id.edittext_input_content);
		content.setText("Seen today. ");
		// a tag adds its text once
		activity.findViewById(R.id.layout_tags).findViewWithTag(tags.get(1)).performClick();
		activity.findViewById(R.id.layout_tags).findViewWithTag(tags.get(1)).performClick();
		// With content "Seen today. " and a tag text X, two taps give "Seen today. X。": the tag's
		// text and a 。 are added once only.
		assertEquals("Seen today. " + tags.get(1) + "。", content.getText().toString());
		((EditText) activity.findViewById(R.id.edittext_input_contact)).setText("13800000000");
		activity.findViewById(R.id.button_submit).performClick();

		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_action) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_feedback_success_title),
				((TextView) dialog.findViewById(R.id.dlg_title_text)).getText().toString());
		List<Map<String, Object>> posted = StubServer.postedJson("appApi/report_wrong");
		assertEquals(1, posted.size());
		assertEquals(pid, ((Number) posted.get(0).get("pid")).intValue());
		// The post carries the field's full text, tag text included.
		assertEquals(content.getText().toString(), posted.get(0).get("content"));
		assertEquals("13800000000", posted.get(0).get("contact"));

		dialog.findViewById(R.id.dlg_btn_action).performClick();
		assertTrue(activity.isFinishing());
	}
}
