/*
 * Gathers app-wide fixed names: file names for saved and shared images, a package-based authority
 * string, the app id and a storage location.
 */
package com.cyterix.appbase

import android.content.Context

object Constants {

    object IMAGE_PATH {
        val IMAGES_FOLDER_NAME = "images"
        val SCREENSHOT_FILE_NAME = "game_share_screenshot.png"
        val PROFILE_PHOTO_NAME = "profile_photo.png"
        val PROFILE_PHOTO_FRAME = "profile_frame.png"
        val CUSTOM_GAME_BG_IMAGE = "custom_game_bg.jpg"

        fun getAuthority(context: Context): String {
            // For package com.example this gives com.example.share.image.
            return context.packageName + ".share.image"
        }
    }

    const val APP_ID = "bharath_bank"
    val FIREBASE_STORAGE_LOCATION = "gs://your-firebase-project-id.appspot.com/"
}
