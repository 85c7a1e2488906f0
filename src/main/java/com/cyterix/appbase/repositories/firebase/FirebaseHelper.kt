package com.cyterix.appbase.repositories.firebase

import android.content.Context
import com.google.firebase.FirebaseApp

object FirebaseHelper {
    /**
     * The default app, set up on the first call and handed back by later ones.
     */
    fun getFirebaseApp(context: Context): FirebaseApp {
        return FirebaseApp.initializeApp(context.applicationContext)!!
    }
}
