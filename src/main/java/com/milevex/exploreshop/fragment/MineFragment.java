/*
 * Shows the user's profile page (avatar, phone, level badge, score and balance) and routes its
 * menu entries to other screens or web pages. The data comes from the application singleton, and
 * pull-to-refresh reloads it through loadUserInfo. If that reload reports the session as invalid,
 * it clears the login state and opens login. updateUserView renders whatever the singleton holds
 * and caches the user info that onClick reads for the commitment entry. A RefreshEvent2 arriving
 * between onStart and onStop re-renders the page and may check for an unread level-up, which shows
 * a popup and then reports it as read.
 */
package com.milevex.exploreshop.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.act.CenterSettingActivity;
import com.milevex.exploreshop.act.ClockTaskActivity;
import com.milevex.exploreshop.act.FeedbackActivity;
import com.milevex.exploreshop.act.MyFeeActivity;
import com.milevex.exploreshop.act.MyJyzActivity;
import com.milevex.exploreshop.act.MyWorkActivity;
import com.milevex.exploreshop.act.PhoneLoginActivity;
import com.milevex.exploreshop.act.SignatureActivity;
import com.milevex.exploreshop.act.SysSettingActivity;
import com.milevex.exploreshop.act.WebActivity;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.entity.UserBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.AppUtils;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.view.CommitmentPopup;
import com.milevex.exploreshop.view.DialogLivePopup;

import base.BaseFragment;

import java.io.IOException;

import event.RefreshEvent2;

import listener.ConfirmListener;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import http.HttpClient;

import util.Logger;
import com.lxj.xpopup.XPopup;

public class MineFragment extends BaseFragment {

    private static final String TAG = "CENTERFRM";

    @BindView(R.id.img_head)
    public RoundedImageView imgHead;

    @BindView(R.id.img_vip)
    public ImageView imgVip;

    @BindView(R.id.txt_phone)
    public TextView txtPhone;

    @BindView(R.id.txt_jyz)
    public TextView txtJyz;

    @BindView(R.id.txt_je)
    public TextView txtJe;

    @BindView(R.id.srl_view)
    public SwipeRefreshLayout srlView;

    /**
     * Assigned only by updateUserView when the application user has info, and stays null until
     * then; onClick treats null like a non-zero sign flag and opens the web page.
     */
    private UserBean.Userinfo userInfo;
    /**
     * Created along with the fragment, so it posts to that thread's looper; the network callbacks
     * post view work and spinner stops through it instead of touching views directly.
     */
    private Handler handler = new Handler();

    @Override
    public void initImmersionBar() {
        // Transparent status bar with the content drawn beneath it and light status bar icons.
        ImmersionBar.with(getActivity())
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void initData() {
        // Renders the current state before the pull-to-refresh listener is attached; no request is
        // made here, so fresh data arrives only from a pull or from a RefreshEvent2.
        updateUserView();
        initRefresh();
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.fragment_mine, null);
    }

    /**
     * Only ids listed in this annotation reach the switch, so a new case needs its id added here
     * too; a label and its separate click target usually share one case.
     */
    @OnClick({R.id.img_setting, R.id.txt_xtsz_click, R.id.lay_jyz, R.id.txt_jyz, R.id.lay_ljbc, R.id.txt_dkrw, R.id.txt_wdgd, R.id.txt_tbsm, R.id.img_tbsm, R.id.txt_ldht, R.id.txt_ldht_click, R.id.txt_yhxy, R.id.txt_yhxy_click, R.id.txt_yszc, R.id.txt_yszc_click, R.id.img_head, R.id.txt_phone, R.id.txt_je, R.id.txt_cns, R.id.txt_cns_click, R.id.txt_yjfk, R.id.txt_tbsm_click})
    public void onClick(View view) {
        // Every entry needs a logged-in user
        if (TextUtils.isEmpty(TdbApplication.getInstance().getToken())) {
            startActivity(new Intent(getActivity(), PhoneLoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.img_head:
            case R.id.img_setting:
            case R.id.txt_phone:
                startActivity(new Intent(getActivity(), CenterSettingActivity.class));
                break;
            case R.id.lay_jyz:
            case R.id.txt_jyz:
                startActivity(new Intent(getActivity(), MyJyzActivity.class));
                break;
            case R.id.lay_ljbc:
            case R.id.txt_je:
                startActivity(new Intent(getActivity(), MyFeeActivity.class));
                break;
            case R.id.txt_cns:
            case R.id.txt_cns_click:
                // 0 shows the commitment popup; any other value, or no user info loaded yet, opens
                // the promise page.
                if (userInfo != null && userInfo.getIs_sign() == 0) {
                    showCommitmentPopup();
                } else {
                    getActivity().startActivity(new Intent(getActivity(), WebActivity.class)
                            .putExtra("title", "")
                            .putExtra("url", "https://api.app.example/h5/promise"));
                }
                break;
            case R.id.txt_dkrw:
                startActivity(new Intent(getActivity(), ClockTaskActivity.class));
                break;
            case R.id.txt_wdgd:
                startActivity(new Intent(getActivity(), MyWorkActivity.class));
                break;
            case R.id.txt_tbsm:
            case R.id.txt_tbsm_click:
                // These web entries all open the same screen with an empty title and a fixed page
                // address; only the address differs between them.
                getActivity().startActivity(new Intent(getActivity(), WebActivity.class)
                        .putExtra("title", "").putExtra("url", "https://api.app.example/h5/announcement"));
                break;
            case R.id.txt_ldht:
            case R.id.txt_ldht_click:
                getActivity().startActivity(new Intent(getActivity(), WebActivity.class)
                        .putExtra("title", "").putExtra("url", "https://api.app.example/h5/contract"));
                break;
            case R.id.txt_yhxy:
            case R.id.txt_yhxy_click:
                getActivity().startActivity(new Intent(getActivity(), WebActivity.class)
                        .putExtra("title", "").putExtra("url", "https://api.app.example/h5/agreement"));
                break;
            case R.id.txt_yszc:
            case R.id.txt_yszc_click:
                getActivity().startActivity(new Intent(getActivity(), WebActivity.class)
                        .putExtra("title", "").putExtra("url", "https://api.app.example/h5/privacy"));
                break;
            case R.id.txt_yjfk:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.txt_xtsz_click:
                startActivity(new Intent(getActivity(), SysSettingActivity.class));
                break;
        }
    }

    /**
     * The popup ignores outside taps and Back, so the user must choose a button. Confirm opens
     * SignatureActivity with a new, empty TaskBean under the key BEAN. Cancel only logs and leaves
     * the cached sign flag at 0, so the next tap shows the popup again.
     */
    private void showCommitmentPopup() {
        new XPopup.Builder(getActivity())
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new CommitmentPopup(getActivity(), new ConfirmListener() {
                    @Override
                    public void onCancel() {
                        Log.i(TAG, "不同意");
                    }

                    @Override
                    public void onConfirm() {
                        startActivity(new Intent(getActivity(), SignatureActivity.class)
                                .putExtra("BEAN", new TaskBean()));
                    }
                }))
                .show();
    }

    /**
     * On an HTTP success the body is parsed as ResponseData<UserBean>. Errcode 0 saves the raw
     * JSON under USER_INFO and replaces the application user; any other errcode is handled as a
     * lost session. Both outcomes then re-render the view. Non-2xx responses, parse errors and I/O
     * failures leave the stored user as it was, and every path ends by stopping the refresh
     * spinner.
     */
    private void loadUserInfo() {
        Logger.debug(TAG, "getUserInfo");
        HttpClient.getInstance().request("https://api.app.example/mobile/info", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                handler.post(() -> srlView.setRefreshing(false));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug(TAG, "onResponse");
                try {
                    if (response.isSuccessful()) {
                        // An OkHttp body can be read only once, so this one string feeds both Gson
                        // and the saved copy.
                        String res = response.body().string();
                        ResponseData<UserBean> data = new Gson().fromJson(res
                                , new TypeToken<ResponseData<UserBean>>() {
                                }.getType());
                        // The errcode in the JSON, not the HTTP status, decides between storing
                        // the user and logging out.
                        if (data.getErrcode() == 0) {
                            Logger.debug(TAG, "用户信息获取成功");
                            SpUtils.save(getActivity(), "USER_INFO", res);
                            UserBean user = data.getData();
                            TdbApplication.getInstance().setUser(user);
                        } else {
                            // Session no longer valid: clear local login state and ask to log in again
                            Logger.debug(TAG, "数据获取失败-1 " + data.getMessage());
                            // The push alias is keyed by the old user id, so it is removed before
                            // the user is cleared; the null checks skip it when no user info was
                            // ever loaded.
                            if (TdbApplication.getInstance().getUser() != null && TdbApplication.getInstance().getUser().getUserinfo() != null) {
                                TdbApplication.getInstance().deletePushAlias(TdbApplication.getInstance().getUser().getUserinfo().getId() + "");
                            }

                            // With the token gone, the posted updateUserView shows the logged-out
                            // state and every later tap in onClick redirects to login.
                            TdbApplication.getInstance().setToken(null);
                            TdbApplication.getInstance().setUser(null);
                            SpUtils.remove(TdbApplication.getAppContext(), "USER_INFO");
                            SpUtils.remove(TdbApplication.getAppContext(), "USER_TOKEN");
                            // Login is opened from this callback before the posted view update
                            // runs.
                            startActivity(new Intent(getActivity(), PhoneLoginActivity.class));
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateUserView();
                            }
                        });
                    } else {
                        Logger.debug(TAG, "数据获取失败-2");
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "getUserInfo E: " + Log.getStackTraceString(e));
                    Logger.debug(TAG, "数据获取失败-3");
                } finally {
                    handler.post(() -> srlView.setRefreshing(false));
                }
            }
        });
    }

    /**
     * Checks for an unread level-up. The response is parsed with no data type, so Gson turns the
     * data object into a LinkedTreeMap and its numbers into Double, which is why the value is cast
     * to double and then truncated. Example: level_up_to 3.0 gives level 3, so a level-3 popup is
     * posted and the read mark is sent; 0 does nothing. A missing key or a non-object data throws,
     * is caught and only logged.
     */
    private void loadUserLevel() {
        Logger.debug(TAG, "getUserLevel");
        HttpClient.getInstance().request("https://api.app.example/mobile/level_up_unread", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                handler.post(() -> srlView.setRefreshing(false));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug(TAG, "onResponse");
                try {
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        ResponseData data = new Gson().fromJson(res
                                , new TypeToken<ResponseData>() {
                                }.getType());
                        if (data.getErrcode() == 0) {
                            LinkedTreeMap levelData = (LinkedTreeMap) data.getData();
                            double levelUpTo = (double) levelData.get("level_up_to");
                            int level = (int) levelUpTo;
                            Logger.debug(TAG, "用户等级信息获取成功 leave: " + level);
                            // A non-zero level means an unread level-up: show it and mark it as read
                            if (levelUpTo != 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLevelPopup(level);
                                    }
                                });
                                // Sent right after the popup is posted, without waiting for it to
                                // be shown or closed.
                                markLevelRead();
                            }
                        } else {
                            Logger.debug(TAG, "数据获取失败-1 " + data.getMessage());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-2");
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "getUserInfo E: " + Log.getStackTraceString(e));
                } finally {
                    handler.post(() -> srlView.setRefreshing(false));
                }
            }
        });
    }

    /**
     * Reports the level-up as seen. The result is only logged, and like the other requests it
     * stops the refresh spinner on every path.
     */
    private void markLevelRead() {
        Logger.debug(TAG, "getUserLevelRead");
        HttpClient.getInstance().request("https://api.app.example/mobile/level_up_readed", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                handler.post(() -> srlView.setRefreshing(false));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug(TAG, "onResponse");
                try {
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        ResponseData data = new Gson().fromJson(res
                                , new TypeToken<ResponseData>() {
                                }.getType());
                        if (data.getErrcode() == 0) {
                            Logger.debug(TAG, "用户等级已读信息获取成功");
                        } else {
                            Logger.debug(TAG, "数据获取失败-1 " + data.getMessage());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-2");
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "getUserLevelRead E: " + Log.getStackTraceString(e));
                } finally {
                    handler.post(() -> srlView.setRefreshing(false));
                }
            }
        });
    }

    private void initRefresh() {
        // The spinner starts at offset 0 and settles 130 pixels down; false turns off scaling.
        srlView.setProgressViewOffset(false, 0, 130);
        srlView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads only the user info; the level check is started only by
                // onMessageEvent.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadUserInfo();
                    }
                });
            }
        });
    }

    /**
     * Unlike the commitment popup, this one closes on an outside tap or Back.
     */
    private void showLevelPopup(int level) {
        Logger.debug(TAG, "showLve level: "+level);
        new XPopup.Builder(getActivity())
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(new DialogLivePopup(getActivity(), level))
                .show();
    }

    /**
     * Logged out: fixed texts, a hidden badge and an empty head address with def_head as both
     * placeholder and error image. Logged in: draws from the application user, and returns early
     * without changing any view when the user or its info is missing.
     */
    private void updateUserView() {
        Logger.debug(TAG, "updateData ETN");
        if (TextUtils.isEmpty(TdbApplication.getInstance().getToken())) {
            txtPhone.setText("未登录");
            imgVip.setVisibility(View.INVISIBLE);
            com.bumptech.glide.Glide.with(this).load("")
                    .placeholder(R.mipmap.def_head)
                    .error(R.mipmap.def_head)
                    .into(imgHead);
            txtJyz.setText("0");
            txtJe.setText("￥0.00");
        } else {
            UserBean user = TdbApplication.getInstance().getUser();
            if (user == null) return;
            // This is the only assignment of userInfo, so onClick acts on the info that was last
            // rendered.
            userInfo = user.getUserinfo();
            if (userInfo == null) return;
            // Default avatar depends on gender
            int resId = R.mipmap.def_head;
            // Gender 1 and 2 each have their own image, and any other value keeps def_head. The
            // chosen image also serves as placeholder and error image while head_pic loads.
            if (userInfo.getGender() == 1) {
                resId = R.mipmap.boy_head;
            } else if (userInfo.getGender() == 2) {
                resId = R.mipmap.girl;
            }
            com.bumptech.glide.Glide.with(this).load(userInfo.getHead_pic())
                    .placeholder(resId)
                    .error(resId)
                    .into(imgHead);

            String phone = AppUtils.formatPhone(userInfo.getPhone());
            // An empty formatted phone leaves the previous text in place, for example the
            // logged-out label.
            if (!TextUtils.isEmpty(phone)) {
                txtPhone.setText(phone);
            }

            // Levels 1 to 8 pick the matching badge; any other value, 0 included, shows the
            // level-1 badge.
            imgVip.setVisibility(View.VISIBLE);
            if (userInfo.getUser_level() == 1) {
                imgVip.setImageResource(R.mipmap.lv_1);
            } else if (userInfo.getUser_level() == 2) {
                imgVip.setImageResource(R.mipmap.lv_2);
            } else if (userInfo.getUser_level() == 3) {
                imgVip.setImageResource(R.mipmap.lv_3);
            } else if (userInfo.getUser_level() == 4) {
                imgVip.setImageResource(R.mipmap.lv_4);
            } else if (userInfo.getUser_level() == 5) {
                imgVip.setImageResource(R.mipmap.lv_5);
            } else if (userInfo.getUser_level() == 6) {
                imgVip.setImageResource(R.mipmap.lv_6);
            } else if (userInfo.getUser_level() == 7) {
                imgVip.setImageResource(R.mipmap.lv_7);
            }
            else if (userInfo.getUser_level() == 8) {
                imgVip.setImageResource(R.mipmap.lv_8);
            } else {
                imgVip.setImageResource(R.mipmap.lv_1);
            }

            txtJyz.setText(userInfo.getUser_score() + "");
            // The balance is printed as returned after the ￥ sign with no formatting, while the
            // logged-out text uses two decimals.
            txtJe.setText("￥" + userInfo.getBalance_total());
        }
    }

    /**
     * Delivered on the main thread but still posted through handler, so the work runs after the
     * current dispatch. The view is redrawn from the stored user, and a level-up check follows
     * unless the event asks to skip it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final RefreshEvent2 event) {
        Logger.debug(TAG, "onMessageEvent ETN");
        if (event != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateUserView();

                    if (!event.isSkipLevelCheck()) {
                        loadUserLevel();
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while the fragment is stopped do not
        // reach it; pairing with onStop keeps the fragment from being registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
