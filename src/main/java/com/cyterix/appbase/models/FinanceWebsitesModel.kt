/*
 * Exposes saved website links, grouped under headings, through websiteListLiveData, backed by a
 * Room DAO. getWebsites reads the group rows, attaches each group's children and posts the list.
 * addGroup, addItem and delete each write on an IO coroutine and then call getWebsites, so
 * observers get a fresh list after every change.
 */
package com.cyterix.appbase.models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cyterix.appbase.db.AppRoomDatabase
import com.cyterix.appbase.db.WebsitesDataObject
import com.cyterix.common.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FinanceWebsitesModel (application: Application) :AndroidViewModel(application) {
    val websiteListLiveData = MutableLiveData<ArrayList<WebsitesDataObject>>()

    public fun getWebsites(){
        GlobalScope.launch(Dispatchers.IO) {
            var db = AppRoomDatabase.getDatabase(getApplication<Application>())
            val websitesDAO = db?.getWebsitesDAO()
            var groupList = websitesDAO?.getGroups()

            // If the database or DAO is null, nothing is posted and observers keep their previous
            // list.
            if (groupList != null){
                for (group in groupList){
                    // Children are looked up by the group's site_id, which addItem receives as
                    // groupId.
                    group.children = websitesDAO!!.getChildren(group.site_id)
                }
                var websiteList : ArrayList<WebsitesDataObject> = groupList as ArrayList<WebsitesDataObject>
                websiteListLiveData.postValue(websiteList)
            }


            Logger.d("Fin","groups list = "+groupList)
        }
    }

    fun addGroup(groupName: String) {
        GlobalScope.launch(Dispatchers.IO) {
            var db = AppRoomDatabase.getDatabase(getApplication<Application>())
            // A group is stored as a WebsitesDataObject row with an empty url and description, and
            // -1 in the position where addItem puts the parent group id.
            var group = WebsitesDataObject(0,groupName,"","",-1)
            db?.getWebsitesDAO()?.insert(group)
            // This runs after the insert has completed in the same coroutine, so the reload sees
            // the new row.
            getWebsites()
            }
        }

    fun addItem(name: String, url: String, description: String, groupId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val db = AppRoomDatabase.getDatabase(getApplication<Application>())
            val item = WebsitesDataObject(0, name, url, description, groupId)
            db?.getWebsitesDAO()?.insert(item)
            getWebsites()
        }
    }


    fun delete(id: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            var db = AppRoomDatabase.getDatabase(getApplication<Application>())
            db?.getWebsitesDAO()?.delete(id)
            getWebsites()
        }
    }
}
