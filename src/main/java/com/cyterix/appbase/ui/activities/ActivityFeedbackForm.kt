package com.cyterix.appbase.ui.activities

import android.os.Bundle
import com.cyterix.appbase.R
import com.cyterix.baseui.customviews.MButton

/**
 * Free-text feedback: the message and an optional e-mail go to the realtime database through
 * FeedbackSubmitClickListener.
 */
class ActivityFeedbackForm : AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_form)
        setStatusBarColor(getColorFromRes(R.color.home_activity_title_bar))

        findViewById<MButton>(R.id.btnSubmit).setOnClickListener(FeedbackSubmitClickListener(this))
    }
}
