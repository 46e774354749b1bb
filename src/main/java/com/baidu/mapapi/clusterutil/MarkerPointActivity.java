/*
 * Shows one task, chosen by the launching intent's id extra, as a single marker on the gray-styled
 * map. onCreate prepares the map and starts a background lookup through getLonLat, and it asks a
 * second endpoint when the first answers errcode 1002. showPoint then runs on the main thread: it
 * builds one MyItem from the answer, centres the map on it and hands it to a ClusterManager.
 * Tapping the marker opens an info window that the next map click or touch closes.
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
import java.util.List;

/**
 * MarkerPointActivity 地图加载
 * 在地图上展示一个点
 */

public class MarkerPointActivity extends AppCompatActivity implements BaiduMap.OnMapLoadedCallback {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Last requested map status, written by showPoint, the cluster click handler and onMapLoaded.
     */
    private MapStatus mMapStatus;

    private static final String CUSTOM_FILE_NAME_GRAY = "config.sty";

    /**
     * Created in showPoint only after a successful answer; until then there is no marker and no
     * click handling.
     */
    private ClusterManager<MyItem> mClusterManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_cluster_demo);

        if (!UtilsKt.isNetworkAvailable(MarkerPointActivity.this)) {
            showToast("请检查网络连接");
        }

        // Shared static flag, set false here while the cluster screen sets it true.
        Constant.isChange = false;

        mMapView = findViewById(R.id.bmapView);
        // 此方法就是让地图呈现为灰色的方法
        mMapView.setMapCustomStylePath(BaiduMapUtil.getCustomStyleFilePath(MarkerPointActivity.this, CUSTOM_FILE_NAME_GRAY));
        // Here the style is applied before the logo child is hidden, the reverse of the cluster
        // screen's order; the path is null only when closing the copied streams failed.
        mMapView.setMapCustomStyleEnable(true);
        // 隐藏百度地图Logo
        View childAt = mMapView.getChildAt(1);
        // Only the child at index 1 is hidden, and only when it is an image or zoom control.
        if (childAt != null && (childAt instanceof ImageView || childAt instanceof ZoomControls)) {
            childAt.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        TextView titleTextView = findViewById(R.id.title_textView);
        ImageButton backButton = findViewById(R.id.back_button);

        // Read once and captured by the request thread; a missing extra gives null here, and that
        // null is posted.
        final String id = getIntent().getStringExtra("id");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleTextView.setText("地图展示");

        mBaiduMap = mMapView.getMap();
        // onMapLoaded is called when the map finishes loading, so whether it runs before or after
        // showPoint depends on the network.
        mBaiduMap.setOnMapLoadedCallback(this);

        // The activity task lookup is tried first, on its own thread. Only errcode 1002 retries
        // against Constant.getTaskInfo and reads data.activity; errcode 0 reads data.detail. The
        // answer is shown on the main thread; a failed request is told with the network toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObjectDetail = JSONObject.parseObject(getLonLat(Constant.getActivityTaskInfo,id));

                    final int errcode = jsonObjectDetail.getIntValue("errcode");

                    // For example, if the first answer has errcode 1002, the same id is posted
                    // again, and showPoint reads data.activity from the second answer while
                    // errcode keeps the first value.
                    if(errcode == 1002){
                        jsonObjectDetail = JSONObject.parseObject(getLonLat(Constant.getTaskInfo,id));
                    }
                    final JSONObject answer = jsonObjectDetail;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPoint(answer, errcode == 1002 ? "activity" : "detail");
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
     * Shows the task in data.key of the answer; an error answer carries no data and its message
     * is shown instead.
     */
    private void showPoint(JSONObject jsonObjectDetail, String key) {
        // This reads the answer actually passed in, so after a retry the second endpoint's errcode
        // decides.
        if (jsonObjectDetail.getIntValue("errcode") != 0) {
            showToast(jsonObjectDetail.getString("message"));
            return;
        }
        // Narrows the answer to the task object; a missing data object or key leads to a null
        // pointer exception on the main thread before any marker is added.
        jsonObjectDetail = jsonObjectDetail.getJSONObject("data").getJSONObject(key);
        List<MyItem> items = new ArrayList<MyItem>();


            String address = jsonObjectDetail.getString("address");

            // The single point belongs to no district, so area is left empty.
            String area = "";
            String dealerName = jsonObjectDetail.getString("dealer_name");
            // getFloat returns a boxed value, so a response without lon or lat throws here and
            // stops before any marker is added.
            float lon = jsonObjectDetail.getFloat("lon");
            float lat = jsonObjectDetail.getFloat("lat");




            // Stores the keys that the item click handler below reads back.
            Bundle extraInfo = new Bundle();

                extraInfo.putString("area", area);
                extraInfo.putString("address", address);
                extraInfo.putDouble("lon", lon);
                extraInfo.putDouble("lat", lat);
                extraInfo.putString("dealer_name", dealerName);


                items.add(new MyItem(new LatLng(lat, lon), extraInfo));


                // Static, so it stays 1 for every later use of DefaultClusterRenderer in the app.
                DefaultClusterRenderer.MIN_CLUSTER_SIZE = 1;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(new LatLng(lat, lon));
                // Zoom 24 is requested; this screen sets no zoom range of its own.
                builder.zoom(24);
            mMapStatus = builder.build();

            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));

            // Created only after a successful answer; the single item is added in one addItems
            // call.
            mClusterManager = new ClusterManager<>(this, mBaiduMap);

            mClusterManager.addItems(items);


        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        // Marker taps and camera changes go to the manager; its listeners below decide what a tap
        // does.
        mBaiduMap.setOnMarkerClickListener(mClusterManager);

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // No target is set here, unlike the cluster screen, which centres on the tapped
                // cluster.
                mMapStatus = new MapStatus.Builder().zoom(13).build();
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


                // The -47 is the window's y offset from the point.
                InfoWindow mInfoWindow = new InfoWindow(popupView, ll, -47);
                mBaiduMap.showInfoWindow(mInfoWindow);

                // Each marker tap replaces the map click listener; a later plain click hides the
                // window through hideInfoWindow.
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

                // Any touch on the map, including a drag, also hides the window.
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
     * Posts only the id and returns the raw response text; the request thread uses it for both
     * endpoints.
     */
    public static String getLonLat(String url,String id) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));

        return HttpClientUtil.httpClientPost(url, params);

    }

    /**
     * Asks for zoom 24 with no target once the map loads; this can come before or after
     * showPoint's animation.
     */
    @Override
    public void onMapLoaded() {
        MapStatus.Builder builder = new MapStatus.Builder();

        mMapStatus = builder.zoom(24).build();

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
    }
}
