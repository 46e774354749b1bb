package com.milevex.exploreshop;

import static com.milevex.exploreshop.TaskFlowTest.call;
import static com.milevex.exploreshop.TaskFlowTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.act.ExpReportActivity;
import com.milevex.exploreshop.act.GdDetailsActivity;
import com.milevex.exploreshop.act.MyWorkActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Exception reports and work orders: sending one, changing a rejected one with a photo, the list and one order's detail. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends Harness {

    @Test
    public void anEmptyReportIsNotSentAndAFilledOneIsListed() throws Exception {
        signIn("13800000001");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExpReportActivity.class).putExtra("TITLE", "异常报备");
        ExpReportActivity report = Robolectric.buildActivity(ExpReportActivity.class, open).setup().get();
        waitFor(() -> report.spinner.getAdapter() != null && report.spinnerTask.getAdapter() != null);
        report.txtBc.performClick();
        assertEquals("请填写异常描述", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        report.spinner.setSelection(2);
        report.edtSearchYcms.setText("门店今天停业装修");
        report.txtBc.performClick();
        waitFor(report::isFinishing);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        JSONObject order = list("2").getJSONObject(0);
        assertEquals("门店今天停业装修", order.getString("description"));
        assertEquals("其他", order.getString("type_str"));
    }

    @Test
    public void aRejectedOrderIsSentAgainWithAnUploadedPhoto() throws Exception {
        signIn("13800000001");
        MyWorkActivity work = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        waitFor(() -> work.rcyView.getAdapter().getItemCount() == 2);
        row(work.rcyView, 0).findViewById(R.id.txt_gd_edit).performClick();
        ExpReportActivity report = Robolectric.buildActivity(ExpReportActivity.class, shadowOf(work).getNextStartedActivity()).setup().get();
        waitFor(() -> report.edtSearchYcms.getText().toString().equals("到店后定位偏差，无法签到。"));
        report.txtBc.performClick();
        assertEquals("请上传图片资料", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        File photo = new File(report.getCacheDir(), "shop.jpg");
        byte[] bytes = "a photo of the shop".getBytes();
        Files.write(photo.toPath(), bytes);
        row(report.photoRecyclerView, 0).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(report).getNextStartedActivityForResult();
        shadowOf(report).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(2, report.photoRecyclerView.getAdapter().getItemCount());
        report.txtBc.performClick();
        waitFor(report::isFinishing);

        JSONObject order = list("2").getJSONObject(0);
        assertEquals("到店后定位偏差，无法签到。", order.getString("description"));
        String url = order.getJSONArray("images_url").getString(0);
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(bytes, served.body().bytes());
        }
    }

    @Test
    public void myWorkOrdersByStateAndOneOrdersDetail() throws Exception {
        signIn("13800000001");
        MyWorkActivity work = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        waitFor(() -> work.rcyView.getAdapter().getItemCount() == 2);
        work.findViewById(R.id.ly_jxz).performClick();
        waitFor(() -> work.rcyView.getAdapter().getItemCount() == 1);
        View row = row(work.rcyView, 0);
        assertEquals(View.GONE, row.findViewById(R.id.txt_gd_edit).getVisibility());
        row.performClick();
        GdDetailsActivity detail = Robolectric.buildActivity(GdDetailsActivity.class, shadowOf(work).getNextStartedActivity()).setup().get();
        assertEquals("门店已搬到新地址，导航找不到。", detail.edtSearchYcms.getText().toString());
        assertEquals(View.VISIBLE, detail.txtNoZl.getVisibility());
    }

    /** The user's work orders of tab filter_type, as the server lists them. */
    private static JSONArray list(String tab) throws Exception {
        return new JSONObject(call("service_list", "filter_type", tab)).getJSONObject("data").getJSONArray("list");
    }

    /** The row at position, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
