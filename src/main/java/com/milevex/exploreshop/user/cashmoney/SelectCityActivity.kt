/*
 * Shows a city picker: onCreate warns when offline and posts the city request, and the response
 * fills a ListView with every city flattened from its A–Z letter groups. Two fields share the
 * data: city_list holds what the list shows, and city_list_search keeps the full list so that a
 * search can start again from it. onResume wires the back button, the row taps and a delayed
 * search box. Tapping a row stores that city in Constant and opens MainActivity.
 */
package com.milevex.exploreshop.user.cashmoney

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView

import com.alibaba.fastjson.JSONArray
import com.milevex.exploreshop.MainActivity
import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.isNetworkAvailable
import com.milevex.exploreshop.common.showToast
import com.milevex.exploreshop.http.data.getBaseUrl
import com.milevex.exploreshop.user.Constant
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.json.JSONObject

class SelectCityActivity : Activity() {
    // 城市列表
    var city_list:JSONArray? = null
    /**
     * Holds the same full array that getCity loaded while city_list is swapped for filtered
     * results, so clearing the search restores every city.
     */
    var city_list_search:JSONArray? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_city)
        if(!isNetworkAvailable(this)){
            showToast(this,"请检查网络连接")
        }
        getCity()
    }

    /**
     * Asynchronous POST, so the list stays empty until onResponse runs; any parse failure shows
     * the same message as a non-zero errcode.
     */
    private fun getCity() {
        val select_city_list = findViewById<ListView>(R.id.select_city_list)
        OkHttpUtils.post()
            .url(getBaseUrl()+"activity/cityList")
            .build()
            .execute(object : StringCallback(){
                override fun onResponse(response: String?, id: Int) {
                    try{
                        val obj = JSONObject(response.toString())
                        // obj.get returns a boxed value, so this is true only when errcode parses
                        // as the integer 0.
                        if(obj.get("errcode")==0){
                            var data =JSONObject(obj.get("data").toString())
                            var cityGroups = JSONObject(data.get("city_list").toString())
                            // Groups keyed by letter become one flat array in A–Z order, kept as
                            // the source for both display and search.
                            city_list = JSONArray.parseArray(takeCity(cityGroups).toString())
                            city_list_search = city_list
                            makeList(select_city_list,city_list)
                        } else{
                            showToast(this@SelectCityActivity,"暂无可选城市")
                        }
                    } catch (e:Exception){
                        showToast(this@SelectCityActivity,"暂无可选城市")
                    }
                }

                override fun onError(call: Call?, e: Exception, id: Int) {
                    showToast(this@SelectCityActivity,"获取出错，请重新获取")
                }
            })
    }

    /**
     * A letter missing from the object makes lists.get throw, and the catch skips it, so absent
     * groups add nothing.
     */
    private fun takeCity(lists: JSONObject): ArrayList<String> {
        val list = ArrayList<String>()
        val letters = arrayOf("A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z")
        for(s in letters ){
            try {
                var array = JSONArray.parseArray(lists.get(s).toString())
                for (o in array){
                    list.add(o.toString())
                }
            }catch (e:Exception){
                // 该字母下没有城市时跳过
            }
        }
        return list
    }

    override fun onResume() {
        super.onResume()
        val select_city_list = findViewById<ListView>(R.id.select_city_list)
        val back_main = findViewById<ImageView>(R.id.back_main)
        val searchEdit = findViewById<EditText>(R.id.search_city)
        var searchEditDraw = resources.getDrawable(R.drawable.select_city)
        back_main.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })

        // Row i indexes the currently shown city_list, which may be filtered; with full list [a,
        // b, c] and matches [0, 2], row 1 selects c.
        select_city_list.setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, i: Int, l: Long) {
                var obj = JSONObject(city_list!!.toList()[i].toString())
                Constant.city = obj.get("name").toString()
                Constant.city_id = obj.get("id").toString()
                Constant.isShowDialog = false
                var intent = Intent(this@SelectCityActivity,MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
        // Debounce: every text change cancels the pending search and reposts it, so filtering runs
        // once, 800 ms after the last edit.
        val handler = Handler()
        val runnable : Runnable = object : Runnable{
            override fun run() {
                val keyword = searchEdit.text.trim().toString()
                if(keyword.length!=0){
                    // 在完整城市列表中搜索
                    city_list = city_list_search
                    val list =ArrayList<String>()
                    val positions = getPosition(keyword)
                    // getPosition only returns real indices; no match gives an empty list, which
                    // displays an empty ListView.
                    if(!positions.contains(-1)){
                        for(i in positions){
                            list.add(city_list!!.getJSONObject(i).toString())
                        }
                        // ArrayList.toString joins the JSON object strings as "[{...}, {...}]",
                        // which parses back into a JSON array.
                        city_list = JSONArray.parseArray(list.toString())
                        makeList(select_city_list,city_list)
                    }
                } else {
                    city_list = city_list_search
                    makeList(select_city_list,city_list)
                }
            }
        }
        searchEdit.addTextChangedListener(object :android.text.TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                handler.postDelayed(runnable, 800)
            }

        })
    }

    private fun canvasSearchCityIcon(searchEdit: EditText, searchEditDraw: Drawable) {
        // Bounds 10,6 to 50,50 draw the icon 40 px wide and 44 px tall at the start of the field.
        searchEditDraw.setBounds(10, 6, 50, 50)
        searchEdit.setCompoundDrawables(searchEditDraw, null, null, null)
    }

    /**
     * A new adapter is built on each call, so every search rebuilds the rows from the array given.
     */
    private fun makeList(select_city_list: ListView, city_list: JSONArray?) {
        select_city_list.adapter = MyAdapters(this,city_list)
    }

    /**
     * Matches by plain substring on each name, case-sensitive, returning indices in list order.
     */
    private fun getPosition(s: String): ArrayList<Int> {
        val list = ArrayList<Int>()
        // Before the list has loaded, or after its request failed, nothing matches.
        for (x in city_list.orEmpty().withIndex()){
            val obj = JSONObject(x.value.toString())
            if (obj.get("name").toString().contains(s)){
                list.add(x.index)
            }
        }
        return list
    }
}
