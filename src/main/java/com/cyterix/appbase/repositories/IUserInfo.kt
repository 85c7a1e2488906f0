/*
 * Declares calls keyed by a user id string; sendFeedback also takes an e-mail address and the
 * feedback text.
 */
package com.cyterix.appbase.repositories

/**
 * Remote store of user records and feedback.
 */
interface IUserInfo {
    fun updateUserID(userID: String, extraParams: HashMap<String, String>)
    fun updateValues(userID: String, extraParams: HashMap<String, String>)
    fun updateUserName(userID: String, userName: String)
    fun sendFeedback(userID: String, emailAddress: String, feedback: String)
}
