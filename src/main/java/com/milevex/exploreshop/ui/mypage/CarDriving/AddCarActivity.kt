/*
 * Shows the add-car screen. The back icon closes the activity and the add button opens
 * CarDrivingActivity. The listeners are wired once in onCreate, and onResume adds nothing beyond
 * the base call.
 */
package com.milevex.exploreshop.ui.mypage.CarDriving

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.milevex.exploreshop.R

class AddCarActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_car)
        val back = findViewById<ImageView>(R.id.backs)
        val add = findViewById<Button>(R.id.addCar)
        back.setOnClickListener{
            this.finish()
        }

        findViewById<ImageView>(R.id.backs).setOnClickListener{
            this.finish()
        }
        // This activity is not finished here, so leaving CarDrivingActivity with back returns to
        // this screen.
        add.setOnClickListener{
            val intent = Intent(this, CarDrivingActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
