/*
 * Hosts the bottom-navigation shell: it links the nav controller to the top-level tabs, sends the
 * account tabs to login when no API token is set, shows a pending-task count badge, and runs a
 * single location fix that may offer to switch the current city. onCreate runs the steps in order:
 * it checks the saved token against the server, restores the saved city into Constant, sets up
 * navigation, asks for location and notification-listener access, starts the badge fetch, and
 * registers a local receiver that refreshes the badge. The location listener calls getCurrentCity.
 * Its dialogs write the chosen city to Constant and shared preferences, then recreate the
 * activity. These methods pass state mostly through Constant and SpUtils rather than through
 * return values.
 */
package com.milevex.exploreshop

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.StrictMode
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.alibaba.fastjson.JSON
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.mapapi.SDKInitializer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.common.isNetworkAvailable
import com.milevex.exploreshop.common.showToast
import com.milevex.exploreshop.http.data.HttpPostWithData
import com.milevex.exploreshop.http.data.OkHttpManager
import com.milevex.exploreshop.http.data.baseUrl
import com.milevex.exploreshop.services.toggleNotificationListenerService
import com.milevex.exploreshop.user.Constant
import com.milevex.exploreshop.user.login.ui.login.LoginActivity
import com.milevex.exploreshop.version.VersionUpdate
import com.milevex.exploreshop.version.utils.NotificationsUtils
import com.milevex.exploreshop.utils.SpUtils as SPUtil
import org.json.JSONObject
import kotlin.concurrent.thread

class MainActivity : AppCompatActivity() {

    lateinit var navView: BottomNavigationView
    private var nav_view: BottomNavigationView? = null
    var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * this activity exists.
     */
    var localReceiver: LocalReceiver? = null
    /**
     * Text view inside the badge layout that onCreate adds to the navigation bar; both the startup
     * fetch and LocalReceiver write the wait count into it.
     */
    var count: TextView? = null
    var mLocationClient: LocationClient? = null

    inner class LocalReceiver(count: TextView) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the app's own local broadcast action counts, and only when it carries a true
            // "add" or "reload" extra. Either one refetches the wait count on a worker thread,
            // because getWaitNum blocks on the network. A failed fetch leaves the old badge text
            // in place.
            if (intent?.action == "com.milevex.exploreshop.LOCAL_BROADCAST") {
                val add = intent?.getBooleanExtra("add", false)
                val reload = intent?.getBooleanExtra("reload", false)
                if (add!!||reload!!) {
                    thread {
                        try {
                            val waitNum = getWaitNum()
                            runOnUiThread { count!!.text = waitNum }
                        }catch (e:Exception){

                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // An intent extra of 2 selects the menu item at index 2 on resume. The extra is then reset
        // to 0, so later resumes with the same intent leave the current tab alone.
        val checkItemId = intent.getIntExtra("checkItemId", 0)
        if (checkItemId == 2) {
            this.intent.putExtra("checkItemId", 0)
            nav_view = findViewById(R.id.nav_view)
            if (nav_view != null) {
                val menuItem = nav_view!!.menu.getItem(checkItemId)
                nav_view!!.selectedItemId = menuItem!!.itemId
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isNetworkAvailable(this)){
            showToast("请检查网络连接")
        }
        setContentView(R.layout.activity_main)
        supportActionBar?.hide()
        SDKInitializer.initialize(getApplication().applicationContext)
        navView = findViewById(R.id.nav_view)

        // checkOutDeviceApiToken below makes a blocking GET on the main thread. The permissive
        // thread policy must be set first, because the default policy rejects network calls on
        // that thread.
        val policy: StrictMode.ThreadPolicy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        val navController: NavController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // Constant.api_token is filled from preferences only when the server accepts the stored
        // token. Otherwise it keeps its current value, and an empty token makes the tab listener
        // redirect to login.
        if (checkOutDeviceApiToken()){
            Constant.api_token = SPUtil.get(this, "token", "").toString()
        }
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration: AppBarConfiguration = AppBarConfiguration.Builder(R.id.navigation_home, R.id.navigation_files, R.id.navigation_mine)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        // The saved city is loaded only when none is held in memory yet. lastCityName is set to
        // the same name, so getCurrentCity will not offer a switch to the city already in use.
        if (Constant.city.length <=0){
            Constant.city =SPUtil.get(this,"city","").toString()
            Constant.city_id=SPUtil.get(this,"city_id","").toString()
            Constant.lastCityName =Constant.city
        }
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)

        //底部带数字通知相关代码
        navView.setOnNavigationItemSelectedListener(BottomNavigationView.OnNavigationItemSelectedListener { item: MenuItem ->

            if ((item.title == "我的任务"||item.title == "我的") && Constant.api_token == ""){
                // A tab titled 我的任务 or 我的 tapped without a token opens LoginActivity and finishes
                // this activity. Returning false keeps the tab from being selected.
                item.isChecked = false
                val intent = Intent(this,LoginActivity::class.java)
                startActivity(intent)
                finish()
                return@OnNavigationItemSelectedListener false
            }
            // An item that is already checked returns false, so the current destination is not
            // navigated to again. 我的任务 is a screen of its own: its item stays unchecked, so the bar
            // keeps the tab whose content is shown and every tap opens it.
            if (item.isChecked) return@OnNavigationItemSelectedListener false
            NavigationUI.onNavDestinationSelected(item, navController) && item.itemId != R.id.navigation_files
        });
        // An empty reselect listener makes tapping the current tab do nothing. Without a reselect
        // listener, BottomNavigationView would call the selected listener again on reselection.
        navView.setOnNavigationItemReselectedListener(BottomNavigationView.OnNavigationItemReselectedListener {

        });

        //初始化定位权限
        if (!hasLocationPermission()){
            // The request asks for coarse and fine location, but hasLocationPermission checks
            // coarse only, so the request is skipped once coarse access is granted.
            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),LOCATION_PERMISSION)
        }

        // This block runs only while permissionNum equals 1. The increment at the end keeps later
        // creations of the activity in the same process from repeating the prompt.
        if (Constant.permissionNum==1) {
            var isOpen = false
            // If the enabled check throws, isOpen stays false, so the user is still sent to the
            // notification-access settings.
            try {
                isOpen = NotificationsUtils.isNotificationListenersEnabled(this)
            } catch (e: Exception) {

            }
            toggleNotificationListenerService(this)
            if (!isOpen) {
                Toast.makeText(this, "请开启探店宝通知栏权限", Toast.LENGTH_SHORT).show()
                NotificationsUtils.gotoNotificationAccessSetting(this)
            }
            Constant.permissionNum++
        }

        val inflater = LayoutInflater.from(this)
        // The badge is inflated with attachToRoot false and then added to the navigation view by
        // hand, so it is drawn over the bar as an extra child.
        val badge = inflater.inflate(R.layout.menu_badge, navView, false)
        navView.addView(badge)
        count = badge.findViewById(R.id.tv_msg_count)
        // With a token, the count is fetched off the main thread and the badge is shown on success
        // or hidden on any exception. Without a token, the badge is hidden at once and no request
        // is made.
        if (Constant.api_token != "") {
            thread {
                try {
                    val waitNum = getWaitNum()
                    runOnUiThread {
                        count!!.text = waitNum
                        count!!.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    runOnUiThread { count!!.visibility = View.GONE }
                }
            }
        } else {
            count!!.visibility = View.GONE
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localReceiver = LocalReceiver(count!!)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.milevex.exploreshop.LOCAL_BROADCAST")
        localBroadcastManager!!.registerReceiver(localReceiver!!, intentFilter)

        val application =applicationContext
        // The location client is built on the application context. Its listener unregisters and
        // stops the client after the first result, so each onCreate handles one location fix.
        mLocationClient = LocationClient(application)
        mLocationClient!!.registerLocationListener(myListener)
        mLocationClient!!.start()

        //版本升级相关代码
        if (Constant.isUpdate){
            VersionUpdate().doNewVersionUpdate(this)
        }
    }



    /**
     * Checks only coarse location. A grant of coarse alone returns true, even though the request
     * above also asks for fine.
     */
    private fun hasLocationPermission(): Boolean {
        val state =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (state == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        return false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first ACTION_DOWN of the back key is consumed here. Repeated downs and the
            // up event still go to super, where onKeyDown below also claims the back key.
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        // Matches the registration in onCreate. Both fields are set unconditionally there, so the
        // non-null assertions hold once onCreate has completed.
        localBroadcastManager!!.unregisterReceiver(localReceiver!!)
        DLog.log("MainActivity: destory..........")
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            val result = grantResults[0]
        }
    }

    /**
     * Makes a blocking POST and returns data.wait_count as text, so callers run it off the main
     * thread. A malformed response throws, which callers catch. When offline it shows a toast and
     * returns "0".
     */
    fun getWaitNum():String{
        if (isNetworkAvailable(this)){
            val url = baseUrl+"task/getList"
            val params = hashMapOf("status" to Constant.status,"page" to "1","size" to "100000")
            return JSON.parseObject(HttpPostWithData(url, Constant.api_token, params)).getJSONObject("data").getString("wait_count")
        }else{
            runOnUiThread { showToast("请检查网络连接") }
        }
        return "0"
    }

    /**
     * The switch dialog appears only if the server returns a city name whose id differs from
     * Constant.city_id, and the name matches neither currentCityName nor lastCityName. For
     * example, with city_id "12" and a response id of 12, nothing is shown. Any network or parse
     * exception is swallowed, so a failed lookup shows nothing.
     */
    fun getCurrentCity(lon:String,lat:String){
        if (isNetworkAvailable(this)){
            val url = baseUrl+"activity/getCurrentCity"
            val params = hashMapOf("lon" to lon,"lat" to lat)
            try {
                val result = HttpPostWithData(url, Constant.api_token, params)
                val cityName  = JSON.parseObject(result).getJSONObject("data").getString("name")
                val cityId  = JSON.parseObject(result).getJSONObject("data").getInteger("id")
                if (cityName!=null&& Constant.city_id!=cityId.toString()&& currentCityName !=cityName&& Constant.lastCityName !=cityName){
                    currentCityName =cityName
                    showCoverDialog(cityName,cityId.toString(),this)
                }
            }catch (e:Exception){

            }
        }else{
            showToast("请检查网络连接")
        }
    }

    /**
     * Remembers the last city offered by this instance, so repeated lookups with the same result
     * do not reopen the dialog. It starts empty again after recreate.
     */
    var currentCityName = ""
    private fun showCoverDialog(cityName:String,cityId:String,mainActivity: MainActivity) {
        // Confirming stores the city in Constant and preferences, then recreates the activity.
        // Because Constant.city is now non-empty, the next onCreate skips reloading from
        // preferences. Cancelling changes nothing, unless no city id was ever set; then the fixed
        // fallback city and id are stored the same way.
        val circleDialog = AlertDialog.Builder(this).setTitle("目前定位城市是'${cityName}',是否切换?")
            .setPositiveButton("确定") { _, _ ->
                Constant.city_id =cityId
                Constant.city =cityName
                Constant.lastCityName=Constant.city
                SPUtil.put(mainActivity,"city",Constant.city)
                SPUtil.put(mainActivity,"city_id",Constant.city_id)
                mainActivity.recreate()
            }
            .setNegativeButton("取消") { _, _ ->
                if (Constant.city_id.length <=0){
                    Constant.city ="北京市"
                    Constant.city_id ="35"
                    Constant.lastCityName=Constant.city
                    SPUtil.put(mainActivity,"city","北京市")
                    SPUtil.put(mainActivity,"city_id","35")
                    mainActivity.recreate()
                }
            }
            .create()
        // Touching outside cannot dismiss either dialog, so the user must pick a button and a city
        // is always settled when none was set.
        circleDialog.setCanceledOnTouchOutside(false)
        circleDialog.show()
    }

    private fun showPositionDialog(mainActivity: MainActivity) {
        val circleDialog = AlertDialog.Builder(this).setTitle("需要开启你的定位服务,否则无法获取你的定位信息")
            .setPositiveButton("确定") { _, _ ->
                val intent1 = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // Sends the user to the system location settings. Nothing here re-runs the lookup
                // when they come back.
                startActivityForResult(intent1, 1)
            }
            .setNegativeButton("取消") { _, _ ->
                openLocation = false

                Constant.city="北京市"
                Constant.city_id ="35"
                Constant.lastCityName=Constant.city
                SPUtil.put(mainActivity,"city","北京市")
                SPUtil.put(mainActivity,"city_id","35")
                mainActivity.recreate()
            }
            .create()
        circleDialog.setCanceledOnTouchOutside(false)
        circleDialog.show()
    }
    /**
     * Sends the saved token in an Api-Token header to the userInfo endpoint. An errcode of 0
     * copies account_name, id and phone into Constant and returns true. A non-zero code, a
     * non-numeric errcode, or a missing field returns false through the swallowed exception.
     * Offline, it shows a toast and returns false.
     */
    private fun checkOutDeviceApiToken():Boolean{

        val url = baseUrl+"userInfo"
        if (isNetworkAvailable(this)){
            try {
            val api_token = SPUtil.get(this,"token","").toString()
            val headerMap = mutableMapOf<String, String>()
            headerMap["Content-Type"] ="application/x-www-form-urlencoded"
            headerMap["Api-Token"] =api_token
            val response = OkHttpManager.get(url, headerMap)
            val errcode  = JSON.parseObject(response).getString("errcode")
            if (Integer.parseInt(errcode)==0){
                val data  = JSON.parseObject(response).getString("data")
                val userInfo = JSONObject(data.toString()).getJSONObject("userInfo")
                Constant.account_name =userInfo.getString("account_name")
                Constant.userid = userInfo.getString("id")
                Constant.phone =userInfo.getString("phone")
                return true
            }
            }catch (e:java.lang.Exception){

            }
            return false
        }else{
            showToast("请检查网络连接")
            return false
        }
    }
    /**
     * Request code used for the location permission request in onCreate.
     */
    private val LOCATION_PERMISSION = 1

    /**
     * Created with the activity, before onCreate runs, so the same instance can be both registered
     * and unregistered on mLocationClient.
     */
    private val myListener =  MyLocationListener()
    //是否弹出打开GPS的弹窗
    var openLocation = true

    /**
     * Returns the raw fine-location check result for this activity, which callers compare with
     * PERMISSION_GRANTED.
     */
    fun locationPermissionState(context: Context): Int {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关属性
            val latitude = location.latitude    //获取纬度信息
            val longitude = location.longitude    //获取经度信息
            val city = location.city

            // When the dialog flag is on and no city was resolved: the settings prompt opens only
            // if openLocation is still true and fine location is granted; without the grant,
            // nothing happens. A resolved city, or a cleared openLocation, passes the coordinates
            // to getCurrentCity instead.
            val permissionState = locationPermissionState(this@MainActivity)
            if (Constant.isShowDialog) {
                if (city == null && openLocation) {
                    if (permissionState == PackageManager.PERMISSION_GRANTED) {
                        showPositionDialog(this@MainActivity)
                    }
                } else {
                    getCurrentCity(longitude.toString(),latitude.toString())
                }
            }
            //定位信息获取完成之后注销定位监听
            if (mLocationClient != null) {
                mLocationClient!!.unRegisterLocationListener(myListener)
                mLocationClient!!.stop()
            }
        }
    }

    /**
     * Claims every back key event that reaches it. Other keys return false without calling super,
     * so the activity's default key handling does not run for them here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            false
        }

    }
}
