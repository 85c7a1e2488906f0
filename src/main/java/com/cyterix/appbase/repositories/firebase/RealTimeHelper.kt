/*
 * Implements IUserInfo on Firebase Realtime Database: each method builds a path under a root
 * reference and writes each value with setValue, without waiting for or checking the result. The
 * root is the appID child when one is given, otherwise the database root, on the FirebaseApp
 * supplied by FirebaseHelper. User fields live at Users/userID/key, and feedback lives under the
 * feedback table per user, with one random child per message.
 */
package com.cyterix.appbase.repositories.firebase

import android.content.Context
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.cyterix.appbase.repositories.IUserInfo
import java.util.UUID

class RealTimeHelper(private val context: Context, private val appID: String?) : IUserInfo {
    private val TAG = RealTimeHelper::class.java.simpleName

    private val DB_TABLE_USERS = "Users"
    private val DB_TABLE_FEEDBACK = "SimplyEmi_Feedback"

    private val KEY_USER_COLUMN_USER_NAME = "name"
    private val KEY_USER_FEEDBACK_COLUMN_EMAIL = "email"
    private val KEY_USER_FEEDBACK_COLUMN_MESSAGE = "message"

    private var database: FirebaseDatabase
    private var reference: DatabaseReference

    init {
        database = FirebaseDatabase.getInstance(FirebaseHelper.getFirebaseApp(context))
        // For example, appID "groupA" makes writes land at groupA/Users/..., while a null or empty
        // appID writes to Users/... at the top level.
        reference = if(appID == null || appID.isEmpty()) {
            database.reference
        } else {
            database.getReference(appID)
        }
    }

    override fun updateUserID(userID: String, extraParams: HashMap<String, String>) {
        val myRef = reference.child(DB_TABLE_USERS).child(userID)
        // This mutates the caller's map by adding "id", so the record carries its own key, and any
        // existing "id" entry is overwritten.
        extraParams["id"] = userID
        for (key in extraParams.keys) {
            val dbChildRef = myRef.child(key)
            // There is one setValue per key, so the fields are separate writes rather than one
            // atomic update, and children not in the map are kept.
            dbChildRef.setValue(extraParams[key])
        }
    }
    /**
     * Same writes as updateUserID but without adding the id field.
     */
    override fun updateValues(userID: String, extraParams: HashMap<String, String>) {
        val myRef = reference.child(DB_TABLE_USERS).child(userID)
        for (key in extraParams.keys) {
            val dbChildRef = myRef.child(key)
            dbChildRef.setValue(extraParams[key])
        }
    }
    override fun updateUserName(userID: String, userName: String) {
        val myRef = reference.child(DB_TABLE_USERS).child(userID)
        myRef.child(KEY_USER_COLUMN_USER_NAME).setValue(userName)
    }
    override fun sendFeedback(userID: String, emailAddress: String, feedback: String) {
        val myRef = reference.child(DB_TABLE_FEEDBACK).child(userID)
        // A random UUID gives each submission its own child, so repeated feedback from one user
        // does not overwrite earlier messages.
        val id = UUID.randomUUID().toString()
        myRef.child(id).child(KEY_USER_FEEDBACK_COLUMN_EMAIL).setValue(emailAddress)
        myRef.child(id).child(KEY_USER_FEEDBACK_COLUMN_MESSAGE).setValue(feedback)
    }

    /**
     * Returns the value for the key, or "" when the map is null or lacks that key.
     */
    private fun getStringFrom(map: HashMap<String, String>?, key: String?): String {
        if(map!=null) {
            val value = map[key]
            if(value != null) {
                return value
            }
        }
        return ""
    }
    /**
     * A null map counts as size 0.
     */
    private fun getSizeOf(map: HashMap<String, String>?): Int {
        if(map != null) {
            return map.size
        }
        return 0
    }
}
