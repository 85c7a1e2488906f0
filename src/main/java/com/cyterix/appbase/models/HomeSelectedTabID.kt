/*
 * Shares the selected tab ID through LiveData; setSelectedButton sets it synchronously, so it must
 * be called on the main thread.
 */
package com.cyterix.appbase.models

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeSelectedTabID : ViewModel() {
    val selectedItemID = MutableLiveData<String>()

    fun setSelectedButton(selectedID: String) {
        selectedItemID.value = selectedID
    }
}
