/*
 * Wraps one lazily created MediaRecorder for AAC recordings from the microphone. Callers configure
 * it with setUpRecorder, then call startRecording, then stopRecording, which resets the recorder
 * and fires completion; releaseRecorder frees it for good.
 */
package com.milevex.exploreshop.user.voiceprint

import android.media.MediaRecorder
import com.milevex.exploreshop.common.DLog
import java.io.IOException

/**
 * @description ：录音管家
 */

class VoiceHelper{
    var completion : (() -> Unit)? = null

    private val recorder: MediaRecorder by lazy {
        MediaRecorder()
    }

    /**
     * Sets source, format, encoder and file in the order MediaRecorder requires, and returns false
     * if the recorder rejects a call in its current state.
     */
    fun setUpRecorder(absPath: String): Boolean{
        try{
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(absPath)
        }catch (e: IllegalStateException){
            DLog.log(e.printStackTrace())
            return false
        }
        return true
    }

    fun startRecording(){
        try {
            recorder.prepare()
            recorder.start()
            DLog.log("声纹识别：开始")
        } catch (e: IOException) { DLog.log(e.printStackTrace()) }
        catch (e: IllegalStateException){
            DLog.log("State Error: ${e.localizedMessage}")
        }

    }

    fun stopRecording(){
        try {
            recorder.stop()
            // reset returns the recorder to its initial state, so setUpRecorder must run again
            // before the next recording; completion fires only when stop succeeds.
            recorder.reset()
            DLog.log("声纹识别：结束")
            completion?.invoke()
        }catch (e: IllegalStateException){
        }
    }

    fun releaseRecorder(){
        recorder.release()
    }
}
