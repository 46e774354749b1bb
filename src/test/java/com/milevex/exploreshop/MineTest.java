/*
 * Tests the "我的" tab (MineFragment) and the screens it leads to: profile values, the level-up
 * popup, each entry's target screen, the hand-signed commitment, system settings and account
 * deletion. Most tests sign in through TaskFlowTest.signIn and reach the fragment through mineTab,
 * which opens the main screen on that tab and drains the intents it started. Server state is read
 * back with data, which sends a request as the logged-in user and requires errcode 0 before
 * returning the "data" object. Signatures are drawn by sending touch events to the SignatureView.
 */
package com.milevex.exploreshop;

import static com.milevex.exploreshop.CertTest.next;
import static com.milevex.exploreshop.TaskFlowTest.call;
import static com.milevex.exploreshop.TaskFlowTest.popup;
import static com.milevex.exploreshop.TaskFlowTest.signIn;
import static com.milevex.exploreshop.TaskFlowTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milevex.exploreshop.act.CenterSettingActivity;
import com.milevex.exploreshop.act.ClockTaskActivity;
import com.milevex.exploreshop.act.FeedbackActivity;
import com.milevex.exploreshop.act.MyFeeActivity;
import com.milevex.exploreshop.act.MyJyzActivity;
import com.milevex.exploreshop.act.MyWorkActivity;
import com.milevex.exploreshop.act.PermissionSettingActivity;
import com.milevex.exploreshop.act.SignOutActivity;
import com.milevex.exploreshop.act.SignatureActivity;
import com.milevex.exploreshop.act.SysSettingActivity;
import com.milevex.exploreshop.act.WebActivity;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.fragment.MineFragment;
import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.view.SignatureView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import event.RefreshEvent2;

/** The "我的" tab: the profile, the level-up, its entries, the signed commitment, system settings, deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends Harness {

    @Test
    public void theMineTabShowsTheProfileAndReloadsIt() throws Exception {
        signIn("13900000002");
        MineFragment mine = mineTab();
        // The phone is shown grouped 3-4-4. This user has 10 points and a balance of 50.00.
        assertEquals("139 0000 0002", text(mine.getView(), R.id.txt_phone));
        assertEquals("10", text(mine.getView(), R.id.txt_jyz));
        assertEquals("￥50.00", text(mine.getView(), R.id.txt_je));
        // After this request the server reports 15 points, so the refresh below must fetch new
        // values to pass.
        call("industry", "industry_id", "2");
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, which stands in for a pull gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(mine.srlView, "mListener");
        pull.onRefresh();
        waitFor(() -> text(mine.getView(), R.id.txt_jyz).equals("15"));
    }

    @Test
    public void anUnreadLevelUpIsShownAndMarkedRead() throws Exception {
        signIn("13800000001");
        MineFragment mine = mineTab();
        // Before any popup, the server holds an unread level-up to level 3.
        assertEquals(3, data("level_up_unread").getInt("level_up_to"));
        // Posting RefreshEvent2 makes the tab reload and show the level-up popup.
        EventBus.getDefault().post(new RefreshEvent2());
        waitFor(() -> popup(mine.getActivity()) != null);
        ImageView level = popup(mine.getActivity()).findViewById(R.id.img_lve);
        // The popup's image must be created from the level-3 drawable live_3.
        assertEquals(R.mipmap.live_3, shadowOf(level.getDrawable()).getCreatedFromResId());
        // Showing the popup marks the level-up read, so the server's level_up_to falls to 0.
        waitFor(() -> levelUpTo() == 0);
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        signIn("13800000001");
        MineFragment mine = mineTab();
        // entries and screens are parallel arrays: the entry at index i must open screens[i]. The
        // last two entries both open WebActivity.
        int[] entries = {R.id.img_setting, R.id.lay_jyz, R.id.lay_ljbc, R.id.txt_dkrw, R.id.txt_wdgd, R.id.txt_yjfk,
                R.id.txt_xtsz_click, R.id.txt_ldht, R.id.txt_cns};
        Class<?>[] screens = {CenterSettingActivity.class, MyJyzActivity.class, MyFeeActivity.class, ClockTaskActivity.class,
                MyWorkActivity.class, FeedbackActivity.class, SysSettingActivity.class, WebActivity.class, WebActivity.class};
        for (int i = 0; i < entries.length; i++) {
            mine.getView().findViewById(entries[i]).performClick();
            // idle() lets a posted start run before the next started intent is taken.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(mine.getActivity()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void theCommitmentIsSignedByHand() throws Exception {
        signIn("13900000002");
        MineFragment mine = mineTab();
        mine.getView().findViewById(R.id.txt_cns).performClick();
        // Confirming the popup leads on to SignatureActivity.
        popup(mine.getActivity()).findViewById(R.id.txt_ok).performClick();
        SignatureActivity sign = next(mine.getActivity(), SignatureActivity.class);
        // Write permission is granted before drawing, so the signature can be submitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawOn(sign);
        sign.findViewById(R.id.txt_tjqz_vertical).performClick();
        waitFor(sign::isFinishing);
        // After submitting, both the server's userinfo and the application's cached user report
        // is_sign = 1.
        assertEquals(1, data("info").getJSONObject("userinfo").getInt("is_sign"));
        assertEquals(1, TdbApplication.getInstance().getUser().getUserinfo().getIs_sign());
    }

    @Test
    public void theCommitmentOpensWhileTheProfileCouldNotBeLoaded() throws Exception {
        // The token is set directly from login, and going offline afterwards means the profile
        // cannot load. The commitment entry must still open WebActivity.
        Constant.api_token = login(RuntimeEnvironment.getApplication(), "13800000001");
        goOffline();
        MineFragment mine = mineTab();
        mine.getView().findViewById(R.id.txt_cns).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(mine.getActivity()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aSignatureWhoseUploadFailsFreesTheScreen() throws Exception {
        signIn("13900000002");
        // An empty TaskBean is passed under "BEAN" and the pad is opened directly, without going
        // through the profile.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class).putExtra("BEAN", new TaskBean());
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, open).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawOn(sign);
        // Going offline after drawing makes only the upload fail. The "签名失败-1" toast must follow,
        // with loadingDialog no longer showing.
        goOffline();
        sign.findViewById(R.id.txt_tjqz_vertical).performClick();
        waitFor(() -> "签名失败-1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ReflectionHelpers.<android.app.Dialog>getField(sign, "loadingDialog").isShowing());
    }

    @Test
    public void systemSettingsClearTheCacheShowThePermissionsAndLeadToDeletion() {
        SysSettingActivity settings = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
        // The text helper takes a root view, so values are read from the window's decor view.
        assertEquals("v1.0", text(settings.getWindow().getDecorView(), R.id.txt_version));
        settings.findViewById(R.id.txt_qchc_click).performClick();
        popup(settings).findViewById(R.id.txt_ok).performClick();
        // After the clear is confirmed, the cache size label reads "0.00M".
        assertEquals("0.00M", text(settings.getWindow().getDecorView(), R.id.txt_qchc_click));
        settings.findViewById(R.id.txt_sys_pep).performClick();
        // CAMERA is granted and the audio permission is not, so the permission screen shows one as
        // opened and one as still to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionSettingActivity permissions = next(settings, PermissionSettingActivity.class);
        assertEquals("已开启", text(permissions.getWindow().getDecorView(), R.id.txt_camera));
        assertEquals("去开启", text(permissions.getWindow().getDecorView(), R.id.txt_audio));
        settings.findViewById(R.id.txt_login_off).performClick();
        assertEquals(SignOutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletionNeedsTheNoticeTickedAndTheNumberStartsAfresh() throws Exception {
        signIn("13800000001");
        String token = Constant.api_token;
        SignOutActivity signOut = Robolectric.buildActivity(SignOutActivity.class).setup().get();
        // Without the tick, a toast asks for it and the account is not deleted.
        signOut.findViewById(R.id.login_off).performClick();
        assertEquals("请勾选知悉声明", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        signOut.cbCheck.setChecked(true);
        signOut.findViewById(R.id.login_off).performClick();
        waitFor(signOut::isFinishing);
        assertEquals("账户已注销", ShadowToast.getTextOfLatestToast());
        assertEquals("", TdbApplication.getInstance().getToken());
        // The old token is put back only to show that the server now refuses it with errcode 401.
        Constant.api_token = token;
        assertEquals(401, new JSONObject(call("info")).getInt("errcode"));
        // Signing in again with the same number creates a new user, with a different id and a zero
        // balance.
        signIn("13800000001");
        JSONObject fresh = data("info").getJSONObject("userinfo");
        assertTrue(fresh.getInt("id") != 1001);
        assertEquals("0.00", fresh.getString("balance"));
    }

    /** A stroke across the signature pad. */
    private static void drawOn(SignatureActivity sign) {
        SignatureView pad = sign.findViewById(R.id.signature_view_vertical);
        // The pad is given a 600×300 size before it receives touches.
        pad.layout(0, 0, 600, 300);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and an x position, all at y 150: down at 20, then move and up at
        // 200, giving one horizontal stroke.
        for (int[] at : new int[][] {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, at[0], at[1], 150, 0));
        }
    }

    /** The main screen on its "我的" tab. */
    static MineFragment mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the intents started so far, so that a caller's next read sees only its own tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The nav host's primary navigation fragment is the tab currently shown.
        return (MineFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static int levelUpTo() {
        // Wraps the checked exceptions, so levelUpTo can be used inside a waitFor lambda.
        try {
            return data("level_up_unread").getInt("level_up_to");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The data of the server's answer to the logged-in user's request. */
    static JSONObject data(String path, String... form) throws Exception {
        JSONObject answer = new JSONObject(call(path, form));
        // The answer's full text is the failure message, so a non-zero errcode shows what the
        // server replied.
        assertEquals(answer.toString(), 0, answer.getInt("errcode"));
        return answer.getJSONObject("data");
    }
}
