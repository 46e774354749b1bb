/*
 * Drives the home screen of the shop app: a banner carousel, a search box, sort and filter
 * buttons, a city label and a paged task list fetched from the server. Pull-down refresh, sort
 * changes, searches and city changes all reset to page 1 through refreshList, and load-more bumps
 * page, so every list fetch goes through requestActivityList. That method reads the shared fields
 * page, loadingMore, sortType and keyword, and its OkHttp callbacks post list updates back through
 * handler. The location flow runs from a permission dialog to a runtime permission request, then a
 * one-shot location fix, then a server city lookup, and ends with a list refresh.
 */
package com.milevex.exploreshop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.act.ClockTaskActivity;
import com.milevex.exploreshop.act.PhoneLoginActivity;
import com.milevex.exploreshop.act.SelectCityActivity;
import com.milevex.exploreshop.act.WebActivity;
import com.milevex.exploreshop.adapter.TaskListAdapter;
import com.milevex.exploreshop.entity.BannerBean;
import com.milevex.exploreshop.entity.CityBean;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.entity.TaskData;
import com.milevex.exploreshop.location.LocationManager;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.KeyboardUtils;
import com.milevex.exploreshop.utils.LocationUtils;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.view.BmTopCustomPopup;
import com.milevex.exploreshop.view.CustomAttachPopup;
import com.milevex.exploreshop.view.DialogPermissionPopup;
import com.milevex.exploreshop.view.LoadingDialog;
import com.milevex.exploreshop.view.VpSwipeRefreshLayout;

import androidx.annotation.NonNull;

import base.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import locating.LocationCallback;
import locating.LocationRequest;

import http.HttpClient;

import util.Logger;

import model.LocationInfo;

import event.UpdateLocationEvent;

import listener.ConfirmListener;
import listener.MenuListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Fragment whose views come partly from ButterKnife bindings and partly from findViewById in
 * createContentView, with network results applied on the thread that owns handler.
 */
public class HomeFragment extends BaseFragment {
    private static final String TAG = "HOMEFRGT";

    @BindView(R.id.banner)
    public Banner banner;

    @BindView(R.id.edt_search)
    public EditText edtSearch;

    @BindView(R.id.imgCleanSearch)
    public ImageView imgCleanSearch;

    @BindView(R.id.img_location)
    public ImageView imgLocation;

    @BindView(R.id.img_menu)
    public ImageView imgMenu;

    @BindView(R.id.img_menu_1)
    public ImageView imgMenu1;

    @BindView(R.id.img_menu_2)
    public ImageView imgMenu2;

    @BindView(R.id.img_menu_3)
    public ImageView imgMenu3;

    @BindView(R.id.img_no_data)
    public ImageView imgNoData;

    @BindView(R.id.img_open_task)
    public ImageView imgOpenTask;

    @BindView(R.id.img_search_icon)
    public ImageView imgSearchIcon;

    @BindView(R.id.rly_search_des)
    public RelativeLayout rlySearchDes;

    @BindView(R.id.txt_location)
    public TextView txtLocation;

    @BindView(R.id.txt_search)
    public TextView txtSearch;

    /**
     * The fields from here down are looked up by hand in createContentView rather than bound, so
     * the listener setup called there can use them.
     */
    private AppBarLayout appBarLayout;
    private ClassicsFooter footer;
    /**
     * True only while a load-more request is the latest one. requestActivityList uses it to decide
     * whether an empty page clears the list and whether a failed request rolls page back.
     */
    private boolean loadingMore;
    private LoadingDialog loadingDialog;
    /**
     * Set only by showTopPopup. Both permission callbacks dismiss it if it is still showing.
     */
    private BasePopupView permissionPopup;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private VpSwipeRefreshLayout swipeRefreshLayout;
    /**
     * ARGB colours that blendArgb mixes as the app bar collapses. They are read from resources in
     * initData.
     */
    private int endColor;
    private int startColor;
    /**
     * The three banner lists run in parallel, so index i in each refers to the same banner. The
     * click listener relies on this when it maps a carousel position back to bannerBeans.
     */
    private List<BannerBean> bannerBeans = new ArrayList<>();
    private List<String> bannerImages = new ArrayList<>();
    private List<String> bannerTitles = new ArrayList<>();
    /**
     * 1-based page number sent to the server. It goes back to 1 on every refresh, goes up on
     * load-more, and goes back down by one when a load-more request fails.
     */
    private int page = 1;
    /**
     * The list object is only cleared and added to, never reassigned, and each change is followed
     * by notifyDataSetChanged in updateDataState.
     */
    private List<TaskBean> taskList = new ArrayList<>();
    private TaskListAdapter adapter;
    /**
     * An empty string means no sort. The buttons set "1" to "3" and the popup menu sets "4" to
     * "6".
     */
    private String sortType = ""; //排序类型
    private String keyword = ""; //搜索关键词
    /**
     * Created when the fragment is constructed, so runnables posted from OkHttp background
     * callbacks run on the constructing thread's looper rather than the network thread.
     */
    private Handler handler = new Handler();

    /**
     * Opens the banner's jump URL in WebActivity with an empty title.
     */
    private void initBannerClickListener() {
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes bannerBeans, which loadBannerList rebuilds in step with the
                // image list the carousel shows.
                BannerBean bannerBean = bannerBeans.get(position);
                Logger.debug(TAG, "bannerBean : " + bannerBean.toString());
                startActivity(new Intent(getActivity(), WebActivity.class)
                        .putExtra("title", "")
                        .putExtra("url", bannerBean.getJump_url()));
            }
        });
    }

    /**
     * Keeps keyword in step with the typed text. A search is only sent when the keyboard's search
     * action fires, not on each keystroke.
     */
    private void initSearch() {
        initBannerClickListener();
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the clear icon's space reserved, so the text
                // field does not shift when the icon toggles.
                if (!TextUtils.isEmpty(s)) {
                    keyword = s.toString();
                    imgCleanSearch.setVisibility(View.VISIBLE);
                } else {
                    keyword = "";
                    imgCleanSearch.setVisibility(View.INVISIBLE);
                }
                Logger.debug(TAG, "mQuery: " + keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action. Any other action returns false and
                // gets the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    edtSearch.setCursorVisible(false);
                    KeyboardUtils.hideKeyboard(getActivity());
                    String text = v.getText().toString();
                    Logger.debug(TAG, "query=" + text);
                    // The text is read again here even though onTextChanged already tracks it, and
                    // refreshList then sends it with the current sortType from page 1.
                    keyword = text;
                    refreshList();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Puts the search area back to its collapsed hint state, the inverse of the txt_search click
     * branch.
     */
    private void resetSearchBox() {
        imgSearchIcon.setVisibility(View.INVISIBLE);
        edtSearch.setVisibility(View.INVISIBLE);
        rlySearchDes.setVisibility(View.VISIBLE);
        edtSearch.setCursorVisible(false);
        // Clearing the text fires onTextChanged, which also sets keyword to "" and hides the clear
        // icon.
        edtSearch.setText("");
    }

    private void initRecyclerView() {
        loadingDialog = new LoadingDialog(getActivity());
        // This layout's own pull-down is turned off, so it only serves load-more. Pull-down
        // refresh belongs to swipeRefreshLayout.
        refreshLayout.setEnableRefresh(false);
        footer = new ClassicsFooter(getActivity());
        refreshLayout.setRefreshFooter(footer);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new TaskListAdapter(getActivity(), taskList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fades the toolbar colour as the app bar collapses and allows pull-to-refresh only while the
     * bar is fully expanded.
     */
    private void initAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when expanded and negative when collapsing. Refresh is
                // enabled only at 0, so a pull does not fight the collapse scroll.
                swipeRefreshLayout.setEnabled(verticalOffset >= 0);
                // The fraction of collapse runs from 0 to 1. For example, an offset of -100 with a
                // total scroll range of 200 gives 0.5.
                float offset = 1f * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                int resultColor = blendArgb(startColor, endColor, offset);
                toolbar.setBackgroundColor(resultColor);

                if (verticalOffset >= 0) {
                    txtLocation.setVisibility(View.VISIBLE);
                    txtLocation.setAlpha(1.0f);
                }
            }
        });
    }

    //写一个生成中间色的工具方法，注意：这里背景色是startValue，目标色值是endValue
    private int blendArgb(int startValue, int endValue, float offset) {
        // Each colour is split into its 8-bit alpha, red, green and blue channels, and each
        // channel is blended linearly on its own.
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;
        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        // The cast to int truncates the result. For example, startA 0, endA 255 and offset 0.5
        // give 127.5, which becomes 127. An offset of 0 returns startValue and an offset of 1
        // returns endValue.
        int destA = (int) (startA + (endA - startA) * offset);
        int destR = (int) (startR + (endR - startR) * offset);
        int destG = (int) (startG + (endG - startG) * offset);
        int destB = (int) (startB + (endB - startB) * offset);

        // Packs the four channels back into one ARGB int. Inputs of 0 to 1 keep each channel
        // within 0 to 255, so the shifts do not collide.
        return (destA << 24) | (destR << 16) | (destG << 8) | destB;
    }

    /**
     * Sets up both gestures. Pull-down reloads banners and page 1 with the keyword cleared but
     * sortType kept. Load-more fetches the next page with the current filters.
     */
    private void initRefresh() {
        // Moves the spinner's end position down to 130 px so it appears below the transparent
        // status bar and toolbar area.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 130);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted rather than run inline. It resets loadingMore so the page-1
                // response replaces the list, and it clears both the keyword field and the visible
                // search box.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        //处理刷新事件
                        Logger.debug(TAG, "下拉刷新");
                        loadingMore = false;
                        keyword = "";
                        resetSearchBox();
                        loadAllData();
                    }
                });
                KeyboardUtils.hideKeyboard(getActivity());
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Logger.debug(TAG, "加载更多");
                // loadingMore is set before the request so that an empty page is treated as the
                // end of the list and does not clear it. page is increased first because the
                // request reads the field; a failed request takes it back.
                loadingMore = true;
                page++;
                requestActivityList(sortType, keyword);
                // The footer's loading state ends after 500 ms whether or not the request has
                // returned. The rows appear later when the response is posted.
                HomeFragment.this.refreshLayout.finishLoadMore(500);
            }

        });
    }

    /**
     * Banner and list requests run side by side and finish independently. Only the list request
     * stops the swipe spinner.
     */
    private void loadAllData() {
        loadBannerList();
        refreshList();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(getActivity())
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .init();
    }

    /**
     * A single handler for all bound click targets, split by view id.
     */
    @OnClick({R.id.txt_search, R.id.rly_search_des, R.id.img_location, R.id.txt_location, R.id.img_menu_1, R.id.img_menu_2, R.id.img_menu_3, R.id.img_menu, R.id.imgCleanSearch, R.id.img_open_task})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_search:
            case R.id.rly_search_des:
                imgSearchIcon.setVisibility(View.VISIBLE);
                edtSearch.setVisibility(View.VISIBLE);
                rlySearchDes.setVisibility(View.GONE);
                //让输入框获取焦点
                edtSearch.setFocusable(true);
                edtSearch.setFocusableInTouchMode(true);
                edtSearch.requestFocus();
                //开启软键盘
                KeyboardUtils.showKeyboard(getActivity(), edtSearch);
                break;
            // Clearing the search also drops the sort type. A fresh page 1 is then requested with
            // no filters.
            case R.id.imgCleanSearch:
                resetSearchBox();
                sortType = "";
                keyword = "";
                refreshList();
                break;
            // Each sort button shows the loading dialog first, and requestActivityList dismisses
            // it when the request ends. selectMenu then updates the icons and triggers the fetch.
            case R.id.img_menu_1:
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                sortType = "1";
                selectMenu(1);
                break;
            case R.id.img_menu_2:
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                sortType = "2";
                selectMenu(2);
                break;
            case R.id.img_menu_3:
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                sortType = "3";
                selectMenu(3);
                break;
            case R.id.img_location:
            case R.id.txt_location:
                onLocationClick();
                break;
            // selectMenu(4) highlights the filter icon and refreshes right away with the current
            // sortType. The popup then sets sortType "4" to "6" and refreshes again on a choice.
            case R.id.img_menu:
                //弹出菜单
                selectMenu(4);
                showMenuPopup(imgMenu);
                break;
            case R.id.img_open_task:
                // An empty token sends the user to phone login instead of the check-in task
                // screen.
                String token = TdbApplication.getInstance().getToken();
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), PhoneLoginActivity.class));
                } else {
                    //打开打卡任务
                    startActivity(new Intent(getActivity(), ClockTaskActivity.class));
                }
                break;
        }
    }

    /**
     * Without location permission, shows the explanation dialog. With it, clears the
     * permanent-denial counter and opens city selection.
     */
    private void onLocationClick() {
        //判断权限、跳转到城市选择页
        if (!LocationUtils.hasLocationPermission(getActivity())) {
            showLocationPermissionDialog(getActivity());
        } else {
            SpUtils.remove(getActivity(), "HOME_LOCATION");
            startActivity(new Intent(getActivity(), SelectCityActivity.class));
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must choose.
     * Only confirm leads on to the permission request, and cancel does nothing.
     */
    private void showLocationPermissionDialog(Context context) {
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new DialogPermissionPopup(context, "允许“探店宝”使用您的位置？",
                        "探店宝需要您的定位访问权限，以便为您提供本地任务信息", "前往设置", new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        checkLocationPermission();
                    }

                    @Override
                    public void onCancel() {

                    }
                }))
                .show();
    }

    /**
     * Asks for both coarse and fine location in one request. Success leads to a location fix and a
     * city lookup, and failure may send the user to system settings.
     */
    private void checkLocationPermission() {
        //检查权限
        XXPermissions.with(this).permission("android.permission.ACCESS_COARSE_LOCATION")
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .request(new com.hjq.permissions.OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (permissionPopup != null && permissionPopup.isShow()) {
                            permissionPopup.dismiss();
                        }
                        // 部分权限未被授予
                        if (doNotAskAgain) {
                            Logger.error(TAG, "onDenied：被永久拒绝授权，请手动授予权限 ");
                            int localNum = (int) SpUtils.get(getActivity(), "HOME_LOCATION", 0);
                            Logger.error(TAG, "localNum: " + localNum);
                            if (localNum >= 1) {
                                LocationUtils.gotoAppSettings(getActivity());
                            }
                            localNum++;
                            SpUtils.put(getActivity(), "HOME_LOCATION", localNum);
                        } else {
                            Logger.error(TAG, "onDenied: 权限获取失败");
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (permissionPopup != null && permissionPopup.isShow()) {
                            permissionPopup.dismiss();
                        }
                        // Partial grants do nothing further. Only when every requested permission
                        // is granted does the code reset the counter, start the SDK and request a
                        // location.
                        if (all) {
                            Logger.error(TAG, "onGranted: 获取权限成功！");
                            SpUtils.remove(getActivity(), "HOME_LOCATION");
                            TdbApplication.getInstance().initBaiduSdk();
                            LocationManager.getInstance().requestLocation(new LocationRequest(new LocationCallback() {
                                @Override
                                public void onLocationReceived(LocationInfo locationInfo) {
                                    Logger.error(TAG, "locationBean: " + locationInfo.toString());
                                    // Location updates are stopped after the first result, so the
                                    // city lookup below runs once for each grant.
                                    LocationManager.getInstance().stopLocation();
                                    requestCityLocation();
                                }

                            }));
                        }
                    }
                });
    }

    /**
     * Shows the filter menu anchored 20 px below the given view, with no dimmed background.
     */
    private void showMenuPopup(View view) {
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .offsetY(20)
                .hasShadowBg(false)
                .atView(view)
                .asCustom(new CustomAttachPopup(getContext(), new MenuListener() {
                    @Override
                    public void onMenuSelected(int position) {
                        // Popup positions 1 to 3 map to sort types "4" to "6". Any other position
                        // keeps the previous sortType but still refreshes.
                        if (position == 1) {
                            sortType = "4";
                        } else if (position == 2) {
                            sortType = "5";
                        } else if (position == 3) {
                            sortType = "6";
                        }

                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }

                        refreshList();
                    }
                })).show();
    }

    /**
     * loadingMore is reset before page so that the response to this request replaces the list and
     * an empty result shows the no-data image.
     */
    private void refreshList() {
        loadingMore = false;
        page = 1;
        requestActivityList(sortType, keyword);
    }

    /**
     * Only the icon for the given index gets its selected image, and the other three get
     * unselected ones. An index outside 1 to 4 changes no icons but still refreshes.
     */
    private void selectMenu(int index) {
        if (index == 1) {
            imgMenu1.setImageResource(R.mipmap.tj_select);
            imgMenu2.setImageResource(R.mipmap.fj_unselect);
            imgMenu3.setImageResource(R.mipmap.zx_unselect);
            imgMenu.setImageResource(R.mipmap.sx_unselect);
        } else if (index == 2) {
            imgMenu1.setImageResource(R.mipmap.tj_unselect);
            imgMenu2.setImageResource(R.mipmap.fj_select);
            imgMenu3.setImageResource(R.mipmap.zx_unselect);
            imgMenu.setImageResource(R.mipmap.sx_unselect);
        } else if (index == 3) {
            imgMenu1.setImageResource(R.mipmap.tj_unselect);
            imgMenu2.setImageResource(R.mipmap.fj_unselect);
            imgMenu3.setImageResource(R.mipmap.zx_select);
            imgMenu.setImageResource(R.mipmap.sx_unselect);
        } else if (index == 4) {
            imgMenu1.setImageResource(R.mipmap.tj_unselect);
            imgMenu2.setImageResource(R.mipmap.fj_unselect);
            imgMenu3.setImageResource(R.mipmap.zx_unselect);
            imgMenu.setImageResource(R.mipmap.sx_select);
        }

        refreshList();
    }

    /**
     * Initial setup. The default sort icon is highlighted although sortType stays "", then search
     * and banner are wired and the first banner and list loads start.
     */
    @Override
    public void initData() {
        imgMenu1.setImageResource(R.mipmap.tj_select);

        startColor = getActivity().getResources().getColor(R.color.transparent);
        endColor = getActivity().getResources().getColor(R.color.color_FE7D2F);

        initSearch();
        initBannerView();
        loadAllData();
    }

    /**
     * Configures the carousel and starts it with the current contents of bannerImages and
     * bannerTitles. It is called once with empty lists here and again after banner data arrives.
     */
    private void initBannerView() {
        // 设置指示器样式
        banner.setBannerStyle(1);
        // 设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(context)
                        .load(path)
                        .into(imageView);
            }
        });

        // 设置动画
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        // 设置自动轮播
        banner.isAutoPlay(true);
        // 设置轮播时间
        banner.setDelayTime(4000);
        // 设置指示器位置
        banner.setIndicatorGravity(Gravity.CENTER);
        // 设置轮播图片
        banner.setImages(bannerImages);
        // 设置轮播标题
        banner.setBannerTitles(bannerTitles);
        // 开始执行
        banner.start();
    }

    /**
     * Shows the list when the given list has rows and the no-data image when it is empty, then
     * redraws every row.
     */
    private void updateDataState(List<TaskBean> nowTaskBeanList) {
        Logger.debug(TAG, "setDataState");
        if (nowTaskBeanList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            imgNoData.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            imgNoData.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Both filters arrive as arguments, but page and loadingMore are read from the fields. When
     * the request completes, the response handling updates taskList and the views on the handler
     * thread.
     */
    private void requestActivityList(String sortType, String keyword) {
        Logger.debug(TAG, "getActivityList sortType: " + sortType + " ,keyword: " + keyword);
        // For example, a load-more of page 3 with sortType "2" and keyword "" sends city_id,
        // keyword "", sort_type "2", page "3" and page_size "10".
        FormBody formBody = new FormBody.Builder()
                .add("city_id", TdbApplication.getInstance().getLocationId())
                .add("keyword", keyword)
                .add("sort_type", sortType)
                .add("page", page + "")
                .add("page_size", "10")
                .build();

        HttpClient.getInstance().post("https://api.example/mobile/activity/list", formBody, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if (response.isSuccessful()) {
                        String responseText = response.body().string();
                        ResponseData<TaskData> result = new Gson().fromJson(responseText, new TypeToken<ResponseData<TaskData>>() {
                        }.getType());
                        // Only errcode 0 counts as success. Any other code logs the message and
                        // leaves the list as it was.
                        if (result.getErrcode() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Rules for each response. A non-empty page 1 replaces the
                                    // list, and any later page is appended. An empty result clears
                                    // the list on a plain refresh, which shows the no-data image,
                                    // but during load-more it keeps the rows already shown and
                                    // calls footer.setNoMoreData(true).
                                    List<TaskBean> nowTaskBeanList = result.getData().getList();
                                    if (nowTaskBeanList != null && nowTaskBeanList.size() > 0) {
                                        if (page == 1) {
                                            taskList.clear();
                                        }
                                        taskList.addAll(nowTaskBeanList);
                                    } else {
                                        if (!loadingMore) {
                                            taskList.clear();
                                        } else {
                                            footer.setNoMoreData(true);
                                        }
                                    }
                                    Logger.debug(TAG, "nowTaskBeanList : " + taskList.size());
                                    updateDataState(taskList);
                                }
                            });
                        } else {
                            Logger.debug(TAG, result.getMessage());
                            // A non-zero errcode undoes the load-more page increment, so a retry
                            // asks for the same page again. Refresh requests are left at page 1.
                            handler.post(() -> { if (loadingMore) page--; });
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                        handler.post(() -> { if (loadingMore) page--; });
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                    handler.post(() -> { if (loadingMore) page--; });
                } finally {
                    // Runs on every parsed or failed response, so the loading dialog shown by the
                    // sort buttons and the popup always closes.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The spinner stop is posted so it runs on the handler thread, ending a
                    // pull-down refresh however the request turned out.
                    handler.post(() -> swipeRefreshLayout.setRefreshing(false));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                // A transport failure gets the same page rollback as a server error.
                handler.post(() -> { if (loadingMore) page--; });
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (swipeRefreshLayout != null)
                    handler.post(() -> swipeRefreshLayout.setRefreshing(false));
            }
        });
    }

    /**
     * Replaces the banner data only when the server returns a non-empty list. Errors, null data
     * and empty lists keep the current banners.
     */
    private void loadBannerList() {
        Logger.debug(TAG, "getBannerList");
        HttpClient.getInstance().get("https://api.example/mobile/banner_list", new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if (response.isSuccessful()) {
                        String responseText = response.body().string();
                        ResponseData<List<BannerBean>> result = new Gson().fromJson(responseText, new TypeToken<ResponseData<List<BannerBean>>>() {
                        }.getType());
                        if (result.getErrcode() == 0) {
                            if (result.getData() != null) {
                                List<BannerBean> nowBannerBeanList = result.getData();
                                // All three lists are cleared and refilled together so their
                                // indexes keep matching. The carousel then restarts on the handler
                                // thread with the new contents.
                                if (nowBannerBeanList != null && nowBannerBeanList.size() > 0) {
                                    bannerBeans.clear();
                                    bannerImages.clear();
                                    bannerTitles.clear();
                                    bannerBeans.addAll(result.getData());
                                    for (BannerBean bannerBean : bannerBeans) {
                                        bannerImages.add(bannerBean.getImage_path());
                                        bannerTitles.add(bannerBean.getTitle());
                                    }

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                initBannerView();
                                            } catch (Exception e) {
                                                Logger.error(TAG, "数据获取失败-0: " + Log.getStackTraceString(e));
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            Logger.debug(TAG, result.getMessage());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Fetches the city for the user's location, stores it on the application's location object,
     * then updates the city label and reloads page 1.
     */
    private void requestCityLocation() {
        Logger.debug(TAG, "getCityLocation");
        HttpClient.getInstance().get("https://api.example/mobile/activity/cityLocation", new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    if (response.isSuccessful()) {
                        String responseText = response.body().string();
                        ResponseData<CityBean> result = new Gson().fromJson(responseText, new TypeToken<ResponseData<CityBean>>() {
                        }.getType());
                        if (result.getErrcode() == 0) {
                            // The result is stored before posting, and the posted runnable reads
                            // it back from the same application object.
                            TdbApplication.getInstance().getLocation().setCityBean(result.getData());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        CityBean cityInfo = TdbApplication.getInstance().getLocation().getCityBean();
                                        // A null city from the server leaves the label and the
                                        // list as they were.
                                        if (cityInfo != null) {
                                            Logger.debug(TAG, "cityInfo 1: " + cityInfo.toString());
                                            txtLocation.setText(cityInfo.getAlias());
                                            refreshList();
                                        }
                                    } catch (Exception e) {
                                        Logger.error(TAG, "E: " + Log.getStackTraceString(e));
                                    }
                                }
                            });
                        } else {
                            Logger.debug(TAG, result.getMessage());
                        }
                    } else {
                        Logger.debug(TAG, "数据获取失败-1");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Shows a top popup whose confirm and cancel do nothing, and keeps its handle so the
     * permission callbacks can dismiss it.
     */
    private void showTopPopup() {
        permissionPopup = new XPopup.Builder(getActivity())
                .isDestroyOnDismiss(true)
                .asCustom(new BmTopCustomPopup(getActivity(), new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                })).show();
    }

    /**
     * Dismisses the loading dialog so its window is not left showing after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Inflates the layout, finds the views that are not bound, then attaches the app bar, refresh
     * and list setup. Each of these needs the views looked up just above it.
     */
    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_home, null);
        refreshLayout = view.findViewById(R.id.srl_view);  //上拉加载
        swipeRefreshLayout = view.findViewById(R.id.mine_refresh);
        recyclerView = view.findViewById(R.id.subscribe_recycler);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        toolbar = view.findViewById(R.id.mine_toolbar);

        txtLocation = view.findViewById(R.id.txt_location);
        initAppBarListener();
        initRefresh();
        initRecyclerView();

        return view;
    }

    /**
     * Receives city changes on the main thread, updates the label from the city stored on the
     * application, and reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateLocationEvent updateLocation) {
        if (updateLocation != null) {
            Logger.debug(TAG, "cityInfo: " + TdbApplication.getInstance().getLocation().getCityBean().toString());
            txtLocation.setText(TdbApplication.getInstance().getLocation().getCityBean().getAlias());
            refreshList();
        }
    }

    /**
     * Registering in onStart and unregistering in onStop means location events are only received
     * while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
