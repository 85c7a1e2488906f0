package com.cyterix.common.utils

import java.io.File

object FileUtils {

    /**
     * Replaces the file's content with the string, written as UTF-8. A null string writes nothing
     * and leaves the file as it was.
     */
    fun writeStringAsFile(content: String?, file: File) {
        if (content == null) return
        file.writeText(content)
    }
}
