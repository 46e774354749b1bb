/*
 * Runs a face-verification session through WbCloudFaceVerifySdk for a user whose identity details
 * arrive as intent extras. onCreate reads the order number, face id, sign, user id and nonce from
 * the intent and passes them to openCloudFaceService. That method packs them with the display
 * options into a Bundle, initialises the SDK and, once its login succeeds, starts the verification
 * page. A successful result posts the order number to the server and shows a dialog that opens
 * MainActivity. A failed result or failed login offers a retry through faceRecogneAgain, which
 * asks the server for fresh session values built from the stored identity fields and starts a new
 * session; the progress dialog must exist, via initProgress, before any session opens.
 */
package com.milevex.exploreshop.ui.mypage.FaceRecogne

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.webank.facelight.api.WbCloudFaceVerifySdk
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.webank.facelight.api.listeners.WbCloudFaceVerifyResultListener
import com.webank.facelight.api.result.WbFaceError
import com.webank.facelight.api.result.WbFaceVerifyResult
import com.webank.facelight.process.FaceVerifyStatus
import com.milevex.exploreshop.MainActivity
import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.CustomFailDialog
import com.milevex.exploreshop.common.CustomSucessDialog
import com.milevex.exploreshop.common.isNetworkAvailable
import com.milevex.exploreshop.common.isOnline
import com.milevex.exploreshop.common.showToast
import com.milevex.exploreshop.http.data.HttpPostWithData
import com.milevex.exploreshop.http.data.baseUrl
import com.milevex.exploreshop.user.Constant

/**
 * Keeps orderNo, faceId, sign, userId and nonce as mutable fields so that a retry can replace
 * them; openCloudFaceService reads nonce and userId straight from the fields rather than taking
 * them as arguments.
 */
class FaceRecogneActivity : Activity() {
    var progressDlg: ProgressDialog? = null
    private val TAG = "FaceRecogneActivity"
    private var clickTime: Long = 0
    /**
     * Also passed to the SDK as showSuccessPage; while it is false, the success branch of onFinish
     * reports the result and shows this activity's own success dialog.
     */
    internal var isShowSuccess: Boolean = false
    /**
     * Window in milliseconds, compared in onCreate with the time elapsed since clickTime.
     */
    private val CLICK_GAP: Long = 1000
    private var isShowFail: Boolean = false
    private var isRecordVideo: Boolean = false
    private var isPlayVoice: Boolean = false
    private var compareType: String? = null
    private var color: String? = null
    private var faceId: String? = null
    private val TestAppId = "YOUR_TEST_APP_ID"
    private val LineAppId = "YOUR_ONLINE_APP_ID"
    private var orderNo: String? = null
    private val TestkeyLicence = "YOUR_TEST_KEY_LICENCE"
    private val LinekeyLicence = "YOUR_ONLINE_KEY_LICENCE"
    private var sign: String? = null

    /**
     * These defaults hold only until onCreate, which overwrites userId and nonce with the intent's
     * extras where it has them.
     */
    private var userId: String = "WbFaceVerifyAll" + System.currentTimeMillis()
    private var nonce: String = "52014832029547845621032584562012"

    private var userName :String?=null
    private var idCard : String? = null
    private var validDate : String?= null
    private var gender : String? = null
    private var birthDate : String? = null
    private var hometown : String? = null
    /**
     * Chosen once, when the activity object is built, by an isOnline() test; keyLicence below is
     * chosen by the same test, so the app id and licence come from the same online or test pair.
     */
    val appId =
        if (isOnline()) LineAppId
        else TestAppId

    val keyLicence =
        if (isOnline()) LinekeyLicence
        else TestkeyLicence



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.face_recogne)

        initProgress()
        setListeners()

        // These six identity fields are used only by faceRecogneAgain, which force-unwraps each of
        // them, so a retry needs all six extras to have been supplied.
        userName = intent.getStringExtra("real_name")
        idCard = intent.getStringExtra("number")
        validDate = intent.getStringExtra("valid_date")
        gender = intent.getStringExtra("gender")
        birthDate = intent.getStringExtra("birth_date")
        hometown = intent.getStringExtra("hometown")

        // Session values for the first attempt; they may be null here and are handed to the SDK as
        // they are.
        orderNo = intent.getStringExtra("orderNo")
        faceId = intent.getStringExtra("faceId")
        sign = intent.getStringExtra("sign")
        userId = intent.getStringExtra("userId") ?: userId
        nonce = intent.getStringExtra("nonce") ?: nonce

        // A session starts only when at least CLICK_GAP ms have passed since clickTime; otherwise
        // the call only logs.
        if (System.currentTimeMillis() - clickTime < CLICK_GAP) {
            Log.e(TAG, "duplicate click faceGradeFaceId!")
        } else {
            faceRecogne()
        }
    }

    /**
     * Starts a session with the values already held in the fields; any exception thrown while
     * showing the dialog or setting up the SDK closes the activity.
     */
    fun faceRecogne(){
        try {
            progressDlg!!.show()
            openCloudFaceService(
                FaceVerifyStatus.Mode.GRADE,
                appId,
                orderNo,
                sign,
                faceId
            )
        } catch (e: java.lang.Exception) {
            finish()
        }
    }

    /**
     * Sends only the order number to cert/realFinish; the response is just printed, and any
     * exception is caught and printed, so the success dialog appears whatever this call returns.
     * With no network it shows a toast and nothing is sent.
     */
    fun sendFaceResult(orderNo:String){



        //检查网络
        val isNetworkChecked = isNetworkAvailable(this)
        if (isNetworkChecked) {
            val url = baseUrl + "cert/realFinish"
            var postData: HashMap<String, Any> = hashMapOf(
                "order_no" to orderNo
            )

            try {
                var api_token: String = Constant.api_token
                var response = HttpPostWithData(url, api_token, postData)
                println(response)

            }catch (e:Exception){
                println(e)
            }

        } else {
            //网络未连接
            showToast("请检查网络连接")
        }

    }

    /**
     * Sets the SDK display options to fixed values: white colour mode, no SDK success or fail
     * pages, no video upload, no voice, and idCard comparison. openCloudFaceService reads these
     * fields, so this must run before it.
     */
    private fun setListeners() {



        color = "white"
        isShowSuccess = false
        isShowFail = false
        isRecordVideo = false
        isPlayVoice = false
        compareType = "idCard"

        var intent = Intent()
        val bundle = Bundle()
        bundle.putBoolean("showSuccessPage", isShowSuccess)
        bundle.putBoolean("showFailPage", isShowFail)
        bundle.putBoolean("videoUpload", isRecordVideo)
        bundle.putBoolean("playVoice", isPlayVoice)
        bundle.putString("compareType", compareType)
        bundle.putString("colorMode", color)
        intent.putExtras(bundle)
    }

    /**
     * Builds a new spinner, dismissing any earlier one first. The later setCancelable(false)
     * overrides the setCancelable(true) before it, so the back key cannot close the spinner and
     * only the login callbacks dismiss it.
     */
    private fun initProgress() {
        if (progressDlg != null) {
            progressDlg!!.dismiss()
        }

        // Android 判断版本，来设置 progressDialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            progressDlg = ProgressDialog(this@FaceRecogneActivity)
        } else {
            progressDlg = ProgressDialog(this@FaceRecogneActivity)
            progressDlg!!.setInverseBackgroundForced(true)
        }
        with(progressDlg!!) {
            setMessage("加载中...")
            isIndeterminate = true
            setCanceledOnTouchOutside(false)
            setCancelable(true)
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            this.setCancelable(false)
        }

    }

    /**
     * Retry path used by both failure dialogs. With network, it posts the stored identity fields
     * to cert/realInput and expects errcode 0 plus a non-empty data object; the five session
     * values in it replace the fields before a new session opens. Without network it shows a toast
     * and reopens a session with the old values.
     */
    public fun faceRecogneAgain(){

        //检查网络
        val isNetworkChecked = isNetworkAvailable(this)
        if (isNetworkChecked) {
            val url = baseUrl + "cert/realInput"

            var postData: HashMap<String, Any> = hashMapOf(
                "real_name" to userName!!,
                "number" to idCard!!,
                "valid_date" to validDate!!,
                "gender" to gender!!,
                "birth_date" to birthDate!!,
                "hometown" to hometown!!
            )

            try {
                var api_token: String = Constant.api_token
                var response = HttpPostWithData(url, api_token, postData)
                val jsonobj = JSON.parseObject(response)


                val errcode = jsonobj.getInteger("errcode")
                val errmsg = jsonobj.getString("message")

                // A missing errcode counts as failure, as does any non-zero value; for example,
                // errcode 1 shows the server message and closes the activity.
                if (errcode != null && errcode == 0) {
                    val data = jsonobj.getJSONObject("data")
                    if (data.size < 1) {
                        //data数据是空集合 异常
                        showToast("获取人脸数据失败，请重新获取")
                    } else {
                        // getString gives null for an absent key, and toString() on that null
                        // yields the text "null", so a missing key is stored as that literal
                        // string rather than as null.
                        orderNo = data.getString("orderNo").toString()
                        faceId = data.getString("faceId").toString()
                        sign = data.getString("sign").toString()
                        userId = data.getString("userId").toString()
                        nonce = data.getString("nonce").toString()

                        progressDlg!!.show()
                        openCloudFaceService(
                            FaceVerifyStatus.Mode.GRADE,
                            appId,
                            orderNo,
                            sign,
                            faceId
                        )
                    }



                } else {
                    //返回失败信息

                    showToast(errmsg)

                    finish()
                }


            }catch (e:Exception){
                // Any failure in the request or in parsing closes the activity, including a
                // missing data object, which fails at data.size.
                finish()
            }

        }else{
            showToast("请检查网络连接")

            try {
                progressDlg!!.show()
                openCloudFaceService(
                    FaceVerifyStatus.Mode.GRADE,
                    appId,
                    orderNo,
                    sign,
                    faceId
                )
            } catch (e: java.lang.Exception) {
                finish()
            }
        }

    }

    /**
     * Builds the SDK's InputData from the arguments, the nonce, userId and keyLicence fields, and
     * a fixed version string, then adds the display options and calls initSdk. Verification itself
     * starts only from onLoginSuccess, and every call site shown passes GRADE mode.
     */
    fun openCloudFaceService(
        mode: FaceVerifyStatus.Mode, appId: String?,
        orderNo: String?,
        sign: String?,
        faceId: String?
    ) {
        val bundle = Bundle()
        val inputData = WbCloudFaceVerifySdk.InputData(
            faceId,
            orderNo,
            appId,
            "1.0.0",
            nonce,
            userId,
            sign,
            mode,
            keyLicence
        )
        bundle.putSerializable("inputData", inputData)
        bundle.putBoolean("showSuccessPage", isShowSuccess)
        bundle.putBoolean("showFailPage", isShowFail)
        bundle.putString("colorMode", color)
        bundle.putBoolean("videoUpload", isRecordVideo)
        bundle.putBoolean("playVoice", isPlayVoice)
        bundle.putString("customerTipsInLive", "")
        bundle.putString("customerTipsInUpload", "")
        bundle.putString("compareType", compareType)
        bundle.putBoolean("isEnableLog", false)
        Log.d(TAG, "WbCloudFaceVerifySdk initSdk")
        WbCloudFaceVerifySdk.getInstance().initSdk(this@FaceRecogneActivity, bundle, object : WbCloudFaceVerifyLoginListener {
            override fun onLoginSuccess() {
                // 登录成功后，会回调此方法，此时，可以拉起人脸识别核身页面
                progressDlg!!.dismiss()

                WbCloudFaceVerifySdk.getInstance()
                    .startWbFaceVerifySdk(this@FaceRecogneActivity, object : WbCloudFaceVerifyResultListener {
                        // A null result does nothing, which leaves this activity open with no
                        // dialog.
                        override fun onFinish(result: WbFaceVerifyResult?) {
                            // 处理回调结果


                            if (result != null) {
                                if (result.isSuccess()) {
                                    // Because setListeners sets isShowSuccess to false, this
                                    // branch runs on every success: the result is reported first,
                                    // then the dialog is shown.
                                    if (!isShowSuccess) {
                                        // orderNo here is this method's parameter, not the field,
                                        // so it names the order this session was opened with; a
                                        // null value becomes the text "null".
                                        sendFaceResult(orderNo.toString())
                                        val builder = CustomSucessDialog.Builder(this@FaceRecogneActivity)
                                        builder.setTitle("认证成功")
                                        builder.setNegativeButton(
                                            "完成",
                                            object : DialogInterface.OnClickListener {
                                                override fun onClick(di: DialogInterface, i: Int) {
                                                    // Opens MainActivity with checkItemId 2; this
                                                    // activity is not finished here.
                                                    var intent = Intent()
                                                    intent.setClass(this@FaceRecogneActivity,MainActivity::class.java)
                                                    intent.putExtra("checkItemId",2)
                                                    startActivity(intent)
                                                    di.dismiss()


                                                }
                                            })
                                        builder.create().show()
                                    }
                                } else {
                                    // The cancel button dismisses the dialog and closes the
                                    // activity. The retry button calls faceRecogneAgain without
                                    // dismissing this dialog.
                                    val builder = CustomFailDialog.Builder(this@FaceRecogneActivity)
                                    builder.setTitle("认证失败")

                                    builder.setPositiveButton(
                                        "取消",
                                        object : DialogInterface.OnClickListener {
                                            override fun onClick(di: DialogInterface, i: Int) {
                                                di.dismiss()


                                                finish()
                                            }
                                        })
                                    builder.setNegativeButton(
                                        "再试一次",
                                        object : DialogInterface.OnClickListener {
                                            override fun onClick(di: DialogInterface, i: Int) {
                                                faceRecogneAgain()
                                            }
                                        })
                                    builder.create().show()

                                }
                            }
                        }
                    })
            }

            // Offers the same two choices as a failed verification after hiding the spinner; the
            // details in error are not shown to the user.
            override fun onLoginFailed(error: WbFaceError) {
                progressDlg!!.dismiss()
                val builder = CustomFailDialog.Builder(this@FaceRecogneActivity)
                builder.setTitle("认证失败")
                builder.setPositiveButton(
                    "取消",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            di.dismiss()


                            finish()
                        }
                    })
                builder.setNegativeButton(
                    "再试一次",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            faceRecogneAgain()
                        }
                    })
                builder.create().show()



            }
        })
    }
    }
