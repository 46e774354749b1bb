/*
 * Checks the customer service screens against the backend. The service screen has a three-row FAQ
 * whose rows either expand or open a web page, entries to the exception report and feedback
 * screens, and a contact popup that dials the service line. The FAQ fragment is also hosted alone.
 * The feedback screen is driven from its refusal of empty text, through a cached file returned as
 * the picked photo, to a sent report.
 */
package com.milevex.exploreshop;

import static com.milevex.exploreshop.ReportTest.row;
import static com.milevex.exploreshop.TaskFlowTest.popup;
import static com.milevex.exploreshop.TaskFlowTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.act.ExpReportActivity;
import com.milevex.exploreshop.act.FeedbackActivity;
import com.milevex.exploreshop.act.KefuActivity;
import com.milevex.exploreshop.act.WebActivity;
import com.milevex.exploreshop.fragment.AqFragment;
import com.milevex.exploreshop.view.DialogKefulPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Customer service: the FAQ, its entries to reports and feedback, the service phone; the FAQ page; feedback with photos. */
@RunWith(RobolectricTestRunner.class)
public class KefuTest extends Harness {

    @Test
    public void customerServiceAnswersOpensItsEntriesAndDialsItsPhone() {
        KefuActivity kefu = Robolectric.buildActivity(KefuActivity.class).setup().get();
        // The backend's FAQ has three entries.
        waitFor(() -> kefu.rcyView.getAdapter().getItemCount() == 3);
        View first = row(kefu.rcyView, 0);
        first.performClick();
        // Clicking row 0 reveals its answer text instead of starting a screen.
        assertEquals(View.VISIBLE, first.findViewById(R.id.txt_kefu_content).getVisibility());
        // Row 2 opens its page in `WebActivity`, which gets the address in the "url" extra.
        row(kefu.rcyView, 2).performClick();
        Intent help = shadowOf(kefu).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://app.example/h5/help", help.getStringExtra("url"));

        kefu.rlyYcbb.performClick();
        Intent report = shadowOf(kefu).getNextStartedActivity();
        assertEquals(ExpReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("异常报备", report.getStringExtra("TITLE"));
        // Idling lets the work posted by the previous click run before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        kefu.rlyTsfk.performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(kefu).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        kefu.findViewById(R.id.txt_rg_kf).performClick();
        // `popup` returns the view of the popup that is showing.
        View contact = popup(kefu);
        assertTrue(contact instanceof DialogKefulPopup);
        contact.findViewById(R.id.txt_phone).performClick();
        Intent dial = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // `ACTION_DIAL` only fills in the dialer with the number from the tel: URI, so no call
        // permission is needed.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void theFaqPageListsTheQuestions() {
        AqFragment faq = TaskListTest.host(new AqFragment());
        waitFor(() -> faq.rcyView.getAdapter().getItemCount() == 3);
        // The no-data image stays hidden once rows have arrived.
        assertEquals(View.GONE, faq.imgNoData.getVisibility());
        assertEquals("赏金什么时候到账？", TaskFlowTest.text(row(faq.rcyView, 1), R.id.txt_kefu_title));
    }

    @Test
    public void feedbackNeedsTextAndIsSentWithAnUploadedPhoto() throws Exception {
        signIn("13800000001");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With no text filled in, submitting stops at a toast, and the screen stays open.
        feedback.txtBc.performClick();
        assertEquals("请填写问题与意见", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        File photo = new File(feedback.getCacheDir(), "screen.jpg");
        // The file needs content so that the upload sends some bytes.
        Files.write(photo.toPath(), "a screenshot".getBytes());
        // Row 0 is the cell that adds a photo, and it starts a chooser for a result.
        row(feedback.photoRecyclerView, 0).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(feedback).getNextStartedActivityForResult();
        // The chooser's result is delivered with the file's URI, as a picked image would be.
        shadowOf(feedback).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        RecyclerView photos = feedback.photoRecyclerView;
        // The picked photo adds one item, making two.
        assertEquals(2, photos.getAdapter().getItemCount());
        feedback.edtSearchYcms.setText("列表加载慢");
        ((EditText) feedback.findViewById(R.id.edt_view)).setText("13800000001");
        feedback.txtBc.performClick();
        // The screen finishes only after the upload and the submit have been answered.
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }
}
