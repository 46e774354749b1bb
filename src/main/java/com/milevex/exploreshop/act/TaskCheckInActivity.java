/*
 * Shows a task's target location on a map, tracks the device's position and lets the user check in
 * once close enough and within the allowed hours. onCreate reads the task from the intent, then
 * asks the server for the check-in radius and time window. Only after that reply, or its failure,
 * does the main thread set up the map and start location updates, so the first distance check
 * already uses the server's limits. Each location fix is posted to the main thread, where it
 * redraws the user's position, places the target marker once and refreshes the distance hint. The
 * check-in button posts the task id and, on success, broadcasts an event and opens the task
 * screen.
 */
package com.milevex.exploreshop.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.base.BaseActivity;
import com.milevex.exploreshop.entity.GdBean;
import com.milevex.exploreshop.entity.SignInfo;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.location.LocationManager;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.utils.AppUtils;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.IOException;
import java.text.DecimalFormat;

import model.LocationInfo;

import event.CheckInSuccessEvent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import locating.LocationCallback;
import locating.LocationRequest;

import http.HttpClient;

import util.DateFormatUtil;
import util.ErrorHandler;
import util.Logger;
import util.ThreadUtils;
import util.ToastUtils;
import util.ActivityUtils;

public class TaskCheckInActivity extends BaseActivity {

	private static final String LOG_TAG = "OTHERACT";

	@BindView(R.id.bd_map_view)
	public MapView bdMapView;
	@BindView(R.id.img_back)
	public ImageView imgBack;
	@BindView(R.id.txt_title)
	public TextView txtTitle;
	@BindView(R.id.img_reset_location)
	public ImageView imgResetLocation;
	@BindView(R.id.txt_time)
	public TextView txtTime;
	@BindView(R.id.txt_jl)
	public TextView txtJl;
	@BindView(R.id.txt_kf)
	public ImageView txtKf;
	@BindView(R.id.txt_task_check_in)
	public TextView txtTaskCheckIn;

	private Unbinder unbinder;

	private BaiduMap baiduMap;
	private BitmapDescriptor markerIcon;
	private Marker marker;


	private TaskBean task;

	/**
	 * Set to false on the first location fix, so the target marker is added and the map is centred
	 * only once.
	 */
	private boolean firstLocate = true;

	/**
	 * Latest fix from the location callback. It stays null until the first fix, and
	 * moveMapToLocation does nothing until then.
	 */
	private LocationInfo currentLocation;

	// 静态配置
	private LocationInfo targetLocation = new LocationInfo(116.35163, 40.08528);
	private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;

	private Double lastDistance = 0d;

	/**
	 * Counts title taps in debug builds only. Above 8, the distance hint always reports the user
	 * as in range.
	 */
	private int titleClickCount;

	private int retryCount = 0;
	private double lastLatitude = 0.0, lastLongitude = 0.0;

	private Handler mainHandler = new Handler();

	private static final float DEFAULT_RADIUS_KM = 0.5f; // 默认500米（0.5km）
	/**
	 * Check-in radius in kilometres. The server value replaces it, and it is multiplied by 1000
	 * wherever metres are needed.
	 */
	private float radiusKm = DEFAULT_RADIUS_KM;
	private static final String TIMES_DEFAULT = "08:00-20:00";
	/**
	 * Expected as "HH:mm-HH:mm" and split on the first dash by isWithinCheckInTime.
	 */
	private String checkInTimeRange = TIMES_DEFAULT; // 签到时间范围，默认8:00到20:00

	private LoadingDialog loadingDialog;
	private SensorManager sensorManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_check_in);
		// Views are bound before anything else, so the response callbacks and onDestroy can touch
		// them.
		unbinder = ButterKnife.bind(this);
		// 检查应用状态
		if (ErrorHandler.checkState(this) == 1)
			return;

		// 显示加载中
		loadingDialog = new LoadingDialog(this);
		// The dialog stays up until the sign-limit request succeeds or fails. Both paths dismiss
		// it.
		loadingDialog.show();

		markerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_mark_1);

		// Must run before requestSignLimitInfo, which reads the task id from the task.
		readTaskFromIntent();

		requestSignLimitInfo();
	}

	/**
	 * Fetches the radius and time window for this task. Whatever the outcome, the map and location
	 * are started exactly once: from onFailure, or from the finally block of onResponse. If the
	 * reply is bad, the defaults (0.5 km, 08:00-20:00) stay in force.
	 */
	private void requestSignLimitInfo() {
		// 先获取签到信息，再初始化地图和定位
		Logger.info(LOG_TAG, "getSignLimitInfo");
		FormBody body = new FormBody.Builder().add("id", task.getId())
				.build();
		HttpClient.getInstance().post(
				"https://shop.example/mobile/task/sign_limit_info",
				body, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Logger.info(LOG_TAG, "E: " + Log.getStackTraceString(e));
						if (null!=loadingDialog&&loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						// Network callbacks are not on the main thread, so the view work is posted
						// to the handler. The destroyed check stops it from touching views after
						// the screen has closed.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (ActivityUtils.isActivityDestroyed(TaskCheckInActivity.this)) return;
								// 更新签到时间显示（默认值）
								txtTime.setText("可签到时间：" + checkInTimeRange);
								initBaiduMap();
								startLocation();
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						try {
							if (response.isSuccessful()) {
								String result = response.body().string();
								ResponseData<SignInfo> data = new Gson()
										.fromJson(
												result,
												new TypeToken<ResponseData<SignInfo>>() {
												}.getType());
								// A zero errcode is the only case that applies the server limits.
								// Any other code goes to ErrorHandler, and the defaults are kept.
								if (data.getErrcode() == 0) {
									// 提取后台信息，并生效
									SignInfo info = data.getData();
									Logger.info(LOG_TAG, "signInfo: " + info.toString());
									radiusKm = info.getDistanceLimit();
									checkInTimeRange = info.getTime();
								} else {
									Logger.info(LOG_TAG,"失败-0 "+data.getMessage());
									ErrorHandler.handleError(TaskCheckInActivity.this,data.getErrcode());
								}
							} else {
								Logger.info(LOG_TAG, "失败-1");
							}
						} catch (Exception e) {
							Logger.error(LOG_TAG, "失败-2 " + Log.getStackTraceString(e));
						}finally {
							if (null!=loadingDialog&&loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
							// Running this in finally means a parse error, an HTTP error and a
							// success all still bring up the map.
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									if (ActivityUtils.isActivityDestroyed(TaskCheckInActivity.this)) return;
									// 更新签到时间显示
									txtTime.setText("可签到时间：" + checkInTimeRange);
									initBaiduMap();
									startLocation();
								}
							});
						}
					}
				});
	}

	/**
	 * Replaces the default target with the task's coordinates. LocationInfo takes longitude first,
	 * then latitude. If the intent has no "BEAN" extra, task stays null and the default target is
	 * kept.
	 */
	private void readTaskFromIntent() {
		Intent intent = getIntent();
		task = (TaskBean) intent.getSerializableExtra("BEAN");
		if (task != null) {
			Logger.info(LOG_TAG, "taskBean: " + task.toString());
			String lonString = task.getLon();
			String latString = task.getLat();
			Logger.info(LOG_TAG, "lon: " + lonString + " ,lat: " + latString);
			targetLocation = new LocationInfo(Double.parseDouble(lonString),
					Double.parseDouble(latString));
		}
	}

	private void initBaiduMap() {
		Logger.info(LOG_TAG, "initBaiduMap");
		// 移除地图自带的子视图
		bdMapView.removeViewAt(1);
		bdMapView.removeViewAt(2);
		bdMapView.showZoomControls(false); // 不显示放大缩小
		baiduMap = bdMapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		// The custom position icon is only applied once the map reports it has loaded.
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				BitmapDescriptor currentMarker = BitmapDescriptorFactory
						.fromResource(R.mipmap.center_location);
				baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
						locationMode, true, currentMarker));
			}
		});

	}

	/**
	 * Builds the location request on a background thread. Each fix is handed to the main thread,
	 * which stores it in the application and updates this screen.
	 */
	private void startLocation() {
		Logger.info(LOG_TAG, "startLocation");

		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				// 创建定位请求
				LocationRequest request = new LocationRequest(
						new LocationCallback() {
							@Override
							public void onLocationReceived(
									LocationInfo location) {
								// Written on the callback's thread and read later on the main
								// thread by onLocationUpdated and moveMapToLocation.
								currentLocation = location;
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										if (ActivityUtils.isActivityDestroyed(TaskCheckInActivity.this)) return;
										TdbApplication.getInstance().setLocation(currentLocation);
										onLocationUpdated(currentLocation);
									}
								});
							}
						});

				// 请求定位
				LocationManager.getInstance().requestLocation(request,1000);
			}
		});
	}

	/**
	 * Runs on the main thread for every fix. It pushes the position to the map, does the one-time
	 * marker and camera setup, puts the marker back on the target, and recomputes the hint.
	 */
	private void onLocationUpdated(final LocationInfo location) {
		// 设置当前位置数据
		MyLocationData data = new MyLocationData.Builder()
				.accuracy(radiusKm * 1000)
				.direction(currentLocation.getRawLocation().getDirection())
				.latitude(location.getLatitude())
				.longitude(location.getLongitude())
				.build();
		// The accuracy is the check-in radius in metres, not the fix's own accuracy. With radiusKm
		// 0.5 the map draws a 500 m circle around the user. The direction is taken from the raw
		// location held in currentLocation.
		baiduMap.setMyLocationData(data);

		// 首次定位时移动地图到当前位置
		if (firstLocate) {
			firstLocate = false;
			// 初始化地图标记
			addMarker(targetLocation);
			moveMapToLocation();
		}


		// The marker is draggable, so each fix puts it back on the target. It is null when
		// addMarker skipped a zero coordinate.
		if (null != marker) {
			marker.setPosition(new LatLng(targetLocation.getLatitude(), targetLocation.getLongitude()));
		}

		updateDistanceHint(location);
	}

	/**
	 * Turns the distance to the target into either an in-range message or a "still this far
	 * outside the radius" message. Any exception is logged and the view is left as it is.
	 */
	private void updateDistanceHint(LocationInfo location) {
		try {
			txtTaskCheckIn.setBackgroundResource(R.mipmap.task_check_in_ok_bg);
			txtTaskCheckIn.setTextColor(getResources().getColor(R.color.white));

			// The radius is in metres, to compare against distanceBetween, which is read here as
			// metres since it is tested against 1000.
			float radius = radiusKm * 1000;
			// 计算当前位置与目标点的距离
			double distance = LocationManager.getInstance().distanceBetween(
					targetLocation, location);
			String displayString;
			if (distance >= 1000) {
				// 显示公里
				DecimalFormat df = new DecimalFormat("0.0");
				// Distances from 1000 m upward are shown in km minus the radius. For example, 1500
				// m with radiusKm 0.5 gives 1.5 - 0.5, shown as "1.0公里".
				displayString = df.format((distance / 1000) - radiusKm) + "公里";
			} else {
				// 显示米
				float remaining = ((int) distance) - radius;
				// Under 1000 m the distance is truncated to whole metres before the radius is
				// subtracted. For example, 800.7 m with a 500 m radius gives 800 - 500, shown as
				// "300.0米".
				displayString = remaining + "米";
			}

			boolean checkTime = isWithinCheckInTime();
			// Being in range needs both distance and time, unless the debug tap count has passed
			// 8.
			if (titleClickCount > 8 || (distance <= radius && checkTime)) {
				// 在签到范围内且在规定时间内，或标题已点击超过8次
				txtJl.setText("您已进入签到范围");
				txtJl.setTextColor(getResources().getColor(
						R.color.color_ff6600));
				// 设置 "现在位置" 图标
				Drawable drawable = getResources().getDrawable(
						R.mipmap.now_location);
				txtJl.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			} else {
				txtJl.setText("距离目标门店签到范围" + displayString);
				txtJl.setTextColor(getResources().getColor(
						R.color.color_666666));
				// 设置 "目标位置" 图标
				Drawable drawable = getResources().getDrawable(
						R.mipmap.item_location);
				txtJl.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			}

		} catch (Exception e) {
			Logger.info(LOG_TAG, "E: " + Log.getStackTraceString(e));
		}
	}

	/**
	 * One handler serves all bound click targets, switching on the view id.
	 */
	@OnClick({ R.id.img_back, R.id.img_reset_location, R.id.txt_task_check_in,
			R.id.txt_ycbb, R.id.txt_title, R.id.lay_ycbb, R.id.txt_kf })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_reset_location:
			// 重置定位
			moveMapToLocation();
			break;

		case R.id.txt_task_check_in:
			// 签到
			submitCheckIn();
			break;
		case R.id.img_back:
			// 返回事件
			finish();
			break;

		case R.id.txt_title:
			handleTitleClick();
			break;
		case R.id.txt_kf:
			startActivity(new Intent(TaskCheckInActivity.this,
					KefuActivity.class));
			break;

		case R.id.txt_ycbb:
		case R.id.lay_ycbb:
			// Both the txt_ycbb and lay_ycbb ids open the exception-report screen, passing the
			// current task's name and id with status 3.
			GdBean gd = new GdBean();
			gd.setTask_name(task.getName());
			gd.setTask_id(task.getId());
			gd.setStatus(3);
			startActivity(new Intent(TaskCheckInActivity.this,
					ExpReportActivity.class).putExtra("TITLE", "异常报备")
					.putExtra("BEAN", gd));

			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing outside debug builds. On the ninth tap and every tap after, it shows the
	 * in-range message, stops location updates and stores the task's own coordinates as the app
	 * location. Later fixes then stop arriving, and the hint stays as it is.
	 */
	private void handleTitleClick() {
		if (!AppUtils.isDebug()) {
			return;
		}
		// 标题点击超过8次后视为已进入签到范围
		titleClickCount++;
		if (titleClickCount > 8) {
			txtJl.setText("您已进入签到范围");
			txtJl.setTextColor(getResources().getColor(
					R.color.color_ff6600));
			// 设置 "现在位置" 图标
			Drawable drawable = getResources()
					.getDrawable(R.mipmap.now_location);
			txtJl.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
			LocationManager.getInstance().stopLocation();
			TdbApplication.getInstance().setLocation(new LocationInfo(Double.parseDouble(task.getLon()),
					Double.parseDouble(task.getLat())));
		}
	}


	/**
	 * Sends the check-in for this task. Only a successful HTTP reply with errcode 0 leads on to
	 * the task screen. A network failure shows a toast, a non-zero errcode shows the server
	 * message and runs ErrorHandler, and any other failure is only logged.
	 */
	private void submitCheckIn() {
		Logger.info(LOG_TAG, "getCheckIn");

		loadingDialog.show();

		FormBody body = new FormBody.Builder()
				.add("id", task.getId())
				.build();

		HttpClient.getInstance().post("https://shop.example/mobile/task/checkin", body,
				new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Logger.info(LOG_TAG, "E: " + Log.getStackTraceString(e));
						if (null!=loadingDialog&&loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (ActivityUtils.isActivityDestroyed(TaskCheckInActivity.this)) return;
								ToastUtils.showToast(TaskCheckInActivity.this, "网络异常，请检查网络!");
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						try {
							if (response.isSuccessful()) {
								String result = response.body().string();
								ResponseData resp = new Gson().fromJson(result, new TypeToken<ResponseData>() {
								}.getType());
								if (resp.getErrcode() == 0){
									Logger.info(LOG_TAG,"签到成功");
									// Other screens subscribed on EventBus learn about the
									// check-in before this one finishes.
									EventBus.getDefault().post(new CheckInSuccessEvent());

									startActivity(new Intent(TaskCheckInActivity.this, TaskingActivity.class).putExtra("TASK_ID", task.getId()));
									finish();
								}else{
									Logger.info(LOG_TAG,"失败-0 "+resp.getMessage());
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											if (ActivityUtils.isActivityDestroyed(TaskCheckInActivity.this)) return;
											ToastUtils.showToast(TaskCheckInActivity.this, resp.getMessage());

											ErrorHandler.handleError(TaskCheckInActivity.this,resp.getErrcode());
										}
									});

								}
							}else {
								Logger.info(LOG_TAG, "失败-1");
							}
						} catch (Exception e) {
							Logger.error(LOG_TAG, "失败-2 " + Log.getStackTraceString(e));
						} finally {
							// The dialog is dismissed on every onResponse path, including parse
							// errors.
							if (null!=loadingDialog&&loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
						}
					}
				});
	}

	/**
	 * Splits checkInTimeRange at the first dash. For example, "09:30-18:00" gives start "09:30"
	 * and end "18:00". An empty range keeps 08:00-20:00. A range with no dash makes substring
	 * throw before either value is assigned, so the defaults are used.
	 */
	private boolean isWithinCheckInTime() {
		// 判断当前时间是否在签到时间范围内

		String sTime = "08:00";
		String eTime = "20:00";
		try {
			if (!TextUtils.isEmpty(checkInTimeRange)) {
				int index = checkInTimeRange.indexOf("-");
				sTime = checkInTimeRange.substring(0, index);
				eTime = checkInTimeRange.substring(index + 1,
						checkInTimeRange.length());
			}
		} catch (Exception e) {
			Logger.info(LOG_TAG, "checkTime E: " + Log.getStackTraceString(e));
		}

		// The comparison with the current time is left to DateFormatUtil.isTimeInRange.
		return DateFormatUtil.isTimeInRange(sTime, eTime);
	}

	/**
	 * Centres the map on the last fix at zoom 16. It does nothing before the first fix or before
	 * the map is set up.
	 */
	private void moveMapToLocation() {
		if (null == currentLocation || null == baiduMap)
			return;
		LatLng latLng = new LatLng(currentLocation.getLatitude(),
				currentLocation.getLongitude());
		MapStatus.Builder detailBuilder = new MapStatus.Builder();
		detailBuilder.target(latLng).zoom(16.0f);
		baiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(detailBuilder.build()));
	}

	private void addMarker(LocationInfo location) {
		Logger.info(LOG_TAG, "ADDMARKER ETN " + location.toString());
		try {
			// An exact zero latitude or longitude is treated as having no target. No marker is
			// added, and marker stays null.
			if (location.getLatitude() == 0 || location.getLongitude() == 0)
				return;

			LatLng latLng = new LatLng(location.getLatitude(),
					location.getLongitude());

			MarkerOptions options = new MarkerOptions().position(latLng)
					.yOffset(10).icon(markerIcon).draggable(true);

			// The overlay is kept so onLocationUpdated can move it back to the target on each fix.
			marker = (Marker) baiduMap.addOverlay(options);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "ADDMARKER e " + Log.getStackTraceString(e));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		bdMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		bdMapView.onPause();
	}


	/**
	 * Stops location updates first, so no further fixes are queued for this screen. It then frees
	 * the marker icon, turns off the map's own position layer and destroys the map view. Views are
	 * unbound and any open dialog is dismissed last.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		LocationManager.getInstance().stopLocation();

		if (markerIcon != null)
			markerIcon.recycle();

		if (baiduMap != null)
			baiduMap.setMyLocationEnabled(false);

		if (bdMapView != null)
			bdMapView.onDestroy();

		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
