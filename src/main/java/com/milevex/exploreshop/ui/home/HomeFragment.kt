/*
 * Builds the home screen list, inflating its view only once and keeping it in rootView so a
 * recreated view reuses the same widgets, listeners and lateinit fields. Each onCreateView
 * observes the view model's tasks, then starts a background thread that waits 100 ms and asks the
 * view model to load. Results are copied into the shared tasks list that the adapter reads, the
 * adapter is told to rebind, and 500 ms later the runnable hides the spinner and either hides the
 * mask or shows the no-data text. The refresh callback of the behavior listener runs loadData
 * again, which ends in the same observer.
 */
package com.milevex.exploreshop.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milevex.exploreshop.R
import com.milevex.exploreshop.common.BehaviorListener
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.common.isNetworkAvailable
import com.milevex.exploreshop.common.setBehaviorListener
import com.milevex.exploreshop.ui.home.ui.HomeAdapter
import com.milevex.exploreshop.user.Constant
import com.milevex.exploreshop.user.cashmoney.SelectCityActivity

import kotlin.concurrent.thread

class HomeFragment : Fragment() {
    /**
     * Scoped to this fragment by viewModels(), so the loaded list outlives view recreation.
     */
    private val homeViewModel: HomeViewModel by viewModels()
    private lateinit var homeAdapter: HomeAdapter
    /**
     * Handed to HomeAdapter by reference; the observer changes it in place, and the adapter shows
     * changes only after notifyDataSetChanged.
     */
    private val tasks: ArrayList<HomeAdapter.DataItem> = ArrayList()
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var maskView: View
    private lateinit var loading: ProgressBar
    private lateinit var hint: TextView
    /**
     * Created on first use, which is in the observer on the main thread, so the no-argument
     * Handler binds to the main looper.
     */
    private val handler: Handler by lazy {
        Handler()
    }
    /**
     * Assigned only in setUpRunnable on the first onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var runnable: Runnable


    private var rootView: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the first call builds and wires views; later calls return the same rootView.
        if (rootView == null) {
            DLog.log("HomeFragment: fetch rootView from recreate ---> HomeFragment")
            rootView = inflater.inflate(R.layout.fragment_files, container, false)

            rootView!!.findViewById<ImageButton>(R.id.select_city).apply {
                setOnClickListener {
                    // Only this button clears the flag; the title click opens the same screen
                    // without touching it.
                    Constant.isChangePosition = false
                    val intent = Intent(this@HomeFragment.context, SelectCityActivity::class.java)
                    startActivity(intent)
                }
            }

            rootView!!.findViewById<TextView>(R.id.title_textView).apply {

                setOnClickListener {
                    val intent = Intent(this@HomeFragment.context, SelectCityActivity::class.java)
                    startActivity(intent)
                }
            }

            rootView!!.findViewById<TextView>(R.id.title_textView).apply {
                // Read once at inflation; since rootView is reused, a later onCreateView does not
                // refresh the title.
                text = Constant.city
            }

            recyclerView = rootView!!.findViewById(R.id.recycler_view)
            swipeRefreshLayout = rootView!!.findViewById(R.id.swipe_layout)
            maskView = rootView!!.findViewById(R.id.loading_mask)
            loading = rootView!!.findViewById(R.id.progress)
            hint = rootView!!.findViewById(R.id.loading_text)

            setUpRecyclerView()
            setUpRunnable()
        }



        // Tied to viewLifecycleOwner, so the observer from an earlier view is removed when that
        // view is destroyed; a new observer is sent the last stored list right away.
        homeViewModel.tasks.observe(viewLifecycleOwner) { items ->
            swipeRefreshLayout.isRefreshing = false

            // A null list keeps the previous items; without a network connection the list is
            // shown too, after a notice.
            items?.let {
                tasks.clear()
                tasks.addAll(items)
            }
            // Null when no activity is attached; the check below treats null like no network.
            val hasActiveNetworkConnection = activity?.let { isNetworkAvailable(it) }
            updateTaskList()
            // Posted again for every delivered list, so each update re-evaluates the mask after
            // 500 ms.
            handler.postDelayed(runnable, 500)
            if (hasActiveNetworkConnection != true) {
                Toast.makeText(activity,"请检查网络连接" , Toast.LENGTH_LONG).show()
            }
        }

        // Loading starts off the main thread; results come back through postValue in the view
        // model.
        thread {
            Thread.sleep(100)
            loadData()
        }
        val window = requireActivity().window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        return rootView!!
    }

    private fun setUpRecyclerView() {
        homeAdapter = HomeAdapter(activity, tasks)
        recyclerView.adapter = homeAdapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        recyclerView.setBehaviorListener(object : BehaviorListener {
            override fun refresh() {
                // Stops the indicator at once; the observer also clears it when data arrives.
                swipeRefreshLayout.isRefreshing = false
                loadData()
            }

            override fun loadMore() {
                // 定义当滚动到底部时的加载更多逻辑
                DLog.log("加载更多")
            }
        })
    }

    private fun setUpRunnable(){
        runnable = Runnable {
            loading.visibility = View.GONE
            // With no items the mask and hint stay visible and only their text changes; the
            // spinner is hidden either way.
            if (tasks.isEmpty()) {
                hint.text = getString(R.string.no_data)
            } else {
                hint.visibility = View.GONE
                maskView.visibility = View.GONE
            }
        }
    }

    private fun loadData() {
        // When detached nothing is loaded, so the observer and runnable do not run for this
        // request.
        activity?.let { homeViewModel.loadTasks(it) }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateTaskList() {
        homeAdapter.notifyDataSetChanged()
    }

}
