/*
 * Shows a city picker made of a top row with the current location and a re-locate button, three
 * grid sections (located, recently visited and hot cities), and a sorted list of all cities with a
 * side index bar. onCreate shows a loading dialog, builds the adapters and decorations, then loads
 * the city JSON from the preferences cache or by an HTTP POST; parseCityResponse fills the three
 * sections and the full list in two delayed main-thread steps and caches the JSON. Picking a city
 * in a grid or the list stores it in a recent-city list in preferences, passes it to
 * LocationManager.selectCity and closes the screen. A new location, from the re-locate button or
 * from a CityEvent received while the activity is started, goes through updateLocationData. That
 * method writes to the text view captured when the top row is bound.
 */
package com.milevex.exploreshop.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.city.adapter.CityListAdapter;
import com.milevex.exploreshop.city.adapter.SectionedCityAdapter;
import com.milevex.exploreshop.city.bean.SelectCityBean;
import com.milevex.exploreshop.entity.CityBean;
import com.milevex.exploreshop.entity.CityResponse;
import com.milevex.exploreshop.location.LocationManager;
import com.milevex.exploreshop.utils.SpUtils;
import com.milevex.exploreshop.view.LoadingDialog;

import adapter.CityItemAdapter;

import model.CityGroup;
import model.CityHeaderItem;
import model.LocationInfo;

import recycler.ItemClickListener;
import recycler.ViewHolder;

import index.CityEntry;

import event.CityEvent;

import decoration.CityDecoration;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import locating.LocationCallback;
import locating.LocationRequest;

import http.HttpClient;

import util.ActivityUtils;
import util.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SelectCityActivity extends BaseActivity {


    private static final String LOG_TAG = "SLCCTY";
    private LinearLayoutManager layoutManager;

    /**
     * Captured the first time the top row is bound in convert. updateLocationData writes to it, so
     * that row must already have been bound.
     */
    private TextView currentCityView;
    private LoadingDialog loadingDialog;
    private CityItemAdapter cityAdapter;
    /**
     * The full flattened city list. cityAdapter positions index into it directly in
     * bindItemClickListener, and findCityBean searches it. It stays empty until a parse succeeds,
     * and each parse replaces it with a new list.
     */
    private List<SelectCityBean> cityBeans = new ArrayList<>();
    /**
     * Three groups: index 0 is the located city, 1 the recent cities and 2 the hot cities. Other
     * methods reach them by these indices, and they sit at adapter header positions 1 to 3.
     */
    private List<CityGroup> headerGroups;

    /**
     * Holds the three header groups first, then the sorted cities. It is shared by the index bar
     * and CityDecoration, so both map rows to section titles from the same sequence.
     */
    private List<CityEntry> sectionList;
    private SectionedCityAdapter sectionAdapter;
    private CityDecoration cityDecoration;
    private Context context;

    @BindView(R.id.img_back)
    public ImageView imgBack;
    @BindView(R.id.txt_search)
    public TextView txtSearch;
    @BindView(R.id.rly_search)
    public RelativeLayout rlySearch;
    @BindView(R.id.rv)
    public RecyclerView rv;
    @BindView(R.id.indexBar)
    public IndexBar indexBar;
    @BindView(R.id.tvSideBarHint)
    public TextView tvSideBarHint;

    private Unbinder unbinder;

    /**
     * Created with the looper of the thread that builds the activity, the main thread. Runnables
     * posted from the OkHttp callback thread therefore touch views on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Callers are loadCityInfo on the main thread, with cached JSON, and requestCityList's network
     * callback. Only errcode 0 proceeds; any other code or a parse exception is just logged, and
     * the loading dialog is left to the caller. The header refresh runs after 200 ms and the full
     * list after 500 ms.
     */
    private void parseCityResponse(String cityJson) {
        try {
            CityResponse cityResponse = new Gson().fromJson(cityJson, CityResponse.class);
            if (cityResponse.getErrcode() == 0) {
                // 1.刷新定位/最近/热门区域
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Views may already be unbound once the activity is destroyed, so the
                        // delayed work is dropped.
                        if (ActivityUtils.isActivityDestroyed(SelectCityActivity.this)) return;
                        try {
                            // The located group's own list is cleared and refilled in place, while
                            // the other two groups get new lists through setCities.
                            CityGroup cityGroupLocation = headerGroups.get(0);
                            cityGroupLocation.getCities().clear();
                            cityGroupLocation.getCities().add(TdbApplication.getInstance().getLocation().getCityBean());
                            headerGroups.get(1).setCities(loadNearCityList());
                            headerGroups.get(2).setCities(cityResponse.getData().getHot_city());
                            // Refreshes adapter positions 1, 2 and 3, the three group headers
                            // added in initViews. Position 0, the top row, is left unchanged.
                            sectionAdapter.notifyItemRangeChanged(1, 3);
                        } catch (Exception e) {
                            Logger.debug(LOG_TAG, "MBODYDATAS 1 E: " + Log.getStackTraceString(e));
                        }
                    }
                }, 200);

                // 2.刷新列表
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityDestroyed(SelectCityActivity.this)) return;
                        try {
                            // A fresh list is assigned to the field and also handed to
                            // cityAdapter. The click listener reads the field, so adapter
                            // positions match it.
                            cityBeans = new ArrayList<>();
                            Map<String, List<CityBean>> cityList = cityResponse.getData().getCity_list();
                            // Map order doesn't matter here because the flattened list is sorted
                            // right after.
                            for (String key : cityList.keySet()) {
                                List<CityBean> cityBeanList = cityList.get(key);
                                for (int j = 0; j < cityBeanList.size(); j++) {
                                    SelectCityBean selectCityBean = new SelectCityBean();
                                    selectCityBean.setCity(cityBeanList.get(j));
                                    cityBeans.add(selectCityBean);
                                }
                            }
                            // Sorting must happen before the list goes to the adapter and
                            // sectionList, so that the list order and the index bar letters agree.
                            indexBar.getDataHelper().sortSourceDatas(cityBeans);
                            cityAdapter.setData(cityBeans);
                            sectionAdapter.notifyDataSetChanged();
                            // Appended after the three header groups that initViews put at the
                            // start of sectionList.
                            sectionList.addAll(cityBeans);
                            indexBar.setmSourceDatas(sectionList).invalidate();
                            cityDecoration.setData(sectionList);
                            // Once cached under CITIY_INFO, later launches go through
                            // loadCityInfo's cache branch and skip the network request.
                            SpUtils.put(SelectCityActivity.this, "CITIY_INFO", cityJson);
                            loadingDialog.dismiss();
                            Logger.debug(LOG_TAG, "mBodyDatas: " + cityBeans.toString());
                        } catch (Exception e) {
                            Logger.debug(LOG_TAG, "MBODYDATAS 2 E: " + Log.getStackTraceString(e));
                        }
                    }
                }, 500);

            } else {
                Logger.debug(LOG_TAG, "message: " + cityResponse.getMessage());
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "E: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Applies the status-bar settings from BaseActivity's hooks (colour, full screen, hide flag,
     * optional status-bar view), with dark status-bar text turned off.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(getStatusBarColor());
        immersionBar.statusBarDarkFont(false);
        immersionBar.fullScreen(isFullScreen());
        if (isHideStatusBar()) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        }
        if (getStatusBarView() != null) {
            immersionBar.statusBarView(getStatusBarView());
        }
        immersionBar.init();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }


    /**
     * Back closes the screen. Both search views open SearchCityActivity through locationLauncher,
     * and a RESULT_OK from it closes this screen too.
     */
    @OnClick({R.id.img_back, R.id.rly_search, R.id.txt_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rly_search:
            case R.id.txt_search:
                Intent intentSearch = new Intent(this, SearchCityActivity.class);
                locationLauncher.launch(intentSearch);
                break;
            default:
                break;
        }
    }


    /**
     * Must run before loadCityInfo, because parseCityResponse uses headerGroups, sectionList,
     * sectionAdapter, cityAdapter and cityDecoration; onCreate calls them in that order.
     */
    private void initViews() {
        this.rv.setLayoutManager(this.layoutManager = new LinearLayoutManager(this));
        this.sectionList = new ArrayList<>();

        // 定位城市+最近访问+热门城市
        headerGroups = new ArrayList<>();
        List<CityBean> locBeans = new ArrayList<>();
        headerGroups.add(new CityGroup(locBeans, "定位城市", "定"));
        List<CityBean> recentBeans = new ArrayList<>();
        headerGroups.add(new CityGroup(recentBeans, "最近访问城市", "近"));
        List<CityBean> hots = new ArrayList<>();
        headerGroups.add(new CityGroup(hots, "热门城市", "热"));
        sectionList.addAll(headerGroups);

        // 设置适配器
        cityAdapter = new CityItemAdapter(this, R.layout.select_city_item_select_city, cityBeans);
        // Binds each header by its layout id. The top row gets the location text and the re-locate
        // button; each group header gets a nested grid over that group's cities.
        sectionAdapter = new SectionedCityAdapter(cityAdapter) {
            @Override
            public void convert(ViewHolder holder, int number, int layoutId, Object data) {
                if (layoutId == R.layout.select_city_item_header_top) {
                    holder.setText(R.id.tvCurrent, ((CityHeaderItem) data).getLocationText());
                    currentCityView = (TextView) holder.getView(R.id.tvCurrent);
                    holder.setOnClickListener(R.id.txt_relocation, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i(LOG_TAG, "重新定位");
                            loadingDialog.show();
                            // The callback maps the received city name to a city from the full
                            // list, stores it as the app location and refreshes the headers. It
                            // then stops location updates, so only one result is handled.
                            LocationManager.getInstance().requestLocation(new LocationRequest(new LocationCallback() {
                                @Override
                                public void onLocationReceived(LocationInfo locationInfo) {
                                    Logger.debug(LOG_TAG, "locationBean: " + locationInfo.toString());
                                    // Yields CityBean.EMPTY when no city in cityBeans has that
                                    // name, for example before the list has loaded.
                                    CityBean cityBean = findCityBean(locationInfo.getCityName());
                                    TdbApplication.getInstance().getLocation().setCityBean(cityBean);
                                    updateLocationData();
                                    LocationManager.getInstance().stopLocation();
                                }
                            }));
                        }
                    });
                } else if (layoutId == R.layout.select_city_item_header) {
                    CityGroup cityGroup = (CityGroup) data;
                    RecyclerView rv = (RecyclerView) holder.getView(R.id.rvCity);
                    // A new adapter is built on every bind. After notifyItemRangeChanged the grid
                    // therefore shows the group's current list, whether it was refilled in place
                    // or replaced through setCities.
                    rv.setAdapter(new CityListAdapter<CityBean>(SelectCityActivity.this.context, R.layout.select_city_item_header_item, cityGroup.getCities()) {
                        @Override
                        public void convert(ViewHolder holder, CityBean cityBean) {
                            if (cityGroup.getSuspensionTag().equals("定位城市")) {
                                holder.getView(R.id.img_now_location).setVisibility(View.VISIBLE);
                            }
                            holder.setText(R.id.tvName, cityBean.getAlias());
                            // Has the same effect as a tap in the full list: save as recent,
                            // select the city, close.
                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Logger.debug(LOG_TAG, "cityName 111: " + cityBean.toString());
                                    saveRecentCity(cityBean);
                                    LocationManager.getInstance().selectCity(SelectCityActivity.this, cityBean);
                                    SelectCityActivity.this.finish();
                                }
                            });
                        }
                    });
                    // Three columns per grid row.
                    rv.setLayoutManager(new GridLayoutManager(SelectCityActivity.this.context, 3));
                }
            }
        };
        // top-city
        sectionAdapter.addHeader(0, R.layout.select_city_item_header_top,
                new CityHeaderItem("当前：" + TdbApplication.getInstance().getLocationAddress()));
        // 定位城市+最近访问+热门城市
        sectionAdapter.addHeader(1, R.layout.select_city_item_header, headerGroups.get(0));
        sectionAdapter.addHeader(2, R.layout.select_city_item_header, headerGroups.get(1));
        sectionAdapter.addHeader(3, R.layout.select_city_item_header, headerGroups.get(2));
        this.rv.setAdapter(this.sectionAdapter);

        // The title height of 35 dp and the text size of 16 sp are converted to pixels for this
        // display. The top-group count is the adapter's section count minus the three groups.
        this.rv.addItemDecoration(this.cityDecoration = new CityDecoration(this, this.sectionList)
                .setTitleHeight((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics()))
                .setBackgroundColor(getResources().getColor(R.color.color_f7f8fc))
                .setTitleTextSize((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()))
                .setTitleColor(this.context.getResources().getColor(android.R.color.black))
                .setTopGroupCount(this.sectionAdapter.getSectionCount() - this.headerGroups.size()));
        this.rv.addItemDecoration(new DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL));
        // A pressed index letter is shown in tvSideBarHint, and the layout manager lets the bar
        // scroll the list. The header offset is computed the same way as the decoration's
        // top-group count.
        this.indexBar.setmPressedShowTextView(this.tvSideBarHint).setNeedRealIndex(true).setmLayoutManager(this.layoutManager)
                .setHeaderViewCount(this.sectionAdapter.getSectionCount() - this.headerGroups.size());
    }

    /**
     * The position is used directly as an index into cityBeans. This holds only while cityAdapter
     * shows that same list, which parseCityResponse ensures by setting both together.
     */
    private void bindItemClickListener() {
        this.cityAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View view, Object data, int position) {
                SelectCityBean bean = cityBeans.get(position);
                Logger.debug(LOG_TAG, "cityName 222: " + bean.toString());
                saveRecentCity(bean.getCityBean());
                LocationManager.getInstance().selectCity(SelectCityActivity.this, bean.getCityBean());
                finish();
            }

            @Override
            public boolean onItemLongClick(ViewGroup viewGroup, View view, Object data, int position) {
                // Returns false, so long presses are not consumed.
                return false;
            }
        });
    }

    /**
     * Registered in onCreate, because registerForActivityResult has to be called before the
     * activity is started.
     */
    private ActivityResultLauncher<Intent> locationLauncher;
    /**
     * Any result other than RESULT_OK, such as backing out of search, keeps this screen open.
     */
    private void onLocationResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            finish();
        }
    }

    private void registerLocationLauncher() {
        this.locationLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onLocationResult(result));
    }

    /**
     * A city whose alias is already stored is left where it is, not moved to the front. Example:
     * stored [A,B,C,D,E,F] with A newest, picking G. The list is reversed to [F,E,D,C,B,A], F is
     * removed, and saveNearCityList makes [E,D,C,B,A,G] and reverses it to [G,A,B,C,D,E]. With
     * nothing stored, the result is [G].
     */
    private void saveRecentCity(CityBean cityBean) {
        try {
            List<CityBean> cityBeanList = new ArrayList<>();
            String nearJson = (String) SpUtils.get(this, "CITIY_NEAR_INFO", "");
            if (!TextUtils.isEmpty(nearJson)) {
                Type type = new TypeToken<List<CityBean>>() {
                }.getType();
                cityBeanList = new Gson().fromJson(nearJson, type);
                boolean cityExistFlag = false;
                for (int i = 0; i < cityBeanList.size(); i++) {
                    CityBean selectCityBean = cityBeanList.get(i);
                    // Duplicates are detected by alias, not by name or id.
                    if (cityBean.getAlias().equals(selectCityBean.getAlias())) {
                        // exist
                        cityExistFlag = true;
                        break;
                    }
                }
                if (cityExistFlag) {
                    Logger.debug(LOG_TAG, "is exist");
                    return;
                }
                // Stored newest first: turned oldest first here, as saveNearCityList appends the new
                // city and reverses the whole list.
                Collections.reverse(cityBeanList);
                // Keeps the list at six: with six stored, the oldest is dropped, then one is added.
                if (cityBeanList.size() >= 6) {
                    cityBeanList.remove(0);
                }
                List<CityBean> tmps = new ArrayList<>();
                tmps.addAll(cityBeanList);
                cityBeanList = tmps;
            }
            saveNearCityList(cityBeanList, cityBean);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "E: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Mutates the list it is given. The new city is appended and then the whole list is reversed,
     * so it ends up first. Example: [Y, X] (oldest first) plus Z gives [Y, X, Z], which reversed
     * becomes [Z, X, Y].
     */
    private void saveNearCityList(List<CityBean> nearCityBeans, CityBean cityBean) {
        try {
            nearCityBeans.add(cityBean);
            Collections.reverse(nearCityBeans);
            SpUtils.put(this, "CITIY_NEAR_INFO", new Gson().toJson(nearCityBeans));
        } catch (Exception e) {
            Logger.error(LOG_TAG, "E: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Wrapped in runOnUiThread because the location callback's thread is not fixed here. It
     * updates the top text, refills the located group, reloads the recent group, refreshes header
     * positions 1 to 3 and closes the loading dialog the re-locate button opened.
     */
    private void updateLocationData() {
        Logger.debug(LOG_TAG, "updateData");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentCityView.setText("当前：" + TdbApplication.getInstance().getLocationAddress());
                CityGroup cityGroupLocation = headerGroups.get(0);
                cityGroupLocation.getCities().clear();
                Logger.debug(LOG_TAG, "LocationBean: " + TdbApplication.getInstance().getLocation().toString());
                CityBean locationCityBean = TdbApplication.getInstance().getLocation().getCityBean();
                Logger.debug(LOG_TAG, "定位城市: " + locationCityBean.getAlias());
                cityGroupLocation.getCities().add(locationCityBean);
                headerGroups.get(1).setCities(loadNearCityList());
                sectionAdapter.notifyItemRangeChanged(1, 3);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * A linear search by name that returns the first match; on no match it returns the
     * CityBean.EMPTY default, never null.
     */
    private CityBean findCityBean(String key) {
        CityBean cityBean = CityBean.EMPTY;
        for (SelectCityBean bean : this.cityBeans) {
            if (bean.getCityBean().getName().equals(key)) {
                cityBean = bean.getCityBean();
                break;
            }
        }
        Logger.debug(LOG_TAG, "key: " + key + " ,getCityBean: " + cityBean.toString());
        return cityBean;
    }

    /**
     * Cache first: the network is used only while no city JSON is stored.
     */
    private void loadCityInfo() {
        String cityJson = (String) SpUtils.get(this, "CITIY_INFO", "");
        if (TextUtils.isEmpty(cityJson)) {
            requestCityList();
        } else {
            parseCityResponse(cityJson);
        }
    }

    /**
     * Posts an empty form. Both callbacks run on OkHttp's thread; parseCityResponse defers its
     * view work to the handler.
     */
    private void requestCityList() {
        Logger.debug(LOG_TAG, "getCityListNew");
        String url = "https://backend.example/mobile/activity/cityListNew";
        FormBody body = new FormBody.Builder().build();
        HttpClient.getInstance().post(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(LOG_TAG, "E: " + Log.getStackTraceString(e));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        parseCityResponse(response.body().string());
                    } else {
                        Logger.debug(LOG_TAG, "数据获取失败-1 ");
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "数据获取失败-2 " + Log.getStackTraceString(e));
                } finally {
                    response.close();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * A non-empty stored list is returned as read. When nothing is stored or reading fails, the
     * list is seeded with the app's current location city, which is also saved, so later calls
     * find it stored.
     */
    private List<CityBean> loadNearCityList() {
        List<CityBean> beans = new ArrayList<>();
        try {
            String nearJson = (String) SpUtils.get(this, "CITIY_NEAR_INFO", "");
            if (!TextUtils.isEmpty(nearJson)) {
                Type type = new TypeToken<List<CityBean>>() {
                }.getType();
                List<CityBean> nearCityBeans = new Gson().fromJson(nearJson, type);
                beans.addAll(nearCityBeans);
                return nearCityBeans;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "E: " + Log.getStackTraceString(e));
        }
        if (beans.size() == 0) {
            beans.add(TdbApplication.getInstance().getLocation().getCityBean());
            saveNearCityList(new ArrayList<>(), TdbApplication.getInstance().getLocation().getCityBean());
        }
        return beans;
    }

    /**
     * Views are bound before initViews uses them, and the dialog is shown first so it covers the
     * load. loadCityInfo comes last, once every field it needs is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        this.unbinder = ButterKnife.bind(this);
        this.context = this;
        this.loadingDialog = new LoadingDialog(this, this);
        this.loadingDialog.show();
        this.initViews();
        this.bindItemClickListener();
        this.registerLocationLauncher();
        this.loadCityInfo();
    }

    /**
     * Unbinding nulls the bound view fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
        // Handler runnables still pending after this point bail out through isActivityDestroyed.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Delivered on the main thread; it refreshes the headers with the app's stored location.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CityEvent event) {
        Logger.debug(LOG_TAG, "onMessageEvent");
        this.updateLocationData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity receives events only between onStart and onStop; a CityEvent posted while
        // it is stopped is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
