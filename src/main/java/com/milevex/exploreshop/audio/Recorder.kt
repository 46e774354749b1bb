/*
 * Drives a single MediaRecordRecorder through one recording session and keeps local and remote
 * records of it. createFilename picks a per-day folder for the user and task, and setUpRecorder
 * names an .aac file there and inserts a Recording row. The start, pause, resume and stop methods
 * call the recorder, then log the action to a local Operate table and to the server. upload reuses
 * the RecordingDB opened at setup: it marks the row pending, runs Uploader.prepare then
 * Uploader.upload, and marks the row uploaded. Calls must follow this order, and stateListener
 * must be assigned before any state change or error, because reading an unset lateinit throws.
 */
package com.milevex.exploreshop.audio

import android.content.Context
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.common.generateSixDigital
import com.milevex.exploreshop.common.getPhoneInfo
import com.milevex.exploreshop.common.joinPath
import com.milevex.exploreshop.common.todayWithYMD
import com.milevex.exploreshop.common.todayWithYMDHMS
import com.milevex.exploreshop.http.data.uploadLog
import com.milevex.exploreshop.sqlitelog.Log
import com.milevex.exploreshop.sqlitelog.Operate
import com.milevex.exploreshop.ui.files.data.Recording
import com.milevex.exploreshop.ui.files.data.RecordingDB
import com.milevex.exploreshop.ui.home.MediaRecordRecorder
import com.milevex.exploreshop.upload.Uploader
import com.milevex.exploreshop.user.data.User
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.properties.Delegates

object Recorder {
    /**
     * These three are set by createFilename and setUpRecorder, and reading them earlier throws.
     */
    lateinit var todayFolder: File
    lateinit var randomDigital: String
    lateinit var audioPath: String

    var isElseStop = false
    /**
     * Holds the RecordingDB from the latest setUpRecorder, which stays open until the next setup
     * replaces it or an upload succeeds.
     */
    private var db: RecordingDB? = null
    private var context: Context? = null
    var isPlayingBefore = false
    /**
     * Holds userId joined directly with taskid, and this combined value is what RecordingDB and
     * the log step check.
     */
    private var userId: String? = null
    private var logDB: Log? = null

    lateinit var stateListener: RecorderStateListener

    interface IAudioRecorder {
        fun initRecorder()
        fun recordStart()
        fun recordPause()
        fun recordResume()

        fun recordStop()
    }

    /**
     * Observable fires on every assignment, even when the value is unchanged, so the listener may
     * see repeats.
     */
    var recState: RECState by Delegates.observable(RECState.Stop) { property, oldValue, newValue ->
        stateListener.changed(newValue)
        DLog.log("$property: $oldValue -> $newValue")
    }

    fun getState(): RECState {
        return recState
    }

    val recorder = MediaRecordRecorder()

    // 创建录音文件夹
    fun createFilename(
        context: Context, userId: String, taskid: String
    ): Boolean {
        this.context = context
        this.userId = userId + taskid
        val todayStr = todayWithYMD()
        // A null result returns false and leaves todayFolder unset, so a later setUpRecorder would
        // throw on reading it.
        val folder = createFile(context, todayStr, userId + taskid)
        return folder?.let {
            todayFolder = folder
            true
        } ?: false
    }
    // 创建录音文件并插入数据库记录，返回状态值
    fun setUpRecorder(): Boolean {
        try {
            randomDigital = generateSixDigital().toString()
            // The six random digits follow the timestamp, so two files made in the same second
            // still differ, e.g. <timestamp>123456.aac.
            audioPath = joinPath(todayFolder, "${todayWithYMDHMS()}${randomDigital}") + "." + "aac"

            recorder.filePath = audioPath
            // Throws IllegalStateException if createFilename never ran; it is caught below,
            // reported to the listener, and returns false.
            buildDataThenInsertDB()
            return true
        } catch (exception: IllegalStateException) {
            stateListener.occurError(message = exception.localizedMessage)
            DLog.log(exception.printStackTrace())
        }

        return false
    }
    //开始录音
    fun startRecording():Boolean {
        try {
            // Any failure returns false before the action is logged, so a failed start leaves no
            // Operate row.
            recorder.initRecorder()
            recorder.recordStart()
            DLog.log("开始录音")
        } catch (e: Exception) {
            return false
        }

        operateRecordInsertDB("开始录音")
        return true
    }
    //暂停录音
    fun pauseRecording() {
        try {
            recorder.recordPause()
            DLog.log("暂停录音")
        } catch (e: IllegalStateException) {
            DLog.log(e.printStackTrace())
        }
        // The pause is logged even if recordPause threw.
        operateRecordInsertDB("暂停录音")
    }

    //继续录音
    fun resumeRecording() {
        try {
            recorder.recordResume()
            DLog.log("继续录音")
        } catch (e: IllegalStateException) {
        }
        operateRecordInsertDB("继续录音")
    }

    //停止录音
    fun stopRecording(action:String) {
        DLog.log("Stop--")
        try {
            DLog.log("Stop++")
            recorder.recordStop()
        } catch (exception: IllegalStateException) {
            stateListener.occurError(message = exception.localizedMessage)
        }
        // The caller chooses the label, so different stop reasons can be told apart in the log.
        operateRecordInsertDB(action)
    }

    private fun buildDataThenInsertDB() {
        if (context == null || userId == null) {
            throw IllegalStateException()
        }

        val file = File(audioPath)

        val duration = try {
            val handy = Handy()
            // Converts milliseconds to whole seconds: 12345 ms × 0.001 = 12.345, which becomes 12.
            // A null duration or any exception gives 0.
            val duration = handy.getDuration(audioPath)?.toInt()?.times(0.001)?.toInt() ?: 0
            handy.release()
            duration
        } catch (exception: Exception) {
            0
        }

        val recording = Recording(
            id = UUID.randomUUID().toString(),
            name = file.name,
            absPath = audioPath,
            display = "${todayFolder.nameWithoutExtension}$randomDigital",
            createDate = todayFolder.nameWithoutExtension,
            size = file.length().toInt(),
            duration = duration,
            autoUpload = User.uploadType.toInt()
        )

        context?.let { context ->
            userId?.let { userId ->
                val recordingDB = RecordingDB(context, userId)
                recordingDB.insert(recording = recording)
                // Closes the previous database before replacing it, so only one stays open.
                db?.close()
                db = recordingDB
            }
        }
    }
    // 记录操作并上传到服务器
    private fun operateRecordInsertDB(action: String) {
        DLog.log("记录操作开始")
        // Without context and userId from createFilename, nothing is stored or sent.
        context?.let {
            userId?.let {
                val today = Date();
                val todayTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(today);
                (logDB ?: Log(context!!).also { logDB = it }).insert(Operate(null, User.getUserId, todayTime, action, 0))
                uploadRecordToBackground(
                    action
                )
                DLog.log("记录操作结束")
            }
        }
    }

    //上传日志到服务器
    private fun uploadRecordToBackground(action: String) {
        // Server-side logging failures are swallowed so they cannot break the recording controls.
        try {
            uploadLog(
                pageName = "录音管理",
                methodName = "准备录音",
                action = action,
                deviceInfo = getPhoneInfo()
            )
        } catch (e: Exception) {
        }
    }
    // 录音完成后，更新数据库并上传到服务器。
    fun upload(customer: String, link: String, completion: () -> Unit, error: (String) -> Unit) {
        // Looks the row up by the current audioPath, so setting up a new recording before
        // uploading would target the new file.
        db?.updateWithPath(
            path = audioPath, recording = Recording(
                uploaded = 0, customer = customer, link = link
            )
        )
        // On failure db stays open and the row keeps uploaded = 0.
        prepareUpload(abs = audioPath, {
            db?.updateWithPath(
                path = audioPath, recording = Recording(uploaded = 1)
            )

            // The database is closed on success, or when the next recording replaces it.
            db?.close()

            completion()
        }, {
            error(it)
        })
    }
    fun uploadEnterShopApply(imagePath:String,applyContent:String,uploadSource:Int,completion: () -> Unit,error: (String) -> Unit){
        prepareUpload(abs=imagePath,applyContent=applyContent,uploadSource=uploadSource,{
            completion()
        },{error(it)})
    }
    /**
     * Like the shorter overload, this uploads only after prepare succeeds and replaces a null
     * failure message with a default one, but it also passes applyContent and uploadSource
     * through.
     */
    private fun prepareUpload(
        abs: String, applyContent:String,uploadSource:Int,completion: () -> Unit,error: (String) -> Unit
    ){
        Uploader.prepare(success = {
            performUpload(abs=abs,applyContent=applyContent,uploadSource=uploadSource, completion, error)
        }, failure = {
            error(it ?: "准备上传失败")
        })
    }
    private fun prepareUpload(
        abs: String, completion: () -> Unit, error: (String) -> Unit
    ) {
        Uploader.prepare(success = {
            performUpload(abs=abs, completion = completion, error = error)
        }, failure = {
            error(it ?: "准备上传失败")
        })

    }
    internal fun performUpload(
        abs: String, completion: () -> Unit, error: (String) -> Unit
    ) {
        // A null failure message becomes an empty string.
        Uploader.upload(absPath = abs, success = {
            completion()
        }, failure = {
            error(it ?: "")
        })
    }

    internal fun performUpload(
        abs: String,applyContent:String,uploadSource:Int, completion: () -> Unit, error: (String) -> Unit
    ) {
        Uploader.upload(absPath = abs,applyContent=applyContent,uploadSource=uploadSource, success = {
            completion()
        }, failure = {
            error(it ?: "")
        })
    }
}
