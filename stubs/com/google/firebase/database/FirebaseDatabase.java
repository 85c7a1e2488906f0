// Stand-in for Firebase Realtime Database (firebase-database, not served): a local tree kept as
// JSON in the app's files, at filesDir/firebase_database.json, so a run can read back what it wrote.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.Collections;

public final class FirebaseDatabase {
    static final String FILE_NAME = "firebase_database.json";

    private final File file;

    private FirebaseDatabase(File file) {
        this.file = file;
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return new FirebaseDatabase(new File(app.getApplicationContext().getFilesDir(), FILE_NAME));
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(file, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
