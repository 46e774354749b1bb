/*
 * Plays WeChat for the login and binding flows. It installs a package signed with WECHAT_CERT,
 * reads the SendAuth request the app starts, and answers with a SendAuth.Resp sent through
 * MMessageActV2 to WXEntryActivity. Each answer's code decides the path: a bound code logs in, an
 * unknown one goes to BindLoginActivity, and with Constant.isBind false a logged-in user gets
 * bound. The tests then read the activity WXEntryActivity started, the toast, the token and the
 * user id from TdbApplication.
 */
package com.milevex.exploreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.CheckBox;

import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.user.login.ui.login.BindLoginActivity;
import com.milevex.exploreshop.user.login.ui.login.LoginActivity;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** WeChat login and binding: the test plays WeChat, answering through the opensdk's own message channel. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest extends Harness {

    /** The signing certificate the opensdk accepts as WeChat's. */
    static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private Application app;

    @Before
    public void privacyAccepted() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each starts with "LAUNCHER" stored as "true".
        SpUtils.put(app, "LAUNCHER", "true");
    }

    @Test
    public void aBoundWeChatAccountLogsIn() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature(WECHAT_CERT)};
        // Installs the WeChat package with the accepted certificate before the login screen is
        // built.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // The agreement checkbox is ticked first, before the WeChat login is clicked.
        login.findViewById(R.id.LoginWithWechat).performClick();

        SendAuth.Req req = new SendAuth.Req(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        // The code "seed1001" leads to a login as user 1001, asserted below.
        Activity entry = weChatAnswers("seed1001");
        assertEquals(MainActivity.class.getName(), nextStarted(entry));
        assertFalse(Constant.api_token.isEmpty());
        // The token is also saved in preferences under "token".
        assertEquals(Constant.api_token, SpUtils.get(app, "token", ""));
        assertEquals(1001, TdbApplication.getInstance().getUser().getUserinfo().getId());
    }

    @Test
    public void anUnboundWeChatAccountIsBoundByThePhoneLogin() {
        // An unknown code starts BindLoginActivity and leaves the token empty.
        Activity entry = weChatAnswers("new-account");
        assertEquals(BindLoginActivity.class.getName(), nextStarted(entry));
        assertEquals("", Constant.api_token);

        BindLoginActivity bind = Robolectric.buildActivity(BindLoginActivity.class).setup().get();
        LoginTest.type(bind, R.id.username, "13900000002");
        bind.findViewById(R.id.obtain_code).performClick();
        waitFor(() -> Backend.smsCode("13900000002") != null);
        LoginTest.type(bind, R.id.password, Backend.smsCode("13900000002"));
        bind.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), LoginTest.waitForStart(bind).getComponent().getClassName());

        // Clearing the token logs the user out, so the same code is answered again from scratch;
        // it now logs in as 1002, so the binding kept.
        TdbApplication.getInstance().setToken(null);
        assertEquals(MainActivity.class.getName(), nextStarted(weChatAnswers("new-account")));
        assertEquals(1002, TdbApplication.getInstance().getUser().getUserinfo().getId());
    }

    @Test
    public void aLoggedInUserBindsWeChat() throws Exception {
        Constant.api_token = login(app, "13900000002");
        // With isBind false, the answer binds WeChat to the logged-in user instead of logging in.
        Constant.isBind = false;
        Intent mine = shadowOf(weChatAnswers("wx-of-1002")).getNextStartedActivity();
        assertEquals("绑定微信成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), mine.getComponent().getClassName());
        // The bind sends the user to MainActivity with checkItemId 2.
        assertEquals(2, mine.getIntExtra("checkItemId", 0));

        // With isBind true, the same code is now treated as a login.
        Constant.isBind = true;
        TdbApplication.getInstance().setToken(null);
        assertEquals(MainActivity.class.getName(), nextStarted(weChatAnswers("wx-of-1002")));
        assertEquals(1002, TdbApplication.getInstance().getUser().getUserinfo().getId());
    }

    /** WeChat's answer to the auth request: a SendAuth.Resp with the code, sent to the app's WXEntryActivity. */
    private Activity weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The state is sent back unchanged, as a WeChat answer would return it.
        resp.state = "wx_login_duzun";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key is added next to the serialized response in the bundle sent to the app.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // Only create() is run, so the answer is handled in onCreate and the result is read from
        // the activities it started.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void weChatsRefreshBroadcastRegistersTheApp() {
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Index 0 is the refresh broadcast the test sent; index 1 is the register broadcast sent
        // in reply.
        Intent register = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", register.getAction());
        // The register content carries the app id from Constant.wxKey.
        assertEquals("weixin://registerapp?appid=" + Constant.wxKey, register.getStringExtra("_mmessage_content"));
    }

}
