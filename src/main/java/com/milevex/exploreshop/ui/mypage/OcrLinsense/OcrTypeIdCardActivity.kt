/*
 * onCreate wires the buttons; the take button opens EasyImage's camera-or-gallery chooser, whose
 * result comes back through onActivityResult to recognize. recognize picks the form class for
 * typeName and runs DocumentRecognizer on the photo. Unless the photo can't be read, it then opens
 * the form and closes this screen.
 */
package com.milevex.exploreshop.ui.mypage.OcrLinsense

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.showToast
import com.milevex.exploreshop.ui.mypage.CarDriving.CarDriverMsgActivity
import com.milevex.exploreshop.ui.mypage.CarDriving.CarDrivingMsgActivity
import com.milevex.exploreshop.ui.mypage.Card.CardMsgActivity
import ocr.DocumentRecognizer
import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource
import java.io.File
import java.io.IOException

/**
 * Reads a document (extra typeName: id_card, driver_license or vehicle_license) from a photo the
 * user takes or picks, then opens that document's form for the user to fill in and submit. A form
 * already open below is replaced by the new one.
 */
class OcrTypeIdCardActivity : Activity() {

    private lateinit var typeName: String

    /**
     * lazy builds the picker on first use, once the activity can serve as its context.
     */
    private val photoPicker by lazy {
        EasyImage.Builder(this)
            .setChooserType(ChooserType.CAMERA_AND_GALLERY)
            .setFolderName("证件识别")
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ocr_type_id_card)
        // A missing extra becomes empty, which matches no form, so recognize would just close the
        // screen.
        typeName = intent.getStringExtra("typeName") ?: ""
        findViewById<TextView>(R.id.ocr_title).text = intent.getStringExtra("typeTitle")
        findViewById<TextView>(R.id.ocr_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.ocr_take).setOnClickListener { photoPicker.openChooser(this) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        photoPicker.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                // Only the first picked file is read.
                recognize(imageFiles[0].file)
            }
        })
    }

    private fun recognize(photo: File) {
        // An unknown typeName closes the screen without reading the photo.
        val form = forms[typeName] ?: return finish()
        val fields = try {
            DocumentRecognizer.recognize(photo, typeName)
        } catch (e: IOException) {
            showToast("图片无法打开，请重新拍摄")
            // On an unreadable photo the screen stays open, so the user can take another.
            return
        }
        showToast(if (fields.isEmpty()) "未能识别证件信息，请手动填写" else "识别完成，请核对信息")
        val intent = Intent(this, form).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("typeName", typeName)
        startActivity(intent)
        // finish keeps this screen out of the back stack, so going back from the form doesn't
        // return here.
        finish()
    }

    companion object {
        private val forms = mapOf(
            "id_card" to CardMsgActivity::class.java,
            "driver_license" to CarDriverMsgActivity::class.java,
            "vehicle_license" to CarDrivingMsgActivity::class.java
        )
    }
}
