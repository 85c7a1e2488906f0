package com.cyterix.appbase.ui.activities

import com.cyterix.appbase.repositories.UserInfoClient
import kotlinx.coroutines.CoroutineScope

/**
 * The block FeedbackSubmitClickListener launches. The application context is taken now, since the
 * form finishes before the block runs.
 */
internal fun FeedbackSubmitCoroutine(
    clickListener: FeedbackSubmitClickListener,
    email: String,
    content: String
): suspend CoroutineScope.() -> Unit {
    val context = clickListener.form.applicationContext
    return {
        UserInfoClient(context).sendFeedback(email, content)
    }
}
