/*
 * Keeps the user ID in SharedPrefUtil and mirrors it, along with device context and push token,
 * into a realtime database through RealTimeHelper. The database root is scoped to the app group
 * from resources. updateUserID has to store an ID first, because updateContext and updatePushToken
 * read the stored ID and return without writing when it is null or empty.
 */
package com.cyterix.appbase.repositories

import android.content.Context
import com.cyterix.appbase.R
import com.cyterix.appbase.db.SharedPrefUtil
import com.cyterix.appbase.repositories.firebase.RealTimeHelper
import com.cyterix.common.logging.Logger
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

class UserInfoClient (private val context: Context) {
    interface UserInfoUpdateListener {
        fun onUserIdUpdated(userID: String)
        fun onUserNameUpdated(userID: String, userName: String)
    }
    private val TAG = UserInfoClient::class.java.simpleName
    private val scope: CoroutineScope
    private val dispatcher: ExecutorCoroutineDispatcher
    private val userInfoClient: RealTimeHelper
    init {
        dispatcher =  Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        scope = CoroutineScope(dispatcher)
        // The path root comes from the realtime_database_app_group string resource, and
        // RealTimeHelper falls back to the database root when it is empty.
        userInfoClient = RealTimeHelper(context, context.getString(R.string.realtime_database_app_group))
    }
    fun updateUserID(userID: String) {
        // When the ID matches the stored one nothing is written, so attributes are pushed only
        // when the ID changes. updateContext refreshes them for the same ID.
        if(SharedPrefUtil.getUserID(context) == userID) {
            Logger.d(TAG, "Same user $userID" )
            return
        }
        // The ID is saved locally before the remote write, so later calls find it even while the
        // database write is still pending.
        SharedPrefUtil.setUserID(context, userID)
        val attributes = ContextCollector.getAttributes(context)
        userInfoClient.updateUserID(userID, attributes)
    }
    fun updateContext() {
        val userID = SharedPrefUtil.getUserID(context)
        // A null or empty ID means updateUserID has not stored one yet.
        if(userID == null || userID.isEmpty()) {
            Logger.e(TAG, "Not registered")
            return
        }
        val attributes = ContextCollector.getAttributes(context)
        userInfoClient.updateUserID(userID, attributes)
    }
    fun updatePushToken(newToken: String) {
        val userID = SharedPrefUtil.getUserID(context)
        if(userID == null || userID.isEmpty()) {
            Logger.e(TAG, "Not registered in update token")
            return
        }
        // Only the push_token child is written, and the other fields under the user node stay as
        // they are.
        val map = hashMapOf("push_token" to newToken)
        userInfoClient.updateValues(userID, map)
    }

    fun sendFeedback(emailAddress: String, feedback: String) {
        // The feedback is keyed by whatever user ID is currently stored.
        userInfoClient.sendFeedback(SharedPrefUtil.getUserID(context), emailAddress, feedback)
    }

}
