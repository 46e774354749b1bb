/*
 * Uploads local files to Alibaba Cloud OSS and then reports each finished upload to the app's own
 * server. prepare fetches temporary STS credentials through TokenViewModel, and config stores the
 * bucket, host and key prefix and builds the OSSClient, so prepare must succeed before either
 * upload overload runs. Each upload puts the file under a key made from the stored prefix plus the
 * absolute path, blocks until the SDK finishes, and on success hands off to the matching
 * syncToServer. The three-argument path reports a recording through Fuel, while the applyContent
 * overload posts form pairs through HttpClientUtil using the shared top-level params list.
 */
package com.milevex.exploreshop.upload

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.github.kittinunf.fuel.httpPost
import com.milevex.exploreshop.TdbApplication
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.http.data.HttpClientUtil
import com.milevex.exploreshop.http.data.HttpResponse
import com.milevex.exploreshop.http.data.setUpMobileUploadFuelManager
import com.milevex.exploreshop.ui.files.data.RecordingDB
import com.milevex.exploreshop.user.Constant
import com.milevex.exploreshop.user.data.User
import cz.msebera.android.httpclient.NameValuePair
import cz.msebera.android.httpclient.message.BasicNameValuePair
import java.io.File

/**
 * Used only by the applyContent sync path, which clears and refills it on each call, so it holds
 * just the latest request's pairs.
 */
val params: MutableList<NameValuePair> = ArrayList()
object Uploader {
    // Takes everything before "://" in Constant.uploadParam; if that value has no "://",
    // substringBefore returns the whole string.
    private val URL_SCHEME = Constant.uploadParam.substringBefore("://")

    // This field and the three below stay empty strings until config runs after a successful
    // prepare.
    private var URL_HOST = ""
    private var filePath = ""

    private var endpoint = ""
    private var bucketName = ""

    // Created in config; calling upload before prepare has succeeded throws
    // UninitializedPropertyAccessException.
    private lateinit var ossClient: OSSClient
    var appContext: Context = TdbApplication.getAppContext()

    /**
     * 初始化
     */
    fun prepare(
        success: () -> Unit,
        failure: (String?) -> Unit
    ) {
        // Credentials are fetched fresh on each call, and success fires only after config has
        // rebuilt the client with them.
        TokenViewModel().getOSSInfo() {
            if (it.success) {
                // A successful reply without oss info is reported as a failure and config is
                // skipped.
                val oss = it.oss ?: return@getOSSInfo failure("无效的 oss")
                config(oss)
                success()
            } else {
                // The non-null assertion throws if a failed reply has no message; a DNS lookup
                // error text is replaced with a network hint.
                val msg = it.message!!
                if (msg.contains("No address associated with hostname")) {
                    failure("上传失败，请检查网络连接")
                } else {
                    failure(msg)
                }
            }
        }
    }

    private fun config(oss: OSSInfo) {
        val accessKeyId: String = oss.accessKeyId
        val accessKeySecret: String = oss.accessKeySecret
        val securityToken: String = oss.securityToken
        val credentialProvider = OSSStsTokenCredentialProvider(
            accessKeyId, accessKeySecret, securityToken
        )
        bucketName = oss.bucket
        URL_HOST = oss.endpoint
        // endpoint carries the server's scheme for the client, while URL_HOST keeps the bare host so
        // assembleOssUrl can put the bucket in front of it.
        endpoint = "${URL_SCHEME}://${oss.endpoint}"
        filePath = oss.filePath

        val conf = ClientConfiguration()
        // Both timeouts are in milliseconds, so 20 * 1000 gives 20 seconds.
        conf.connectionTimeout = 20 * 1000 // 连接超时
        conf.socketTimeout = 20 * 1000 // socket超时
        conf.maxConcurrentRequest = 2 // 最大并发请求数
        conf.maxErrorRetry = 5 // 失败后最大重试次数
        conf.isCustomPathPrefixEnable = true // an endpoint may name a folder of its host ("host/oss")

        // Each prepare replaces the client, so uploads use whichever credentials were fetched
        // last.
        ossClient = OSSClient(appContext, endpoint, credentialProvider, conf)
    }

    /**
     * 上传
     *
     */
    fun upload(absPath: String, success: () -> Unit, failure: (String?) -> Unit) {
        OSSLog.enableLog()

        val objectKey = getObjectKey(absPath)
        val put = PutObjectRequest(bucketName, objectKey, absPath)

        // 设置 crc64 校验
        put.crC64 = OSSRequest.CRC64Config.YES

        // 进度回调
        put.progressCallback = OSSProgressCallback { request, currentSize, totalSize ->
            DLog.log("req: ${request.uploadFilePath}, cs: $currentSize, ts: $totalSize")
        }

        val task = ossClient.asyncPutObject(
            put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(
                    request: PutObjectRequest?, result: PutObjectResult?
                ) {
                    DLog.log("PutObject: UploadSuccess =============")
                    DLog.log("Etag: " + result?.eTag)
                    DLog.log("requestId: " + result?.requestId)
                    syncToServer(absPath, success, failure)
                }

                override fun onFailure(
                    request: PutObjectRequest?, cex: ClientException?, sex: ServiceException?
                ) {
                    OSSLog.logDebug("Upload failure")
                    // failure runs before the exception details are logged, and gets null so the
                    // caller chooses its own message.
                    failure(null)
                    cex?.printStackTrace()

                    sex?.let {
                        DLog.log("ErrorCode: ${it.errorCode}")
                        DLog.log("RequestId: ${it.requestId}")
                        DLog.log("HostId: ${it.hostId}")
                        DLog.log("RawMessage: ${it.rawMessage}")
                    }
                }
            }
        )

        // Blocks the calling thread until the put and its callback, including the synchronous
        // server report in syncToServer, have finished, so a caller on the main thread would be
        // held for the whole upload.
        task.waitUntilFinished()
    }
    /**
     * 上传
     *
     */
    fun upload(absPath: String,applyContent:String,uploadSource:Int, success: () -> Unit, failure: (String?) -> Unit) {
        // Same put flow as the other overload; only the server report differs, passing
        // applyContent and uploadSource on to syncToServer.
        OSSLog.enableLog()

        val objectKey = getObjectKey(absPath)
        val put = PutObjectRequest(bucketName, objectKey, absPath)

        // 设置 crc64 校验
        put.crC64 = OSSRequest.CRC64Config.YES

        // 进度回调
        put.progressCallback = OSSProgressCallback { request, currentSize, totalSize ->
            DLog.log("req: ${request.uploadFilePath}, cs: $currentSize, ts: $totalSize")
        }

        val task = ossClient.asyncPutObject(
            put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(
                    request: PutObjectRequest?, result: PutObjectResult?
                ) {
                    DLog.log("PutObject: UploadSuccess =============")
                    DLog.log("Etag: " + result?.eTag)
                    DLog.log("requestId: " + result?.requestId)
                    syncToServer(absPath, applyContent,uploadSource,success, failure)
                }

                override fun onFailure(
                    request: PutObjectRequest?, cex: ClientException?, sex: ServiceException?
                ) {
                    OSSLog.logDebug("Upload failure")
                    failure(null)
                    cex?.printStackTrace()

                    sex?.let {
                        DLog.log("ErrorCode: ${it.errorCode}")
                        DLog.log("RequestId: ${it.requestId}")
                        DLog.log("HostId: ${it.hostId}")
                        DLog.log("RawMessage: ${it.rawMessage}")
                    }
                }
            }
        )

        task.waitUntilFinished()
    }
    //同步到服务器
    private fun syncToServer(
        path: String,applyContent:String,uploadSource:Int, success: () -> Unit, failure: (String?) -> Unit
    ) {
        params.clear()
        // uploadSource 1 sends the object key with the task id, coordinates and applyContent as
        // the reason to Constant.enterRequest; any other value sends applyContent as the id to
        // Constant.uploadFile.
        if (uploadSource==1){
            params.add(BasicNameValuePair("file_path_list[]", getObjectKey(path)))
            params.add(BasicNameValuePair("id", Constant.taskid))
            params.add(BasicNameValuePair("lon",  Constant.lon))
            params.add(BasicNameValuePair("lat", Constant.lat))
            params.add(BasicNameValuePair("reason", applyContent))
            try {
                // A null body fails the non-null assertion and, like a parse error, lands in the
                // catch with the generic message.
                val res = HttpClientUtil.httpClientPost(Constant.enterRequest,params)!!
                var jsonObject: JSONObject = JSON.parseObject(res)
                // An errcode of 0 counts as success; otherwise the server's message is passed to
                // failure.
                if (jsonObject.getIntValue("errcode")==0){
                    success()
                }else{
                    failure(jsonObject.getString("message"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                failure("上传服务器失败,请稍后再传")
            }
        }else{
            params.add(BasicNameValuePair("file_path_list[]", getObjectKey(path)))
            params.add(BasicNameValuePair("id", applyContent))
            try {
                val res = HttpClientUtil.httpClientPost(Constant.uploadFile,params)!!
                var jsonObject: JSONObject = JSON.parseObject(res)
                if (jsonObject.getIntValue("errcode")==0){
                    success()
                }else{
                    failure(jsonObject.getString("message"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                failure("上传服务器失败,请稍后再传")
            }
        }

    }

    // Reports a recording: looks up its stored metadata by path, then posts the full OSS URL, name
    // and file size.
    private fun syncToServer(
        path: String, success: () -> Unit, failure: (String?) -> Unit
    ) {
        val db = RecordingDB(appContext, User.getUserId)
        // With no row for this path the report ends in failure, although the file is already
        // stored in OSS.
        val record = db.loadRecordingWithPath(path) ?: return failure("数据库不存在当前数据")

        val file = File(path)

        val name = record.name
        val customer = record.customer ?: ""
        val link = record.link ?: ""

        // File.length returns 0 when the file no longer exists, so a size of "0" is sent in that
        // case.
        val size = file.length().toString()

        // This local list shadows the top-level params, so this path leaves the shared list
        // untouched.
        val params = mutableListOf<Pair<String, String>>(
            "path" to assembleOssUrl(path),
            "name" to name,
            "file_size" to size,
            "file_type" to "3"
        )

        // Customer and link are sent only when the user's upload type is "1"; missing values go as
        // empty strings.
        val uploadType = User.getUploadType()
        if (uploadType == "1") {
            params += "customer" to customer
            params += "link" to link
        }

        setUpMobileUploadFuelManager()
        // third is the Result of Fuel's request/response/result triple, destructured into the
        // parsed reply and the error; the call runs synchronously.
        val (reply, error) = "mobileUpload".httpPost(params).responseObject(HttpResponse.Deserializer()).third
        // Success needs both no error and errcode 0; on failure the server's message is preferred,
        // then the transport error's.
        if (error == null && reply?.errcode == 0) success() else failure(reply?.message ?: error?.message)


    }

    /**
     * 获取对象 key
     * @param path String
     * @return String
     */
    private fun getObjectKey(path: String): String {
        // Plain concatenation with no separator added: prefix "rec/" with path "/data/a.m4a" gives
        // "rec//data/a.m4a".
        return "$filePath${path}"
    }

    /**
     * 组装传到阿里云的 URL { bucket }.{ endpoint }/{ filePath }{ path }
     * @param path String
     * @return String
     */
    private fun assembleOssUrl(path: String) : String {
        return "${URL_SCHEME}://${bucketName}.${URL_HOST}/${getObjectKey(path)}"
    }
}
