/*
 * Records microphone audio with MediaRecorder as AAC in an ADTS stream at 16000 Hz, written to
 * filePath. filePath must be set before initRecorder, which creates the recorder and passes the
 * path, and initRecorder must run before recordStart. Start, pause and resume act only while a
 * recorder exists and update isRecord. recordStop tears down through stopAndRelease, which leaves
 * mMediaRecorder null, so recording again needs another initRecorder.
 */
package com.milevex.exploreshop.ui.home

import android.media.MediaRecorder
import android.os.Build

import com.milevex.exploreshop.audio.Recorder

import java.io.IOException

class MediaRecordRecorder : Recorder.IAudioRecorder {

    /**
     * Null before initRecorder and after a stop.
     */
    private var mMediaRecorder: MediaRecorder? = null

    /**
     * Read only inside initRecorder; changing it later does not affect a recorder already set up.
     */
    var filePath: String = ""

    /**
     * True after a successful start or resume, false after pause or stop.
     */
    private var isRecord = false

    override fun initRecorder() {
        // Each call replaces the instance; MediaRecorder needs the source set before the output
        // format, and the format before the encoder, or the setters throw IllegalStateException.
        mMediaRecorder = MediaRecorder()
        //设置麦克风
        mMediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        //设置音频输出格式
        mMediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
        //设置音频采样率
        mMediaRecorder!!.setAudioSamplingRate(16000)
        //设置音频编码
        mMediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        //设置录制音频文件保存地址

        mMediaRecorder!!.setOutputFile(filePath)

    }

    override fun recordStart() {
        if (mMediaRecorder != null) {
            //准备
            try {
                // prepare must come before start; only IOException is caught here, so other
                // exceptions reach the caller and isRecord stays unchanged.
                mMediaRecorder!!.prepare()
                //开启
                mMediaRecorder!!.start()
                isRecord = true
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun recordPause(){
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder!!.pause()
                isRecord = false
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun recordResume(){
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder!!.resume()
                isRecord = true
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    // Stops and releases the recorder in the way suited to the Android version
    fun stopAndRelease(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// Android 10 and above
            try {
                // Listeners are cleared so no callbacks fire during teardown; stop can throw when
                // nothing was recorded, and the empty catch lets release still run.
                mMediaRecorder!!.setOnErrorListener(null)
                mMediaRecorder!!.setOnInfoListener(null);
                mMediaRecorder!!.setPreviewDisplay(null)
                mMediaRecorder!!.stop()
            }catch (e:Exception){

            }
            mMediaRecorder!!.release()
            mMediaRecorder = null
        }else{ // below Android 10: stop and release on a worker thread
            try {
                mMediaRecorder!!.setOnErrorListener(null)
                mMediaRecorder!!.setOnInfoListener(null);
                mMediaRecorder!!.setPreviewDisplay(null)
                // The thread stops the recorder taken here, so a recorder set up meanwhile stays.
                val recorder = mMediaRecorder!!
                // Clearing the field first means recordStart, pause and resume see no recorder
                // while the thread is still stopping.
                mMediaRecorder = null
                object : Thread() {
                    override fun run() {
                        try {
                            recorder.stop()
                        } catch (e: Exception) {
                        }
                        // Runs whether or not stop threw, so the native resources are freed.
                        recorder.release()
                    }
                }.start()
            } catch (e: Exception) {
            }
        }
    }

    override fun recordStop(){
        if (mMediaRecorder != null) {
            // Cleared before teardown, so it is false even if stopping fails.
            isRecord = false
            try {
                stopAndRelease()
            }catch (e: Exception){
                // Reached only when stopAndRelease throws outside its own try blocks; reset
                // returns the recorder to idle before release.
                mMediaRecorder!!.reset()
                mMediaRecorder!!.release()
                mMediaRecorder = null
            }
        }
    }
}
