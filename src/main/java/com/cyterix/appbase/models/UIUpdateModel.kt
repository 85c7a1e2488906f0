/*
 * Broadcasts the EMI full-screen open and close events through LiveData. postValue lets any thread
 * send them, but rapid posts can merge so that only the last one is seen.
 */
package com.cyterix.appbase.models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class UIUpdateModel(application: Application) : AndroidViewModel(application) {
    val emiUIUpdateLiveData = MutableLiveData<EMI_UI_EVENT>()
    enum class EMI_UI_EVENT{
        FULL_SCREEN_OPEN,
        FULL_SCREEN_CLOSED
    }
    fun notifyEmiUIEvent(event: EMI_UI_EVENT){
        emiUIUpdateLiveData.postValue(event)
    }
}
