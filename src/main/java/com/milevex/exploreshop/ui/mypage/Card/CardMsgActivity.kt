/*
 * Collects identity details by hand (name, ID number, birthplace, birth date, expiry date and
 * gender), checks them, and posts them to the "cert/realInput" endpoint. The date and gender
 * fields are TextViews that start with placeholder text. The pickers write into them, and the
 * submit handler treats text that still equals its placeholder as not chosen. When the reply has
 * errcode 0, it starts FaceRecogneActivity with the entered fields plus userId, nonce, orderNo,
 * sign and faceId from the reply's data object. A separate link stores 0 under "ocr_mode_type" and
 * opens the OCR scanner instead.
 */
package com.milevex.exploreshop.ui.mypage.Card

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.google.android.material.textfield.TextInputEditText
import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.isNetworkAvailable
import com.milevex.exploreshop.common.showToast
import com.milevex.exploreshop.http.data.HttpPostWithData
import com.milevex.exploreshop.http.data.baseUrl
import com.milevex.exploreshop.ui.mypage.FaceRecogne.FaceRecogneActivity
import com.milevex.exploreshop.ui.mypage.OcrLinsense.OcrTypeIdCardActivity
import com.milevex.exploreshop.ui.mypage.OcrLinsense.components.SharedPreference
import com.milevex.exploreshop.user.Constant
import java.text.SimpleDateFormat
import java.util.Date

class CardMsgActivity : Activity() {

    /**
     * These views are nullable only because they are assigned in onCreate; every click handler
     * runs after that, so the later !! uses find them set.
     */
    private var nativePlace: TextView? = null
    private var date_card: TextView? = null
    private var sex: TextView? = null
    private var date_youxiao: TextView? = null
    /**
     * Holds the options for the gender dialog. The sex click handler reorders it in place so that
     * the current choice sits at index 0, which is the item showSexChooseDialog preselects.
     */
    private var sexArry = arrayOf("女", "男")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.card_msg)

        val date = findViewById<FrameLayout>(R.id.select_date)
        val select_sex = findViewById<FrameLayout>(R.id.select_sex)
        val select_youxiao = findViewById<FrameLayout>(R.id.select_youxiao)
        date_card = findViewById<TextView>(R.id.date_card)
        date_youxiao = findViewById<TextView>(R.id.date_youxiao)
        sex = findViewById<TextView>(R.id.sex)
        nativePlace = findViewById<TextView>(R.id.nativePlace)
        val submit = findViewById<Button>(R.id.submit)
        val idcard = findViewById<TextInputEditText>(R.id.idcard)
        val username = findViewById<TextInputEditText>(R.id.username)
        val quick_indefity = findViewById<TextView>(R.id.quick_indefity)

        findViewById<ImageView>(R.id.backs).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })


        quick_indefity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The value 0 is stored before the launch, overwriting the 2 that CardActivity
                // writes under the same key.
                SharedPreference.putInt("ocr_mode_type", 0, this@CardMsgActivity)
                val intent =
                    Intent(this@CardMsgActivity, OcrTypeIdCardActivity::class.java)
                intent.putExtra("typeTitle", "身份证认证")
                intent.putExtra("typeName", "id_card")
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
            }

        })

        /**
         * 出生日期
         */
        date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                var year: Int
                var month: Int
                var day: Int

                // If the placeholder is still shown, the picker opens at today. Otherwise the
                // "y-M-d" text written by showDatePicker is parsed back. toInt accepts both
                // padded and unpadded parts.
                if (date_card?.text == "请选择出生日期") {
                    val send_data =
                        SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))
                            .toString()
                            .split("-")
                    // The month here is 1–12. showDatePicker subtracts 1 for the picker.
                    year = send_data.get(0).toInt()
                    month = send_data.get(1).toInt()
                    day = send_data.get(2).toInt()
                } else {
                    val send_date = date_card?.text.toString().split("-")
                    year = send_date.get(0).toInt()
                    month = send_date.get(1).toInt()
                    day = send_date.get(2).toInt()
                }

                // The same TextView that was read above is passed on as the target, so the chosen
                // date replaces the text that seeded the picker.
                showDatePicker(year, month, day, date_card!!)
            }

        })


        /**
         * 性别
         */
        select_sex.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // For example, if the field shows "男", the array becomes [男, 女]; if it shows "女"
                // or still shows the placeholder, it becomes [女, 男].
                if (sex?.text == "男") {
                    sexArry[0] = "男"
                    sexArry[1] = "女"
                } else {
                    sexArry[0] = "女"
                    sexArry[1] = "男"
                }
                showSexChooseDialog()

            }

        })

        /**
         * 提交
         */

        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // realName holds the username field (the name), and idNumber holds the idcard
                // field. They reach sendMsg in that order as username and idcard.
                var realName = replaceEmpty(username.text.toString())
                // Checks run in a fixed order, and only the first failing one shows its toast
                // before the handler returns, so at most one message appears per tap.
                var idNumber = replaceEmpty(idcard.text.toString())
                // This local shadows the field of the same name. The initializer still reads the
                // field's TextView, because a Kotlin local is not in scope inside its own
                // initializer, but later lines in this handler see the String.
                var nativePlace = replaceEmpty(nativePlace?.text.toString())
                var date_card = replaceEmpty(date_card?.text.toString())
                var date_youxiao = replaceEmpty(date_youxiao?.text.toString())
                var sex = replaceEmpty(sex?.text.toString())
                if (realName.length < 1) {
                    Toast.makeText(this@CardMsgActivity, "请填写正确的姓名", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only the length is checked: after spaces are stripped the number must be exactly
                // 18 characters, with no check on which characters they are.
                if (idNumber.length != 18) {
                    Toast.makeText(this@CardMsgActivity, "请填写正确的证件号码", Toast.LENGTH_SHORT).show()
                    return
                }
                if (nativePlace.length < 1) {
                    Toast.makeText(this@CardMsgActivity, "请填写正确的籍贯", Toast.LENGTH_SHORT).show()
                    return
                }
                // These three checks compare against the untouched placeholder text; once a picker
                // or the dialog has written a value, the text no longer matches.
                if (date_card == "请选择出生日期") {
                    Toast.makeText(this@CardMsgActivity, "请选择出生日期", Toast.LENGTH_SHORT).show()
                    return
                }
                if (date_youxiao == "证件有效期") {
                    Toast.makeText(this@CardMsgActivity, "请选择证件有效期", Toast.LENGTH_SHORT).show()
                    return
                }
                if (sex == "请选择性别") {
                    Toast.makeText(this@CardMsgActivity, "请选择性别", Toast.LENGTH_SHORT).show()
                    return
                }


                // The arguments follow sendMsg's parameter order exactly, with expiry date before
                // gender and birth date after it.
                sendMsg(realName, idNumber, date_youxiao, sex, date_card, nativePlace)

            }

        })


        select_youxiao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                var year: Int
                var month: Int
                var day: Int

                // This handler follows the same steps as the birth-date handler, but for the
                // expiry field, and its placeholder is the same text the submit handler rejects.
                if (date_youxiao?.text == "证件有效期") {
                    val send_data =
                        SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))
                            .toString()
                            .split("-")
                    year = send_data.get(0).toInt()
                    month = send_data.get(1).toInt()
                    day = send_data.get(2).toInt()
                } else {
                    val send_date = date_youxiao?.text.toString().split("-")
                    year = send_date.get(0).toInt()
                    month = send_date.get(1).toInt()
                    day = send_date.get(2).toInt()
                }

                showDatePicker(year, month, day, date_youxiao!!)
            }

        })
    }

    /**
     * Takes a 1–12 month and passes month - 1, because the dialog counts months from 0; the
     * listener adds 1 back. It writes the date unpadded as year-month-day: picking 7 March 2000
     * gives "2000-3-7", which the click handlers later split back into 2000, 3 and 7. The lambda's
     * year, month and day parameters shadow this function's parameters.
     */
    fun showDatePicker(
        year: Int,
        month: Int,
        day: Int,
        dates: TextView
    ) {

        var dialog = DatePickerDialog(
            this@CardMsgActivity, AlertDialog.THEME_HOLO_LIGHT,
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->//文本框显示内容

                dates?.text = year.toString() + "-" + (month + 1) + "-" + dayOfMonth.toString()
            }, year, month - 1, day
        )
        dialog.show()
    }

    /**
     * Index 0 is preselected, which the sex click handler has arranged to be the current value.
     * Tapping any item writes it into the sex field and closes the dialog at once.
     */
    private fun showSexChooseDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setSingleChoiceItems(sexArry, 0,
            DialogInterface.OnClickListener { dialog, which ->
                sex?.text = sexArry[which]
                dialog.dismiss()
            }
        )
        builder.show()
    }

    /**
     * Does nothing beyond showing a toast when no network is available. Otherwise it posts the
     * fields and acts on the reply's errcode.
     */
    private fun sendMsg(
        username: String,
        idcard: String,
        date_youxiao: String,
        sex: String,
        date_card: String,
        nativePlace: String
    ) {

        if (isNetworkAvailable(this)) {
            try {
                val url = baseUrl + "cert/realInput"
                // The map keys are the form names the request uses. The same keys are reused as
                // extra names for FaceRecogneActivity below, so the next screen receives the
                // values under matching names.
                val toSendInfo: Map<String, String> = hashMapOf(
                    "real_name" to username,
                    "number" to idcard,
                    "valid_date" to date_youxiao,
                    "gender" to sex,
                    "birth_date" to date_card,
                    "hometown" to nativePlace
                )
                // The returned text is passed straight to JSON.parseObject, so the reply is
                // expected to be a JSON object with "message", "errcode" and, on success, "data".
                val response = HttpPostWithData(url, Constant.api_token, toSendInfo)
                // Any failure is caught below and shown as a network error: a failed request, a
                // non-JSON reply, or a missing "data" object on success.
                val jsonObject = JSON.parseObject(response)
                val message = jsonObject.getString("message")
                val errcode = jsonObject.getInteger("errcode")
                // A missing errcode counts as failure, so the reply's message is shown just as it
                // is for a non-zero code.
                if (errcode != null && errcode == 0) {
                    val intent = Intent(this, FaceRecogneActivity::class.java)
                    intent.putExtra("real_name", username);
                    intent.putExtra("number", idcard);
                    intent.putExtra("valid_date", date_youxiao);
                    intent.putExtra("gender", sex);
                    intent.putExtra("birth_date", date_card);
                    intent.putExtra("hometown", nativePlace);

                    intent.putExtra("userId", jsonObject.getJSONObject("data").getString("userId"))
                    intent.putExtra("nonce", jsonObject.getJSONObject("data").getString("nonce"))
                    intent.putExtra("orderNo", jsonObject.getJSONObject("data").getString("orderNo"))
                    intent.putExtra("sign", jsonObject.getJSONObject("data").getString("sign"))
                    intent.putExtra("faceId", jsonObject.getJSONObject("data").getString("faceId"))

                    startActivity(intent)


                } else {
                    showToast(message)
                }

            } catch (e: Exception) {
                println(e)
                showToast("请检查网络连接")
            }
        } else {
            showToast("请检查网络连接")
        }

    }

    /**
     * Removes only the ASCII space character; tabs and other whitespace stay. For example, "1101
     * 0119" becomes "11010119" before the length check.
     */
    private fun replaceEmpty(str: String): String {
        return str.replace(" ", "")
    }

}
