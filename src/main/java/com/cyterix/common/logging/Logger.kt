package com.cyterix.common.logging

import android.util.Log

/**
 * Thin wrapper over android.util.Log. A null message is logged as "null", since Log rejects a
 * null message.
 */
object Logger {

    fun d(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
