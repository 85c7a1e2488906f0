/*
 * Publishes a counter as a string, incremented on each updateValue call, which must run on the
 * main thread.
 */
package com.cyterix.appbase.models

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeInfoViewModel : ViewModel() {
    val goldRate = MutableLiveData<String>()
    private var tempCount = 0

    fun updateValue() {
        goldRate.setValue((++tempCount).toString())
    }
}
