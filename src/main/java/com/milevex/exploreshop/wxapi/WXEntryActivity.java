/*
 * Receives WeChat SDK results: onCreate and onNewIntent hand the launching intent to the IWXAPI,
 * which reports back through onResp. A successful share posts a sticky EventBus event. A
 * successful auth puts the returned code in Constant. Depending on Constant.isBind, it then either
 * logs in with that code or binds it to the current account, each through a synchronous form POST.
 * After that the code is saved under PrefParams.CODE and an "authlogin" broadcast is sent. Every
 * branch of onResp ends by calling finish().
 */
package com.milevex.exploreshop.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.milevex.exploreshop.MainActivity;
import com.milevex.exploreshop.common.UtilsKt;
import com.milevex.exploreshop.http.data.HttpClientUtil;
import com.milevex.exploreshop.fragment.MineFragment;
import com.milevex.exploreshop.user.Constant;
import com.milevex.exploreshop.user.login.ui.login.BindLoginActivity;
import com.milevex.exploreshop.utils.SpUtils;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import event.EventMessage;
import org.greenrobot.eventbus.EventBus;

/**
 * Callback screen that the WeChat SDK opens with the result of an auth request or a share. It acts on the
 * result and then closes itself.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent uses it, so it must be set before a new intent arrives.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断网络
        if(!UtilsKt.isNetworkAvailable(this)){
            showToast("请检查网络链接");
        }
        //通过WXAPIFactory工厂获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(this, Constant.wxKey,false);
        api.handleIntent(getIntent(), this);
    }

    //弹出提示信息
    private void showToast(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent() calls return this intent instead of the one that first started
        // the activity.
        setIntent(intent);//必须调用此句代码
        api.handleIntent(intent, this);
        finish();
    }
    //微信请求回调
    @Override
    public void onReq(BaseReq baseReq) {
    }

    //用此回调来获取微信传来的信息
    @Override
    public void onResp(BaseResp resp) {
        // Any errCode other than the three named ones goes to default; ERR_OK is split further by
        // response type.
        switch (resp.errCode) {
            /*
             * 返回对应的错误码
             */
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //认证被否决
                Toast.makeText(this, "发送被拒绝", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                Toast.makeText(this, "发送取消", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Share results arrive as SendMessageToWX.Resp; any other successful response is
                // cast to SendAuth.Resp below.
                if (resp instanceof SendMessageToWX.Resp) {
                    // A share went out: the sharing screen (TrainFragment) reports it once it is started again.
                    EventBus.getDefault().postSticky(new EventMessage());
                    finish();
                    break;
                }
                //发送成功
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                String code = authResp.code;
                // Kept in shared static state as well as in preferences further down.
                Constant.code = code;
                if(Constant.isBind){
                    //进行登录
                    try {
                        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                        nvps.add(new BasicNameValuePair("code",code));
                        // The reply must be JSON with data.api_token. Any exception here, such as
                        // a failed request, bad JSON or a missing data object, opens
                        // BindLoginActivity instead of MainActivity.
                        String response = HttpClientUtil.httpClientPost(Constant.wxLogin, nvps);
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        Constant.api_token = jsonObject.getJSONObject("data").get("api_token").toString();
                        // Persists the token under "token" so it outlives this screen.
                        SpUtils.put(this, "token", Constant.api_token);
                        startActivity(new Intent(this, MainActivity.class));
                    }catch (Exception e){
                        //进入绑定页面
                        startActivity(new Intent(this, BindLoginActivity.class));
                    }
                }else {
                    //进行绑定逻辑
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("code",code));
                    String response = HttpClientUtil.httpClientPost(Constant.bingWeChat, nvps);
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    // Only errcode "0" shows the toast and opens MainActivity; any other value
                    // opens nothing, but the code is still saved and broadcast below.
                    if("0".equals(jsonObject.getString("errcode"))){
                        //绑定成功
                        Toast.makeText(this, "绑定微信成功", Toast.LENGTH_SHORT).show();
                        // Extra checkItemId = 2 is passed for MainActivity to read.
                        startActivity(new Intent(this, MainActivity.class).putExtra("checkItemId", 2));
                    }
                }
                // Runs after both the login and bind paths, whatever their outcome, except when
                // the bind path throws.
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(PrefParams.spName,MODE_PRIVATE).edit();
                editor.putString(PrefParams.CODE, code);
                editor.apply();
                Intent intent = new Intent();
                // Receivers registered for the "authlogin" action are told that a new code is
                // stored.
                intent.setAction("authlogin");
                sendBroadcast(intent);
                finish();
                break;
            default:
                Toast.makeText(this, "发送返回", Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
