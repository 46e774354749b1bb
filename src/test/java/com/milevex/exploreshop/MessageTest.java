package com.milevex.exploreshop;

import static com.milevex.exploreshop.ReportTest.row;
import static com.milevex.exploreshop.TaskFlowTest.call;
import static com.milevex.exploreshop.TaskFlowTest.signIn;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.milevex.exploreshop.act.MeNewsActivity;
import com.milevex.exploreshop.act.MessageDetailActivity;
import com.milevex.exploreshop.act.SysNewsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Messages: the user's and the system's lists, reading one or all, one message's page. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends Harness {

    @Test
    public void anOpenedMessageIsShownAndStaysRead() throws Exception {
        signIn("13800000001");
        MeNewsActivity news = Robolectric.buildActivity(MeNewsActivity.class).setup().get();
        waitFor(() -> news.ryView.getAdapter().getItemCount() == 3);
        assertEquals("2条未读消息", news.txtNewsNum.getText().toString());
        View newest = row(news.ryView, 0);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.view_unread).getVisibility());
        newest.performClick();
        MessageDetailActivity detail = CertTest.next(news, MessageDetailActivity.class);
        assertEquals("赏金到账", detail.txtTitle.getText().toString());
        assertEquals("任务赏金 80.00 元已到账。", detail.txtContent.getText().toString());
        waitFor(() -> news.txtNewsNum.getText().toString().equals("1条未读消息"));

        MeNewsActivity again = Robolectric.buildActivity(MeNewsActivity.class).setup().get();
        waitFor(() -> again.txtNewsNum.getText().toString().equals("1条未读消息"));
        assertEquals(View.INVISIBLE, row(again.ryView, 0).findViewById(R.id.view_unread).getVisibility());
    }

    @Test
    public void allSystemMessagesAreMarkedRead() throws Exception {
        signIn("13800000001");
        SysNewsActivity news = Robolectric.buildActivity(SysNewsActivity.class).setup().get();
        waitFor(() -> news.ryView.getAdapter().getItemCount() == 2);
        assertEquals("1条未读消息", news.txtNewsNum.getText().toString());
        news.txtAllRed.performClick();
        waitFor(() -> news.layNewsNum.getVisibility() == View.GONE);
        assertEquals(View.INVISIBLE, news.txtAllRed.getVisibility());
        JSONObject mine = new JSONObject(call("message_my", "page", "1", "size", "10")).getJSONObject("data");
        assertEquals(2, mine.getInt("unread"));
    }

    @Test
    public void noMessagesShowTheEmptyText() throws Exception {
        signIn("13900000002");
        MeNewsActivity news = Robolectric.buildActivity(MeNewsActivity.class).setup().get();
        waitFor(() -> news.txtNoData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, news.ryView.getVisibility());
        assertEquals(View.GONE, news.layNewsNum.getVisibility());
    }
}
