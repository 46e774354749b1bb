/*
 * Shows the ID-card screen and sends the user down one of two paths: photographing the card
 * through OcrTypeIdCardActivity, or typing the details into CardMsgActivity. Before the photo path
 * starts, it stores 2 under "ocr_mode_type" in SharedPreference. CardMsgActivity stores 0 under
 * the same key for its own scan link, so the stored value shows which screen started the scan
 * last.
 */
package com.milevex.exploreshop.ui.mypage.Card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.milevex.exploreshop.R
import com.milevex.exploreshop.ui.mypage.OcrLinsense.OcrTypeIdCardActivity
import com.milevex.exploreshop.ui.mypage.OcrLinsense.components.SharedPreference

class CardActivity : Activity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shot_idcard)

        val shotIdcard = findViewById<Button>(R.id.takephone)
        val input = findViewById<TextView>(R.id.input)


        findViewById<ImageView>(R.id.backs).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        shotIdcard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The preference is written before startActivity, so the value is already stored
                // when the OCR screen is launched.
                SharedPreference.putInt("ocr_mode_type", 2, this@CardActivity)
                val intent =
                    Intent(this@CardActivity, OcrTypeIdCardActivity::class.java)
                intent.putExtra("typeTitle", "身份证认证")
                intent.putExtra("typeName", "id_card")
                startActivity(intent)
                // The slide animation applies only to this launch; the manual-entry path below
                // keeps the default transition.
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
            }

        })

        input.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val intent = Intent(this@CardActivity, CardMsgActivity::class.java)

                startActivity(intent)
            }

        })

    }


}
