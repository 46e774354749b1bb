/*
 * Shows the real_name extra unchanged and the card_code extra with its middle masked; the back
 * icon only closes the screen.
 */
package com.milevex.exploreshop.ui.mypage.CarDriving

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.milevex.exploreshop.R

class DrivingIdentifyactivity : Activity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.driving_identify)
        val card_name = intent.getStringExtra("real_name")
        val card_code = intent.getStringExtra("card_code")

        val card_name_txt = findViewById<TextView>(R.id.card_name)
        val card_code_txt = findViewById<TextView>(R.id.card_code)
        val back = findViewById<ImageView>(R.id.backs)

        card_name_txt.text = card_name
        card_code_txt.text = maskNumber(card_code)
        back.setOnClickListener { finish() }
    }

    override fun onResume(){
        super.onResume()
    }

    /**
     * Swaps characters 2 through 15 for 14 asterisks, which keeps the length the same, so the
     * 18-character "AB0123456789012345" shows as "AB**************45". A code shorter than 16
     * characters becomes its first two characters followed by all 14 asterisks.
     */
    fun maskNumber(str: String): StringBuilder {
        val builder = StringBuilder(str)
        builder.replace(2, 16, "**************")
        return builder
    }
}
