/*
 * Shows the vehicle-licence screen. A photo link stores OCR mode 2 in SharedPreference and opens
 * OcrTypeIdCardActivity with vehicle_license extras, and an input link opens
 * CarDrivingMsgActivity. Everything is set up in onStart, so the layout and listeners are rebuilt
 * each time the activity comes back into view, including after returning from either screen.
 */
package com.milevex.exploreshop.ui.mypage.CarDriving

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.milevex.exploreshop.R
import com.milevex.exploreshop.ui.mypage.OcrLinsense.OcrTypeIdCardActivity
import com.milevex.exploreshop.ui.mypage.OcrLinsense.components.SharedPreference

class CarDrivingActivity : Activity() {

    override fun onStart(){

        super.onStart()
        setContentView(R.layout.car_driving)
        val backs = findViewById<ImageView>(R.id.backs)
        val image_lins = findViewById<TextView>(R.id.takephone)
        val inputs = findViewById<TextView>(R.id.input)
        backs.setOnClickListener{
            this.finish()
        }

        image_lins.setOnClickListener {
            SharedPreference.putInt("ocr_mode_type",2,this)
            val i = Intent(this, OcrTypeIdCardActivity::class.java)
            // These extras differ from CarDriverActivity's, which pass driver_license, while the
            // stored mode value 2 is the same.
            i.putExtra("typeTitle","行驶证认证")
            i.putExtra("typeName","vehicle_license")
            startActivity(i)
            this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }



        findViewById<ImageView>(R.id.backs).setOnClickListener{
            this.finish()
        }
        // This screen is not finished, so leaving CarDrivingMsgActivity with back returns here and
        // onStart runs again.
        inputs.setOnClickListener{
            val intent = Intent(this, CarDrivingMsgActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
