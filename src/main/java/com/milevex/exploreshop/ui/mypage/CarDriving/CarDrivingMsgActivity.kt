/*
 * Collects a vehicle's registration details, checks them on the device and posts them to the
 * server's cert/carInput endpoint. Spaces are stripped from every field. The submit handler stops
 * at the first invalid field, so only a fully valid form reaches sendMsg. The date text view holds
 * both the picker's result and the value that is sent as register_date.
 */
package com.milevex.exploreshop.ui.mypage.CarDriving

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.google.android.material.textfield.TextInputEditText
import com.milevex.exploreshop.MainActivity
import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.isNetworkAvailable
import com.milevex.exploreshop.common.showToast
import com.milevex.exploreshop.http.data.HttpPostWithData
import com.milevex.exploreshop.http.data.getBaseUrl
import com.milevex.exploreshop.ui.mypage.OcrLinsense.OcrTypeIdCardActivity
import com.milevex.exploreshop.ui.mypage.OcrLinsense.components.SharedPreference
import com.milevex.exploreshop.user.Constant
import java.text.SimpleDateFormat
import java.util.Date

class CarDrivingMsgActivity : Activity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.driving_msg)
        val back = findViewById<ImageView>(R.id.backs)
        val create_date_l = findViewById<FrameLayout>(R.id.create_date)
        val car_number = findViewById<TextInputEditText>(R.id.car_number)
        val input_car = findViewById<TextInputEditText>(R.id.car_user)
        val recogin_car_number = findViewById<TextInputEditText>(R.id.recogin_car_number)
        val engine_number = findViewById<TextInputEditText>(R.id.engine_number)
        val input_brand_txt = findViewById<TextInputEditText>(R.id.input_brand_txt)
        val input_car_txt = findViewById<TextInputEditText>(R.id.input_car_txt)
        val create_date_txt = findViewById<TextView>(R.id.create_date_txt)
        val indefity = findViewById<TextView>(R.id.quick_indefity)
        val submit = findViewById<Button>(R.id.submit)

        back.setOnClickListener { finish() }
        // Fields are checked in this order: plate, owner, identification code, engine number,
        // brand, model, date. The first failure shows its own toast and returns from the listener,
        // so later fields are never checked.
        submit.setOnClickListener {

            val car_number_s = replaceEmpty(car_number.text.toString())
            val recogin_car_number_s = replaceEmpty(recogin_car_number.text.toString())
            val car_user_s = replaceEmpty(input_car.text.toString())
            val engine_number_s = replaceEmpty(engine_number.text.toString())
            val input_brand_txt_s = replaceEmpty(input_brand_txt.text.toString())
            val input_car_txt_s = replaceEmpty(input_car_txt.text.toString())
            val create_date_txt_s = replaceEmpty(create_date_txt.text.toString())

            // After spaces are stripped the plate must be 7 or 8 characters, so "AB 12345" becomes
            // "AB12345" and passes with length 7. Any other length skips the remaining checks and
            // goes to the else toast.
            if (car_number_s.length == 7 || car_number_s.length == 8) {

                if (car_user_s.length < 1){
                    Toast.makeText(this, "请填写车辆所有人", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // The identification code must be exactly 17 characters; only its length is
                // checked, not what it contains.
                if (recogin_car_number_s.length != 17){
                    Toast.makeText(this, "请填写正确的车辆识别代号", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                if (engine_number_s.length < 1) {
                    Toast.makeText(this, "请填写正确的发动机号码", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                if (input_brand_txt_s.length < 1) {
                    Toast.makeText(this, "请填写正确的品牌", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                if (input_car_txt_s.length < 1) {
                    Toast.makeText(this, "请填写正确的车型", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // If the date view still holds its placeholder text, no date was picked; any other
                // text is sent as it stands.
                if (create_date_txt_s == "请选择日期") {
                    Toast.makeText(this, "请选择注册日期", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                sendMsg(car_number_s,car_user_s,recogin_car_number_s,engine_number_s,input_brand_txt_s,input_car_txt_s,create_date_txt_s)

            } else {

                Toast.makeText(this, "请填写正确的车牌号码", Toast.LENGTH_SHORT).show()

            }

        }

        // Stores 0 under ocr_mode_type and starts the OCR screen with vehicle_license as the type
        // name. This form is not finished, so it stays under the OCR screen.
        indefity.setOnClickListener {
            SharedPreference.putInt("ocr_mode_type", 0, this)
            val intent = Intent(this, OcrTypeIdCardActivity::class.java)
            intent.putExtra("typeTitle","行驶证认证")
            intent.putExtra("typeName", "vehicle_license")
            startActivity(intent)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }

        create_date_l.setOnClickListener {
            // The picker opens on today's date while the placeholder is shown, and otherwise on
            // the date already chosen, read back from the year-month-day text that showDatePicker
            // writes.
            lateinit var date_data: List<String>
            var y: Int?
            var m:Int?
            var d:Int?
            if (create_date_txt?.text == "请选择日期") {
                val date = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis())).toString()
                date_data = date.split("-")
            } else {
                date_data = create_date_txt?.text.toString().split("-")
            }
            // Parsing expects exactly three dash-separated numeric parts; unpadded parts such as a
            // month written as 3 parse the same as 03.
            y = date_data[0].toInt()
            m = date_data[1].toInt()
            d = date_data[2].toInt()
            showDatePicker(y, m, d,create_date_txt!!)
        }

    }

    /**
     * Takes a 1-based month, but the dialog counts months from 0, so a month of 3 is passed as 2
     * and a selection at index 2 is written back as 3. Month and day are written without zero
     * padding.
     */
    fun showDatePicker(year: Int, monthOfYear: Int, dayOfMonth: Int, dates: TextView) {
        DatePickerDialog(
            this, DatePickerDialog.THEME_HOLO_LIGHT,
            { view, year, month, dayOfMonth ->
                dates.text = "$year-${month + 1}-$dayOfMonth"
            },
            year,
            monthOfYear - 1,
            dayOfMonth
        ).show()
    }

    private fun sendMsg(car_number_s: String,car_user_s: String,recogin_car_number_s: String,engine_number_s: String,input_brand_txt_s: String,input_car_txt_s: String,create_date_txt_s: String){
        if (isNetworkAvailable(this)) {
            val url: String = getBaseUrl() + "cert/carInput"
            // The brand text goes under model and the car model text under vehicle_type; the
            // registration date keeps the unpadded picker format.
            val hashMap: MutableMap<String, String> = hashMapOf(
                "plate_no" to car_number_s,
                "owner" to car_user_s,
                "vin" to recogin_car_number_s,
                "engine_no" to engine_number_s,
                "model" to input_brand_txt_s,
                "vehicle_type" to input_car_txt_s,
                "register_date" to create_date_txt_s
            )
            try {
                // HttpPostWithData is called inline with the stored api token and its reply is
                // parsed as JSON; any exception from the request or the parsing lands in the catch
                // below.
                val jsonObject =
                    JSON.parseObject(HttpPostWithData(url, Constant.api_token, hashMap))
                val message = jsonObject.getString("message")
                val errcode = jsonObject.getInteger("errcode")
                // The app only moves to MainActivity when errcode is 0 and the message contains
                // "成功". Another errcode shows the server's message, and an exception the network
                // error; the screen stays open.
                if (errcode != null) {
                    if (errcode == 0) {
                        if (message.contains("成功")) {
                            showToast(this, message)
                            val intent = Intent()
                            intent.setClass(this, MainActivity::class.java)
                            // MainActivity receives checkItemId 2 and this form is finished, so
                            // pressing back does not return to it.
                            intent.putExtra("checkItemId",2)
                            startActivity(intent)
                            finish()
                        }
                    } else {
                        showToast(this, message)
                    }
                }
            } catch (ex: Exception) {
                // Every exception, including a reply that fails to parse, shows the same
                // connection message as the offline branch.
                println(ex)
                showToast(this,"请检查网络连接")
            }
        } else {
            showToast(this,"请检查网络连接")
        }
    }

    /**
     * Removes only the space character, including spaces inside the text; tabs and line breaks
     * stay.
     */
    private fun replaceEmpty(str: String):String {
        return str.replace(" ","")
    }

}
