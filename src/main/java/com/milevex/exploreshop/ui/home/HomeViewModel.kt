/*
 * Holds the home list as LiveData; loadTasks gives loadHomeTasks a callback that posts each
 * delivered list with postValue, so it may arrive on any thread and observers still receive it on
 * the main thread.
 */
package com.milevex.exploreshop.ui.home

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.milevex.exploreshop.audio.loadHomeTasks
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.ui.home.ui.HomeAdapter

class HomeViewModel : ViewModel() {
    private val _tasks = MutableLiveData<ArrayList<HomeAdapter.DataItem>>()
    val tasks: LiveData<ArrayList<HomeAdapter.DataItem>> = _tasks

    fun loadTasks(context: Context) {
        DLog.log (javaClass)
        loadHomeTasks(context) { items ->
            _tasks.postValue(items)
        }
    }
}
