package com.cyterix.appbase.utils

import android.content.Context
import java.io.File

object FileUtils {

    /**
     * The news feed cache folder in the app's cache storage, created when missing.
     */
    fun getNewsFolder(context: Context): File {
        val folder = File(context.cacheDir, "news")
        folder.mkdirs()
        return folder
    }
}
