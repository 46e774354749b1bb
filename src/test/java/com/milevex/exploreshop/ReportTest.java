/*
 * Tests exception reports and work orders across ExpReportActivity, MyWorkActivity and
 * GdDetailsActivity. Each screen is built with Robolectric from the intent the previous one
 * started, and the outcome is read back from the backend's service_list. edit() replaces the photo
 * list of the backend's second stored order through RecordTest.state and reflection before the
 * list loads. That lets a test choose which online photos the rejected order starts with. row()
 * lays a RecyclerView out at a fixed size so its rows exist, and QuestionnaireTest uses it too.
 */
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;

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
        // Both spinners are filled by requests, so the test waits for their adapters before
        // saving.
        waitFor(() -> report.spinner.getAdapter() != null && report.spinnerTask.getAdapter() != null);
        // Saving without a description is refused with a toast and sends nothing.
        report.txtBc.performClick();
        assertEquals("请填写异常描述", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        // Position 2 of the type spinner is listed back by the server as "other".
        report.spinner.setSelection(2);
        report.edtSearchYcms.setText("门店今天停业装修");
        report.txtBc.performClick();
        waitFor(report::isFinishing);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        // The new report is first in the server's list for filter 2.
        JSONObject order = list("2").getJSONObject(0);
        assertEquals("门店今天停业装修", order.getString("description"));
        assertEquals("其他", order.getString("type_str"));
    }

    @Test
    public void aRejectedOrderIsSentAgainWithAnUploadedPhoto() throws Exception {
        signIn("13800000001");
        MyWorkActivity work = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        // This user has two orders in the default tab.
        waitFor(() -> work.rcyView.getAdapter().getItemCount() == 2);
        // Row 0's edit button opens the rejected order for changing.
        row(work.rcyView, 0).findViewById(R.id.txt_gd_edit).performClick();
        ExpReportActivity report = Robolectric.buildActivity(ExpReportActivity.class, shadowOf(work).getNextStartedActivity()).setup().get();
        // The description is loaded from the order asynchronously.
        waitFor(() -> report.edtSearchYcms.getText().toString().equals("到店后定位偏差，无法签到。"));
        report.txtBc.performClick();
        // A changed order must carry a photo.
        assertEquals("请上传图片资料", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();

        File photo = new File(report.getCacheDir(), "shop.jpg");
        byte[] bytes = "a photo of the shop".getBytes();
        Files.write(photo.toPath(), bytes);
        // With no photos yet, tile 0 is the add tile.
        row(report.photoRecyclerView, 0).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(report).getNextStartedActivityForResult();
        shadowOf(report).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked photo plus the add tile makes two tiles.
        assertEquals(2, report.photoRecyclerView.getAdapter().getItemCount());
        report.txtBc.performClick();
        waitFor(report::isFinishing);

        JSONObject order = list("2").getJSONObject(0);
        assertEquals("到店后定位偏差，无法签到。", order.getString("description"));
        String url = order.getJSONArray("images_url").getString(0);
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The order's first image URL must serve exactly the bytes written above.
            assertArrayEquals(bytes, served.body().bytes());
        }
    }

    @Test
    public void myWorkOrdersByStateAndOneOrdersDetail() throws Exception {
        signIn("13800000001");
        MyWorkActivity work = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        waitFor(() -> work.rcyView.getAdapter().getItemCount() == 2);
        // The ly_jxz tab holds one order.
        work.findViewById(R.id.ly_jxz).performClick();
        waitFor(() -> work.rcyView.getAdapter().getItemCount() == 1);
        View row = row(work.rcyView, 0);
        // That order has no edit button, unlike the rejected one.
        assertEquals(View.GONE, row.findViewById(R.id.txt_gd_edit).getVisibility());
        row.performClick();
        // Tapping the row opens the detail screen, which is built from the started intent.
        GdDetailsActivity detail = Robolectric.buildActivity(GdDetailsActivity.class, shadowOf(work).getNextStartedActivity()).setup().get();
        assertEquals("门店已搬到新地址，导航找不到。", detail.edtSearchYcms.getText().toString());
        // txtNoZl is shown for this order.
        assertEquals(View.VISIBLE, detail.txtNoZl.getVisibility());
    }

    @Test
    public void aChangedOrderKeepsItsOnlinePhotosButTheDeletedOne() throws Exception {
        String kept = photo("kept.jpg");
        ExpReportActivity report = edit(photo("gone.jpg"), kept);
        // Row 0 is the first online photo, gone.jpg. Its delete button drops it from the grid.
        row(report.photoRecyclerView, 0).findViewById(R.id.img_delete).performClick();
        report.txtBc.performClick();
        // The toast only appears once the save has come back, so the test waits for any toast and
        // then checks its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        // The server keeps only the online photo that was not deleted.
        assertEquals(Collections.singletonList(kept), images());
    }

    @Test
    public void aChangeTheServerRefusedIsSentAgainWithEachPhotoOnce() throws Exception {
        String online = photo("online.jpg");
        ExpReportActivity report = edit(online);
        pick(report);
        // A blank description passes the screen's own check but is refused by the server, whose
        // code shows in the toast.
        report.edtSearchYcms.setText(" ");
        report.txtBc.performClick();
        waitFor(() -> "上报失败-2".equals(ShadowToast.getTextOfLatestToast()));
        report.edtSearchYcms.setText("补拍了门店现场照片");
        // Saving again after the refusal must not send the new photo twice.
        report.txtBc.performClick();
        waitFor(report::isFinishing);
        List<String> sent = images();
        assertEquals(2, sent.size());
        // Two photos reach the server, the online one first, then the new one.
        assertEquals(online, sent.get(0));
    }

    @Test
    public void aNewPhotoDeletedAfterTheOnlineOnesGivesItsTileBackToTheAddPicture() throws Exception {
        ExpReportActivity report = edit(photo("online.jpg"));
        pick(report);
        // Tile 1 is the new photo, after the online one.
        row(report.photoRecyclerView, 1).findViewById(R.id.img_delete).performClick();
        // Two tiles are left: the online photo and the add tile.
        assertEquals(2, report.photoRecyclerView.getAdapter().getItemCount());
        // Tile 1 is the add tile again, so it has no delete button.
        assertEquals(View.GONE, row(report.photoRecyclerView, 1).findViewById(R.id.img_delete).getVisibility());
    }

    @Test
    public void aPageOfOrdersThatFailedToLoadIsAskedForAgain() throws Exception {
        signIn("13800000001");
        // Nine more orders and the two already there make 11, one more than the first page of 10.
        for (int i = 1; i <= 9; i++) {
            call("submit_service", "task_id", "9005", "service_type", "3", "description", "门店问题" + i);
        }
        MyWorkActivity work = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        waitFor(() -> work.rcyView.getAdapter().getItemCount() == 10);
        goOffline();
        // Loading the second page while offline fails with the network toast.
        loadMore(work);
        waitFor(() -> "网络异常，请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
        Backend.setOffline(false);
        loadMore(work);
        // Back online, asking again loads the 11th order, so the failed page is requested again
        // rather than skipped.
        waitFor(() -> work.rcyView.getAdapter().getItemCount() == 11);
    }

    /** The rejected order given these online photos, opened for a change from my work orders, loaded. */
    private static ExpReportActivity edit(String... photos) throws Exception {
        signIn("13800000001");
        // Index 1 of the backend's orders is the rejected order shown in row 0.
        Object order = ((List<?>) RecordTest.state("orders")).get(1);
        Field images = order.getClass().getDeclaredField("images");
        images.setAccessible(true);
        // A mutable copy, so the backend can change the list when the order is saved.
        images.set(order, new ArrayList<>(Arrays.asList(photos)));
        MyWorkActivity work = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        waitFor(() -> work.rcyView.getAdapter().getItemCount() == 2);
        row(work.rcyView, 0).findViewById(R.id.txt_gd_edit).performClick();
        ExpReportActivity report = Robolectric.buildActivity(ExpReportActivity.class, shadowOf(work).getNextStartedActivity()).setup().get();
        // One tile per online photo plus the add tile.
        waitFor(() -> report.photoRecyclerView.getAdapter().getItemCount() == photos.length + 1);
        return report;
    }

    /** The address of a photo in the object store. */
    private static String photo(String name) {
        // Turns the backend's mobile root into the object-store folder of user 1001. For example,
        // a URL ending in "/mobile/" with kept.jpg becomes one ending in
        // "/oss/exploreshop/upload/1001/kept.jpg".
        return Backend.url().replace("/mobile/", "/oss/exploreshop/upload/1001/") + name;
    }

    /** Takes a new photo through the add picture, the grid's last tile. */
    private static void pick(ExpReportActivity report) throws Exception {
        File photo = new File(report.getCacheDir(), "shop.jpg");
        Files.write(photo.toPath(), "a photo of the shop".getBytes());
        // The add tile is always the last one, after any online or picked photos.
        row(report.photoRecyclerView, report.photoRecyclerView.getAdapter().getItemCount() - 1).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(report).getNextStartedActivityForResult();
        // Returns the picked file's URI as an OK result for the chooser's intent.
        shadowOf(report).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The photos of the changed order, now pending, as the server keeps them. */
    private static List<String> images() throws Exception {
        // The changed order is first in the server's list for filter 2.
        JSONArray urls = list("2").getJSONObject(0).getJSONArray("images_url");
        List<String> images = new ArrayList<>();
        for (int i = 0; i < urls.length(); i++) {
            images.add(urls.getString(i));
        }
        return images;
    }

    private static void loadMore(MyWorkActivity work) {
        // The load-more listener is read from the refresh layout's private field and called
        // directly, in place of a scroll gesture.
        TaskListTest.listener(SmartRefreshLayout.class, "mLoadMoreListener", work.srlViewMore, OnLoadMoreListener.class).onLoadMore(work.srlViewMore);
    }

    /** The user's work orders of tab filter_type, as the server lists them. */
    private static JSONArray list(String tab) throws Exception {
        // Throws if the reply has no data.list, which fails the test.
        return new JSONObject(call("service_list", "filter_type", tab)).getJSONObject("data").getJSONArray("list");
    }

    /** The row at position, laid out. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView binds rows only after measure and layout, so it is given a fixed 1080 by
        // 1920 size first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only rows that fit in that size have a holder. Any other position returns null and the
        // call throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
