/*
 * Shows a flat list of DataItem entries in a RecyclerView. Each sealed subtype maps to a negative
 * view-type constant, which picks a layout and a holder in onCreateViewHolder, and
 * onBindViewHolder then casts the entry at that position back to its subtype. Task rows display a
 * Tasking's fields, and their order button starts the task detail screen with four extras. The
 * header's map image opens MarkerClusterActivity. The adapter reads the caller's ArrayList
 * directly, so the row count and contents follow whatever that list holds when RecyclerView asks.
 */
package com.milevex.exploreshop.ui.home.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.clusterutil.MarkerClusterActivity
import com.google.android.material.button.MaterialButton
import com.milevex.exploreshop.R
import com.milevex.exploreshop.act.TaskDetailActivity as TaskActivity
import com.milevex.exploreshop.ui.home.data.Tasking

class HomeAdapter(private val context: Context?, private val dataSource: ArrayList<DataItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var lastPlayedPosition: Int? = null
    /**
     * These are the four kinds of row. Only Item carries a task, and Header's desc and date are
     * not read by this adapter.
     */
    sealed class DataItem {
        data class Item(val task: Tasking) : DataItem()
        data class Header(val desc: String, val date: String) : DataItem()
        object Footer : DataItem()
        object Bottom : DataItem()
    }

    companion object {
        /**
         * The four distinct negative codes link getItemViewType to onCreateViewHolder.
         */
        const val ITEM_VIEW_TYPE_FOOTER = -300
        const val ITEM_VIEW_TYPE_TASK_ITEM = -200
        const val ITEM_VIEW_TYPE_HEADER = -100
        const val ITEM_VIEW_TYPE_BOTTOM = -400
        const val headerLayoutRes = R.layout.list_item_home_header
        const val taskItemLayoutRes = R.layout.list_item_home
        const val footerLayoutRes = R.layout.list_item_file_footer
        const val bottomLayoutRes = R.layout.list_item_loaded_all
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    //获取 view
    private fun inflateView(parent: ViewGroup, layoutRes: Int): View {
        val layoutInflater = LayoutInflater.from(parent.context)
        return layoutInflater.inflate(layoutRes, parent, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any code outside the four constants throws instead of returning a holder.
        return when (viewType) {
            //返回 Header
            ITEM_VIEW_TYPE_HEADER -> {
                GroupHeader(inflateView(parent, headerLayoutRes))
            }
            //返回 Item
            ITEM_VIEW_TYPE_TASK_ITEM -> TaskItem(inflateView(parent, taskItemLayoutRes))
            //返回Footer
            ITEM_VIEW_TYPE_FOOTER -> GroupFooter(inflateView(parent, footerLayoutRes))
            //返回Bottom,没有更多数据了的页脚
            ITEM_VIEW_TYPE_BOTTOM ->  ListBottom(inflateView(parent, bottomLayoutRes))
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    /**
     * The holder's class decides which cast is made. If context is null, the header gets no click
     * listener and its map image does nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //绑定的是 Header
        if (holder is GroupHeader) {
            val dataItem = getItem(position) as DataItem.Header
            context?.let { holder.bindData(it) }
        } else if (holder is TaskItem) {
            val dataItem = getItem(position) as DataItem.Item
            //进入任务
            holder.bindData(dataItem.task)
            val view = holder.itemView

            // A fresh listener is set on every bind, replacing the one left from a recycled row.
            // It captures this bind's task, and it reads the button text only at click time.
            val orderButton = view.findViewById<MaterialButton>(R.id.order)
            orderButton.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // A task missing quota_left or task_id passes them on as empty text.
                    enterTask(orderButton.text.toString(), dataItem.task.id, dataItem.task.quota_left ?: "", dataItem.task.task_id ?: "")
                }
            })

        }else if (holder is ListBottom){
            // A size of 1 means the Bottom row is the only entry, so the empty-data text is shown.
            // Otherwise the layout's own text stays.
            if (dataSource.size == 1) {
                holder.bindData("暂无数据")
            }
        }
    }
    /**
     * Passes the button text as TYPE, the item id as ID, and the quota and task ID under their own
     * keys. With a null context, nothing is started.
     */
    fun enterTask(text:String,TaskID:String,quota_left:String,task_id:String) {
        val intent = Intent(context, TaskActivity::class.java)
        intent.putExtra("TYPE", text);
        //传递 Task ID
        intent.putExtra("ID", TaskID)
        intent.putExtra("QuotaLeft", quota_left)
        intent.putExtra("TASK_ID", task_id)
        context?.startActivity(intent)
    }
    /**
     * The when covers every sealed subtype, so no else branch is needed.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is DataItem.Header -> ITEM_VIEW_TYPE_HEADER
            is DataItem.Item -> ITEM_VIEW_TYPE_TASK_ITEM
            is DataItem.Footer -> ITEM_VIEW_TYPE_FOOTER
            is DataItem.Bottom -> ITEM_VIEW_TYPE_BOTTOM
        }
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    private fun getItem(position: Int): DataItem {
        return dataSource[position]
    }

    class TaskItem(v: View) : RecyclerView.ViewHolder(v) {
        private val dealer: TextView = v.findViewById<TextView>(R.id.dealer)

        private val brand: TextView = v.findViewById<TextView>(R.id.brand)
        //地址
        private val address:TextView=v.findViewById<TextView>(R.id.address)
        //赏金
        private val reward:TextView=v.findViewById<TextView>(R.id.reward)
        //剩余多少份
        private val remain:TextView=v.findViewById<TextView>(R.id.remain)
        //已赚多少人
        private val peo_num:TextView=v.findViewById<TextView>(R.id.peo_num)
        //签到按钮
        private val signUpBut:TextView=v.findViewById<TextView>(R.id.order)

        private var tasking: Tasking? = null


        fun bindData(tasking: Tasking) {
            this.tasking =tasking
            dealer.setText(tasking.activity_name)
            brand.setText(tasking.brand_name)
            address.setText(tasking.address)
            // The amount is shown as a whole number, for example "12.8" becomes 12, giving
            // "赏金12元".
            reward.setText("赏金" + wholeAmount(tasking.reward_amount) + "元")
            remain.setText("剩" + tasking.quota_left + "个")
            // A null or non-numeric hold counts as 0. A count of 0 is shown as 1.
            if ((tasking.hold?.toIntOrNull() ?: 0) == 0){
                peo_num.setText("1人已赚")
            }else{
                // This branch is reached only when hold parses to a nonzero number, for example
                // "5" shows "5人已赚".
                peo_num.setText(tasking.hold.toString() + "人已赚")
            }
        }
        /**
         * The value is parsed as a Double and truncated toward zero, so "3.99" gives "3" and
         * "-2.5" gives "-2". Text that fails to parse gives "0".
         */
        fun wholeAmount(num: String): String {
            return try {
                num.toDouble().toInt().toString()
            } catch (e: java.lang.Exception) {
                "0"
            }
        }
    }

    /**
     * Nothing is bound here, so the footer shows its layout as inflated.
     */
    class GroupFooter(v: View) : RecyclerView.ViewHolder(v) {

    }
    class ListBottom(v: View) : RecyclerView.ViewHolder(v) {
        //没有更多数据
        private val textView:TextView= v.findViewById(R.id.loaded_all)

        /**
         * A null content leaves the current text unchanged.
         */
        fun bindData(content:String?){
            if (content!=null){
            textView.setText(content)
            }
        }
    }

    class GroupHeader(v:View):RecyclerView.ViewHolder(v){
        private val map: ImageView =v.findViewById<ImageView>(R.id.map)

        /**
         * The click opens the map screen from the context passed in, not from the view's own
         * context.
         */
        fun bindData(context: Context){
            map.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    val intent = Intent(context, MarkerClusterActivity::class.java)
                    context.startActivity(intent)
                }
            })
        }
    }
}
