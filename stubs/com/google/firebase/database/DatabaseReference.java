// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the local JSON tree of
// FirebaseDatabase; setValue writes at that path (below the root), making the parents it needs,
// and null removes.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class DatabaseReference {
    private static final Object LOCK = new Object();

    private final File file;
    private final List<String> path;

    DatabaseReference(File file, List<String> path) {
        this.file = file;
        this.path = path;
    }

    /**
     * Keys are not checked here, unlike Firebase, which throws on keys holding . # $ [ or ].
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(file, childPath);
    }

    /**
     * Writes the file at once and returns a completed task, whereas Firebase completes the task
     * only after the server has accepted the write.
     */
    public Task<Void> setValue(Object value) {
        try {
            synchronized (LOCK) {
                JSONObject root = file.exists()
                        ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        : new JSONObject();
                JSONObject node = root;
                for (String key : path.subList(0, path.size() - 1)) {
                    JSONObject next = node.optJSONObject(key);
                    if (next == null) {
                        next = new JSONObject();
                        node.put(key, next);
                    }
                    node = next;
                }
                String last = path.get(path.size() - 1);
                if (value == null) {
                    node.remove(last);
                } else {
                    node.put(last, value);
                }
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), root.toString(2).getBytes(StandardCharsets.UTF_8));
            }
            return Tasks.forResult(null);
        } catch (JSONException | IOException e) {
            return Tasks.forException(e);
        }
    }
}
