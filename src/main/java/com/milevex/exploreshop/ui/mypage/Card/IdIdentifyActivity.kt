/*
 * Shows an identity: the name from the "real_name" extra as given, and the "number" extra masked
 * by maskNumber. A missing number becomes an empty string before masking, and the back icon just
 * finishes the screen.
 */
package com.milevex.exploreshop.ui.mypage.Card

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.milevex.exploreshop.R

class IdIdentifyActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.id_identify)

        val real_name = intent.getStringExtra("real_name")
        val number = intent.getStringExtra("number")

        val username = findViewById<TextView>(R.id.real_name)
        username.text = real_name

        val code = findViewById<TextView>(R.id.real_number)
        code.text = maskNumber(number ?: "")

        findViewById<ImageView>(R.id.backs).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Keeps the first two characters and anything from index 16 on, and puts 14 asterisks between
     * them, so an 18-character number shows only its first two and last two characters. Shorter
     * input still gets 14 asterisks after index 2. Fewer than 2 characters makes replace throw,
     * and the method then returns an empty string.
     */
    fun maskNumber(str: String): String {
        try {
            return StringBuilder(str).replace(2, 16, "**************").toString()
        } catch (e: Exception) {
            return ""
        }
    }
}
