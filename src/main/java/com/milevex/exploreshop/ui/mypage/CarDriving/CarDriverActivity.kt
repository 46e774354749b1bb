/*
 * Shows the driver-licence screen with two routes: a photo button that stores OCR mode 2 in
 * SharedPreference and opens OcrTypeIdCardActivity with driver_license extras, and an input link
 * that opens the manual form in CarDriverMsgActivity. Layout and listeners are set up in onStart
 * rather than onCreate, so they are rebuilt each time the activity becomes visible again,
 * including after returning from either screen.
 */
package com.milevex.exploreshop.ui.mypage.CarDriving

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.milevex.exploreshop.R
import com.milevex.exploreshop.ui.mypage.OcrLinsense.OcrTypeIdCardActivity
import com.milevex.exploreshop.ui.mypage.OcrLinsense.components.SharedPreference

class CarDriverActivity : Activity() {

    override fun onStart(){
        super.onStart()

        setContentView(R.layout.car_driver)
        val backs = findViewById<ImageView>(R.id.backs)
        val image_lins = findViewById<Button>(R.id.takephone)
        val inputs = findViewById<TextView>(R.id.input)
        backs.setOnClickListener{
            this.finish()
        }

        image_lins.setOnClickListener {
            // The mode is written before startActivity, so it is already stored when the OCR
            // screen starts; CarDriverMsgActivity writes 0 under the same key instead.
            SharedPreference.putInt("ocr_mode_type",2,this)
            val i = Intent(this, OcrTypeIdCardActivity::class.java)
            i.putExtra("typeTitle","驾驶证认证")
            i.putExtra("typeName","driver_license")
            startActivity(i)
            this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }



        findViewById<ImageView>(R.id.backs).setOnClickListener{
            this.finish()
        }
        // This screen is left on the back stack, so finishing the form returns here.
        inputs.setOnClickListener{
            val intent = Intent(this, CarDriverMsgActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
