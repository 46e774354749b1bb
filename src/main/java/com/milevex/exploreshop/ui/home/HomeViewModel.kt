package com.milevex.exploreshop.ui.home

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.milevex.exploreshop.audio.loadRecordsFromHomeDB
import com.milevex.exploreshop.common.DLog
import com.milevex.exploreshop.ui.home.ui.HomeAdapter

class HomeViewModel : ViewModel() {
    private val _files = MutableLiveData<ArrayList<HomeAdapter.DataItem>>()
    val files: LiveData<ArrayList<HomeAdapter.DataItem>> = _files

    fun loadRecordings(context: Context) {
        DLog.log (javaClass)
        // postValue lets the callback run on any thread; if several values are posted before the
        // main thread runs, only the last is delivered.
        loadRecordsFromHomeDB(context) { items ->
            _files.postValue(items)
        }
    }
}
