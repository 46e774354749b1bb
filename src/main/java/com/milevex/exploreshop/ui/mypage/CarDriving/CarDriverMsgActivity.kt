/*
 * Collects driver-licence details by hand and posts them to the server. Each of the two date
 * fields opens a DatePickerDialog that starts at today or at the field's current text, and the
 * picker writes back "year-month-day" text that the same parsing reads on the next tap. The
 * licence class comes from a single-choice dialog over driveClasses. Submit strips spaces from the
 * fields, checks them in a fixed order against their placeholder texts, and only then calls
 * sendMsg. When the server answers with errcode 0 and a success message, sendMsg opens
 * MainActivity and finishes this screen. A scan link instead hands off to OcrTypeIdCardActivity.
 */
package com.milevex.exploreshop.ui.mypage.CarDriving

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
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
import com.milevex.exploreshop.http.data.baseUrl
import com.milevex.exploreshop.ui.mypage.OcrLinsense.OcrTypeIdCardActivity
import com.milevex.exploreshop.ui.mypage.OcrLinsense.components.SharedPreference
import com.milevex.exploreshop.user.Constant
import java.text.SimpleDateFormat
import java.util.Date

class CarDriverMsgActivity : Activity() {

    /**
     * Index into driveClasses of the last chosen class. It preselects that item when the dialog
     * reopens and starts at 0, which is "C1".
     */
    private var driveClassIndex = 0
    /**
     * These are the choices shown in the class dialog. The order matters because driveClassIndex
     * stores a position in this array, not the class text.
     */
    private var driveClasses = arrayOf<CharSequence>("C1","C2","C3","C4","C5","B1","B2","A1","A2","A3","D","E","F")
    /**
     * This is held as a field rather than a local because showDriveClassDialog writes the chosen
     * class into it after onCreate has returned.
     */
    private var car_type: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.driver_msg)
        val backs = findViewById<ImageView>(R.id.backs)
        val youxiao_date = findViewById<TextView>(R.id.youxiao_date)
        car_type = findViewById<TextView>(R.id.car_type)
        val first_date = findViewById<TextView>(R.id.first_date)
        val username = findViewById<TextInputEditText>(R.id.username)
        val id_number = findViewById<TextInputEditText>(R.id.id_number)
        val submit = findViewById<Button>(R.id.submit)

        val first_date_wrap = findViewById<FrameLayout>(R.id.first_date_wrap)
        val car_type_wrap = findViewById<FrameLayout>(R.id.car_type_wrap)
        val youxiao_date_wrap = findViewById<FrameLayout>(R.id.youxiao_date_wrap)
        val qecode_field = findViewById<TextView>(R.id.quick_indefity) // 扫描

        backs.setOnClickListener{
            this.finish()
        }

        // Stores OCR mode 0 before leaving, whereas CarDriverActivity and CarDrivingActivity store
        // 2 under the same key. The form is not finished, so it stays on the back stack.
        qecode_field.setOnClickListener {
            SharedPreference.putInt("ocr_mode_type",0,this)
            val i = Intent(this, OcrTypeIdCardActivity::class.java)
            i.putExtra("typeTitle","驾驶证认证")
            i.putExtra("typeName","driver_license")
            startActivity(i)
            this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }

        car_type_wrap.setOnClickListener{
            showDriveClassDialog()
        }

        first_date_wrap.setOnClickListener{
            var dates = ""
            var dateArry:List<String> = arrayListOf()
            var year = 0
            var month = 0
            var day = 0
            // The placeholder text means no date has been picked yet, so the picker opens at
            // today. Otherwise the text must be in the "year-month-day" form written by
            // showDatePicker. For example, "2020-3-5" gives 2020, 3 and 5.
            if(first_date?.text == "初次领证日期"){
                // The pattern zero-pads month and day, and toInt accepts that ("03" becomes 3), so
                // the picker gets the same 1-based month as in the other branch.
                var dateFormat = SimpleDateFormat("yyyy-MM-dd");
                var date = dateFormat.format(Date(System.currentTimeMillis()))
                dateArry = date.split("-")
                year = dateArry[0].toInt()
                month = dateArry[1].toInt()
                day = dateArry[2].toInt()

            }else{
                dates = first_date?.text.toString();
                dateArry = dates.split("-")
                year = dateArry[0].toInt()
                month = dateArry[1].toInt()
                day = dateArry[2].toInt()
            }
            // month is 1-based here; showDatePicker subtracts 1 for the picker.
            showDatePicker(year,month,day,first_date!!)
        }

        youxiao_date_wrap.setOnClickListener{
            var dates = ""
            var dateArry:List<String> = arrayListOf()
            var year = 0
            var month = 0
            var day = 0
            // This uses the same rule as the first-date field, keyed on this field's own
            // placeholder text. Any other text that is not three dash-separated integers makes the
            // split or toInt below throw.
            if(youxiao_date?.text == "请选择证件有效期"){
                var dateFormat = SimpleDateFormat("yyyy-MM-dd");
                var date = dateFormat.format(Date(System.currentTimeMillis()))
                dateArry = date.split("-")
                year = dateArry[0].toInt()
                month = dateArry[1].toInt()
                day = dateArry[2].toInt()

            }else{
                dates = youxiao_date?.text.toString();
                dateArry = dates.split("-")
                year = dateArry[0].toInt()
                month = dateArry[1].toInt()
                day = dateArry[2].toInt()
            }
            showDatePicker(year,month,day,youxiao_date!!)
        }

        submit.setOnClickListener{

            // Only space characters are stripped, so an ID typed as groups separated by spaces
            // still passes the 18-character check once joined.
            val id = replaceEmpty(id_number.text.toString());
            val user = replaceEmpty(username.text.toString());
            val first = replaceEmpty(first_date.text.toString());
            val car = replaceEmpty(car_type?.text.toString());
            val youxiao = replaceEmpty(youxiao_date?.text.toString());
            // Checks run in this order and stop at the first failure, so one tap shows at most one
            // toast. The later checks compare against placeholder texts, so they pass once a
            // picker or the class dialog has replaced that text.
            if(id.length != 18){
                Toast.makeText(this, "请填写证件号码", Toast.LENGTH_SHORT).show()
            }
            else if(user.length < 1){
                Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show()
            }
            else if(first == "初次领证日期"){
                Toast.makeText(this, "请选择初次领证日期", Toast.LENGTH_SHORT).show()
            } else if(car == "准驾车型"){
                Toast.makeText(this, "请选择准驾车型", Toast.LENGTH_SHORT).show()
            }
            else if(youxiao == "请选择证件有效期"){
                Toast.makeText(this, "请选择证件有效期", Toast.LENGTH_SHORT).show()
            }else{
                sendMsg(id,user,first,car,youxiao)
            }
        }
    }

    //证件有效日期
    fun showDatePicker(year: Int, month: Int, day: Int, dates: TextView) {
        // DatePickerDialog months run from 0 to 11, so the month is lowered by 1 on opening and
        // raised by 1 on writing. Picking month index 2, day 5 writes "year-3-5" without padding,
        // which the click handlers parse back to month 3.
        val dialog = DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, DatePickerDialog.OnDateSetListener { datePicker, year, monthOfYear, dayOfMonth ->
            dates.text = year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth.toString()
        }, year, month - 1, day)

        dialog.show()
    }

    private fun showDriveClassDialog() {
        val builder = AlertDialog.Builder(this)

        // which is the tapped index in driveClasses. It is kept so the next dialog opens on the same
        // class.
        builder.setSingleChoiceItems(driveClasses, driveClassIndex,  DialogInterface.OnClickListener { dialog, which ->
            car_type?.text = driveClasses[which]
            driveClassIndex = which
            dialog.dismiss()
        })
        builder.show()
    }

    private fun sendMsg(id_number: String, username: String, first_date: String, car_type: String,youxiao_date: String){
        // Nothing is sent without a network. This case and any exception below show the same toast
        // text.
        if(isNetworkAvailable(this)){
            val url = baseUrl + "cert/driveInput"
            // The keys are the server's field names. card_code carries the space-stripped ID, and
            // class carries the text set by the class dialog.
            val map = hashMapOf("real_name" to username, "valid_date" to youxiao_date,
                "class" to car_type, "get_date" to first_date,
                "card_code" to id_number)
            try{
                // The request and the JSON parsing both sit inside the try, so an exception from
                // either ends in the catch and shows the network toast.
                var res_json = HttpPostWithData(url,Constant.api_token, map)
                var json = JSON.parseObject(res_json)
                var res_str = json.getString("message")
                // getInteger yields null when errcode is absent, and null does not equal 0, so
                // that case falls to the else branch.
                var status = json.getInteger("errcode");
                // Navigation happens only when errcode is 0 and the message contains "成功". Any
                // other errcode shows the server's message, a failure the network error.
                if(status == 0){
                    if(res_str.contains("成功")){
                        showToast(res_str)
                        var intent = Intent()
                        intent.setClass(this, MainActivity::class.java)
                        // MainActivity receives checkItemId 2. Finishing afterwards keeps this
                        // form from remaining under it on the back stack.
                        intent.putExtra("checkItemId",2)
                        startActivity(intent)
                        this.finish()
                    }
                }else{
                    showToast(res_str)
                }
            }catch (err: Exception){println(err); showToast("请检查网络连接")}
        }else{
            showToast("请检查网络连接")
        }
    }


    /**
     * Removes every space character but not tabs or other whitespace; for example, "a b " becomes
     * "ab".
     */
    private fun replaceEmpty(str: String):String{
        return str.replace(" ","");
    }
}
