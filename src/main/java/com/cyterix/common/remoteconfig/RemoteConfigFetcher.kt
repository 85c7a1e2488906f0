package com.cyterix.common.remoteconfig

import android.content.Context
import androidx.annotation.XmlRes
import com.cyterix.common.utils.SingletonHolder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.xmlpull.v1.XmlPullParser

/**
 * Process-wide reader of remote config values. The defaults come from the XML resource of the
 * first RemoteConfigInitData, a defaultsMap of entry/key/value elements.
 */
class RemoteConfigFetcher private constructor(initData: RemoteConfigInitData) {

    class RemoteConfigInitData(val context: Context, @XmlRes val xmlRes: Int)

    companion object : SingletonHolder<RemoteConfigFetcher, RemoteConfigFetcher.RemoteConfigInitData>(::RemoteConfigFetcher)

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    init {
        remoteConfig.setDefaultsAsync(readDefaults(initData.context, initData.xmlRes))
    }

    /**
     * Starts a fetch of the server values and reads the key from the values activated so far,
     * the default when the server has none.
     */
    fun getLong(key: String): Long {
        remoteConfig.fetchAndActivate()
        return remoteConfig.getLong(key)
    }

    private fun readDefaults(context: Context, @XmlRes xmlRes: Int): Map<String, Any> {
        val defaults = HashMap<String, Any>()
        val parser = context.resources.getXml(xmlRes)
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value") value = parser.text.trim()
                XmlPullParser.END_TAG -> {
                    tag = null
                    if (parser.name == "entry") {
                        if (key != null && value != null) defaults[key] = value
                        key = null
                        value = null
                    }
                }
            }
        }
        parser.close()
        return defaults
    }
}
