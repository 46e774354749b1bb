/*
 * Blocks the calling thread for the request and then calls completion on that same thread. Any
 * failure, whether no answer, an errcode other than 0, missing data or unreadable JSON, is caught
 * and leaves only the end row, so completion always gets a list ending with Bottom.
 */
package com.milevex.exploreshop.audio

import android.content.Context
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.milevex.exploreshop.http.data.HttpClientUtil
import com.milevex.exploreshop.ui.home.data.Tasking
import com.milevex.exploreshop.ui.home.ui.HomeAdapter
import com.milevex.exploreshop.user.Constant
import cz.msebera.android.httpclient.message.BasicNameValuePair
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Loads the open tasks of the current city for the home list: a header, one row per task and the
 * end-of-list row; only the end row when there are none (the list then says so).
 */
fun loadHomeTasks(context: Context, completion: (ArrayList<HomeAdapter.DataItem>) -> Unit) {
    val items = ArrayList<HomeAdapter.DataItem>()
    try {
        val params = listOf(BasicNameValuePair("city_id", Constant.city_id),
            BasicNameValuePair("page", "1"), BasicNameValuePair("size", "100000"))
        // fastjson reads the envelope; the task array inside it is then read with Gson into
        // Tasking objects.
        val json = JSON.parseObject(HttpClientUtil.httpClientPost(Constant.taskList, params))
        if (json.getIntValue("errcode") == 0) {
            val list = json.getJSONObject("data").getJSONObject("activity_list").getString("list")
            val tasks = Gson().fromJson(list, Array<Tasking>::class.java)
            // An empty array adds no header, so the list is the end row alone.
            if (tasks.isNotEmpty()) {
                val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                // The header counts the tasks of the current city and sits beside today's date as
                // yyyy-MM-dd.
                items.add(HomeAdapter.DataItem.Header("${Constant.city}共${tasks.size}个任务", date))
                tasks.forEach { items.add(HomeAdapter.DataItem.Item(it)) }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    items.add(HomeAdapter.DataItem.Bottom)
    completion(items)
}
