/*
 * Shows every task point of the current city as clustered markers on a gray-styled map. onCreate
 * prepares the map view and starts a background request through getLonLat. The JSON answer goes to
 * showItems on the main thread, which turns each list entry into a MyItem, groups the items by
 * district into itemMap and Constant.allItemsMap, and builds the ClusterManager. Tapping a cluster
 * zooms in on it; tapping an item opens an info window that the next map click or touch closes.
 */
package com.baidu.mapapi.clusterutil;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.common.UtilsKt;
import com.milevex.exploreshop.http.data.HttpClientUtil;
import com.milevex.exploreshop.user.Constant;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MarkerClusterActivity 地图加载
 */

public class MarkerClusterActivity extends AppCompatActivity implements BaiduMap.OnMapLoadedCallback {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Last map status asked for, written by the item loop, the cluster click handler and
     * onMapLoaded; each animation uses whatever value was written last.
     */
    private MapStatus mMapStatus;

    private static final String CUSTOM_FILE_NAME_GRAY = "config.sty";

    /**
     * District name mapped to the markers in that district; Constant.allItemsMap is assigned this
     * same map object, so later changes show through both.
     */
    private Map<String, ArrayList<MyItem>> itemMap = new HashMap<>();

    /**
     * Distinct district names in first-seen order; an entry without a district adds null once.
     */
    private List<String> districtList = new ArrayList<>();

    private ClusterManager<MyItem> mClusterManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_cluster_demo);

        // The check only warns: the request below still runs, and if it fails the same toast
        // appears again.
        if (!UtilsKt.isNetworkAvailable(MarkerClusterActivity.this)) {
            showToast("请检查网络连接");
        }

        // Shared static flag, set true here while the single-point screen sets it false.
        Constant.isChange = true;

        mMapView = findViewById(R.id.bmapView);
        // 隐藏百度地图Logo
        View childAt = mMapView.getChildAt(1);
        // Only the MapView child at index 1 is hidden, and only when it is an image or zoom
        // control.
        if (childAt != null && (childAt instanceof ImageView || childAt instanceof ZoomControls)) {
            childAt.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        // 此方法就是让地图呈现为灰色的方法
        mMapView.setMapCustomStylePath(BaiduMapUtil.getCustomStyleFilePath(MarkerClusterActivity.this, CUSTOM_FILE_NAME_GRAY));
        // Turns on the style read from the copied file; the path is null only when closing the
        // copy's streams failed.
        mMapView.setMapCustomStyleEnable(true);

        TextView titleTextView = findViewById(R.id.title_textView);
        ImageButton backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleTextView.setText("地图选点");

        mBaiduMap = mMapView.getMap();
        // onMapLoaded is called when the map finishes loading, which is unrelated to when the
        // request finishes.
        mBaiduMap.setOnMapLoadedCallback(this);

        //地图缩放最大范围设置
        mBaiduMap.setMaxAndMinZoomLevel(18, 11);
        // The request runs on its own thread and its answer is shown on the main thread; a failed
        // request is told with the network toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Constant.taskList is the URL posted to; parsing happens on this thread, and
                    // any error lands in the catch below.
                    final JSONObject jsonObjectList = JSONObject.parseObject(getLonLat(Constant.taskList));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Map and view objects are touched only from the main thread, so the
                            // parsed answer is handed over here.
                            showItems(jsonObjectList);
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("请检查网络连接");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Markers are loaded only when errcode is 0. Otherwise mClusterManager stays null and all
     * listener setup below is skipped.
     */
    private void showItems(JSONObject jsonObjectList) {
        int errcodeList = jsonObjectList.getIntValue("errcode");
        if (0 == errcodeList) {
            List<MyItem> items = new ArrayList<MyItem>();

            // Expects data.activity_list.list; a missing level throws here, outside the per-entry
            // catch, so no marker is drawn.
            JSONArray jsonArray = jsonObjectList.getJSONObject("data").getJSONObject("activity_list").getJSONArray("list");
            List<String> ll = new ArrayList<>();

            // Each entry is parsed on its own, and an exception skips only that entry; getFloat
            // returns a boxed value, so an entry without lon or lat fails on unboxing and is
            // skipped.
            for (int i = 0; i < jsonArray.size(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    float lon = jsonObject.getFloat("lon");
                    float lat = jsonObject.getFloat("lat");

                    String address = jsonObject.getString("address");

                    String area = jsonObject.getString("district");
                    String dealerName = jsonObject.getString("dealer_name");
                    // The Bundle carries the fields the item click handler reads back (address,
                    // dealer_name, lat, lon); area drives the grouping below.
                    Bundle extraInfo = new Bundle();

                    extraInfo.putString("area", area);
                    extraInfo.putString("address", address);
                    extraInfo.putDouble("lon", lon);
                    extraInfo.putDouble("lat", lat);
                    extraInfo.putString("dealer_name", dealerName);

                    if (!districtList.contains(area)) {
                        districtList.add(area);
                    }
                    ll.add(lon + "_" + lat);

                    // LatLng takes latitude first, while the JSON and the Bundle list lon first.
                    items.add(new MyItem(new LatLng(lat, lon), extraInfo));


                    // The status is rebuilt for each entry, so the map ends centred on the last
                    // entry that parsed, at zoom 11. For example, with three entries where the
                    // third lacks lat, the view targets the second.
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(new LatLng(lat, lon));

                    try {
                        mMapStatus = builder.zoom(11).build();
                    } catch (Exception ex) {
                        continue;
                    }

                } catch (Exception e) {
                    continue;
                }
            }


            // Groups items by the area stored in their Bundle; two items in one district give a
            // single key whose list holds both.
            for (MyItem mi : items) {
                String area = mi.getExtraInfo().getString("area");
                if (itemMap.containsKey(area)) {
                    itemMap.get(area).add(mi);
                    itemMap.put(area, itemMap.get(area));
                } else {
                    ArrayList<MyItem> newList = new ArrayList<>();
                    newList.add(mi);
                    itemMap.put(area, newList);
                }
            }

            //全局保存各区的marker
            Constant.allItemsMap = itemMap;

            // If no entry parsed, mMapStatus keeps its earlier value, which is null unless
            // onMapLoaded has already run.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));

            // The manager is created only here, after the item data exists, and receives all items
            // in one addItems call.
            mClusterManager = new ClusterManager<>(this, mBaiduMap);

            mClusterManager.addItems(items);


        }

        if (mClusterManager == null) {
            return;
        }

        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        // The manager now receives marker taps and camera changes; the listeners set on it below
        // decide what a tap does.
        mBaiduMap.setOnMarkerClickListener(mClusterManager);

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // MIN_CLUSTER_SIZE is static, so from the first cluster tap on it is 1 for every
                // later use of DefaultClusterRenderer in the app.
                DefaultClusterRenderer.MIN_CLUSTER_SIZE = 1;
                double lon = cluster.getPosition().longitude;
                double lat = cluster.getPosition().latitude;
                // Shared static flag, cleared on any cluster tap.
                Constant.mapFlag = false;

                // Centres on the cluster's position at zoom 13, inside the 11 to 18 range set in
                // onCreate.
                mMapStatus = new MapStatus.Builder().target(new LatLng(lat, lon)).zoom(13).build();
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
                return false;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem item) {
                // A fresh popup view is inflated on each tap and filled from the item's Bundle.
                View popupView = getLayoutInflater().inflate(R.layout.popu_marker, null);
                TextView markerAddress = popupView.findViewById(R.id.marker_address);
                TextView markerDealer = popupView.findViewById(R.id.marker_dealer);

                String address = String.valueOf(item.getExtraInfo().get("address"));
                markerAddress.setText(new SpannableString("地址: " + address));
                markerDealer.setText("经销商: " + item.getExtraInfo().get("dealer_name"));

                double latitude = item.getExtraInfo().getDouble("lat");
                double longitude = item.getExtraInfo().getDouble("lon");
                LatLng ll = new LatLng(latitude,longitude);


                // The -47 is the window's y offset from the item's position.
                InfoWindow mInfoWindow = new InfoWindow(popupView, ll, -47);
                mBaiduMap.showInfoWindow(mInfoWindow);

                // Each item tap replaces the map's click listener; a later plain map click hides
                // the shown window through hideInfoWindow.
                mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        View popupView = getLayoutInflater().inflate(R.layout.popu_marker, null);
                        popupView.setVisibility(View.GONE);
                        mBaiduMap.hideInfoWindow();
                    }

                    @Override
                    public void onMapPoiClick(MapPoi mapPoi) {

                    }
                });

                // The touch listener also hides the window, so any touch on the map, including a
                // drag, closes it.
                mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                    @Override
                    public void onTouch(MotionEvent motionEvent) {
                        View popupView = getLayoutInflater().inflate(R.layout.popu_marker, null);
                        popupView.setVisibility(View.GONE);
                        mBaiduMap.hideInfoWindow();

                        }

                });
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //MapView的生命周期与Activity同步，当activity恢复时必须调用MapView.onResume()

        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()

        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()

        mMapView.onDestroy();
    }

    /**
     * Called from the main thread only; the request thread reaches it through runOnUiThread.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts city_id from Constant with page 1 and size 100000, asking for the whole list in one
     * page, and returns the raw response text; here it is called only from the background thread.
     */
    public static String getLonLat(String url) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("city_id", Constant.city_id));
        params.add(new BasicNameValuePair("page", "1"));
        params.add(new BasicNameValuePair("size", "100000"));
        return HttpClientUtil.httpClientPost(url, params);

    }

    /**
     * Zooms to level 8 with no target; this can run before or after showItems animates to the
     * loaded points.
     */
    @Override
    public void onMapLoaded() {
        MapStatus.Builder builder = new MapStatus.Builder();

        mMapStatus = builder.zoom(8).build();

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
    }
}
