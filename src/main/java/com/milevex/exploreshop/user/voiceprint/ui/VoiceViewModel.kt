/*
 * Keeps voice upload state: results are posted to a private MutableLiveData and observed through
 * the read-only uploadResult, next to a public count of uploads.
 */
package com.milevex.exploreshop.user.voiceprint.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.milevex.exploreshop.http.data.setUpVoiceUploadFuelManager
import java.io.File

/**
 * @description ：进行语音上传
 */
class VoiceViewModel: ViewModel() {

    private val _uploadResult = MutableLiveData<VoiceUploadResult>()
    val uploadResult : LiveData<VoiceUploadResult>
        get() = _uploadResult

    //已经上传了几次语音
    var uploadedVoiceTimes: Int = 0

    //上传语音文件
    fun uploadVoice(voiceName: String, isLastVoice: Boolean){

        // Runs the voice upload setup, then wraps voiceName as a file path.
        setUpVoiceUploadFuelManager()
        //声音
        val file = File(voiceName)


    }

}
