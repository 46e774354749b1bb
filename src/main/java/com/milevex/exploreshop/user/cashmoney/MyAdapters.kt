/*
 * A BaseAdapter over a fastjson array that may be null. Each row is the platform's one-line layout
 * filled with the item's name.
 */
package com.milevex.exploreshop.user.cashmoney

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Rows of the city list: one {id, name} object each, showing the name.
 */
class MyAdapters(private val context: Context, private val cities: JSONArray?) : BaseAdapter() {

    /**
     * A null array counts as empty, so the list never asks getItem for a row of it.
     */
    override fun getCount(): Int = cities?.size ?: 0

    override fun getItem(position: Int): JSONObject = cities!!.getJSONObject(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused and only its text is replaced.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = getItem(position).getString("name")
        return view
    }
}
