/*
 * Holds one page type string in LiveData for observers; setPageType assigns value directly, so it
 * must be called on the main thread.
 */
package com.cyterix.appbase.ui

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Home Screen model view
 */
class HomeMainModelView(application: Application) : AndroidViewModel(application) {
    val pageTypeLiveData = MutableLiveData<String>()

    fun setPageType(pageType: String) {
        pageTypeLiveData.value = pageType
    }
}
