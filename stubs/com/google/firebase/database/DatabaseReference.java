/*
 * Stand-in for Firebase's DatabaseReference: a path into the tree of the FirebaseDatabase stand-in.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    /** The whole tree is local here, so there is nothing to keep in step. */
    public void keepSynced(boolean keepSynced) {
    }

    /** The listener gets this node's value on the main looper, and again after each write at, above or below it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(listener, path);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // This stub removes the listener whatever reference it was added at; Firebase removes it
        // only from the location it was registered on.
        database.removeListener(listener);
    }

    /** Replaces this node with a copy of the value: a Map for an object node, null to remove it. */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
