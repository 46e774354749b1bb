/*
 * Shows the plate number from the plate_no extra with its middle masked; the back icon only closes
 * the screen.
 */
package com.milevex.exploreshop.ui.mypage.CarDriving

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.milevex.exploreshop.R

class DriverIdentifyActivity : Activity(){
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.driver_identify)
        val plate_no = intent.getStringExtra("plate_no")

        val back = findViewById<ImageView>(R.id.backs)
        val plate_no_txt = findViewById<TextView>(R.id.plateNo)

        plate_no_txt.text = maskNumber(plate_no)

        back.setOnClickListener { finish() }

    }

    override fun onResume(){
        super.onResume()
    }

    /**
     * Replaces characters 1 through 5 with four asterisks, so "AB12345" becomes "A****5". A 7- or
     * 8-character plate always comes out one character shorter.
     */
    fun maskNumber(str: String): StringBuilder {
        val builder = StringBuilder(str)
        builder.replace(1, 6, "****")
        return builder
    }


}
