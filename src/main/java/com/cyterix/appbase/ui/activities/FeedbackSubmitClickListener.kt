/*
 * Handles the feedback form's submit button. It trims the entered text and checks it for length
 * and network access, then shows a success toast. Next it launches FeedbackSubmitCoroutine on the
 * IO dispatcher with the email and content. Each failure path hides the keyboard and shows a
 * snackbar instead.
 */
package com.cyterix.appbase.ui.activities

import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import com.cyterix.appbase.R
import com.cyterix.baseui.customviews.MButton
import com.cyterix.baseui.customviews.MEditText
import com.cyterix.common.HardWareUtils
import com.cyterix.common.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FeedbackSubmitClickListener(val form: ActivityFeedbackForm) : View.OnClickListener {
    override fun onClick(v: View?) {
        val content = form.findViewById<MEditText>(R.id.etContent).text.toString().trim()
        // After trimming, fewer than 10 characters is rejected. For example "  hello  " trims to 5
        // characters, which shows the minimum-length warning.
        if (content.isEmpty() || content.length < 10) {
            HardWareUtils.hideKeyBoard(form.findViewById<MEditText>(R.id.etContent));
            Snackbar.make(form.findViewById<MButton>(R.id.btnSubmit), R.string.feedback_min_char_warning, Snackbar.LENGTH_SHORT)
                .show()
        } else if(!NetworkUtils.isNetworkAvailable(form.applicationContext)){
            HardWareUtils.hideKeyBoard(form.findViewById<MEditText>(R.id.etContent));
            Snackbar.make(form.findViewById<MButton>(R.id.btnSubmit), R.string.no_internet, Snackbar.LENGTH_SHORT)
                .show()
        } else {
            // The toast is shown before the coroutine starts, so it does not wait on the send's
            // outcome.
            Toast.makeText(
                form.applicationContext, R.string.feedback_submit_success,
                Toast.LENGTH_LONG
            ).show()

            // The email is passed as typed and trimmed, and it may be empty.
            val email = form.findViewById<MEditText>(R.id.etEmail).text.toString().trim()
            HardWareUtils.hideKeyBoard(form.findViewById<MEditText>(R.id.etContent));
            // GlobalScope keeps the send running after form.finish() below closes the activity.
            GlobalScope.launch(
                Dispatchers.IO,
                block = FeedbackSubmitCoroutine(this, email, content)
            )

            form.finish()

        }
    }
}
