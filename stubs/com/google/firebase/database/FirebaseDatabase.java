/*
 * Stand-in for the Firebase Realtime Database client, which can't be had here. It holds one tree
 * in the process, first read from stubs/firebase-database.json, and calls its listeners on the
 * main looper. Nothing is sent to or read from the Firebase service.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final String DATA_FILE = "stubs/firebase-database.json";

    /** Firebase's order of children: keys that are 32-bit integers first, by value, then the rest. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = index(a);
            Integer y = index(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            return x != null ? -1 : y != null ? 1 : a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    /** An object node is a TreeMap that is not changed once in the tree: a write copies the nodes on its path. */
    private Object root;
    private final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            Object root = null;
            try {
                String json = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
                root = tree(new JSONObject(json));
            } catch (IOException | JSONException e) {
                Log.e("FirebaseDatabase", "Could not read " + DATA_FILE + ", starting empty.", e);
            }
            instance = new FirebaseDatabase(root);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void write(List<String> path, Object value) {
        root = write(root, path, 0, tree(value));
        for (Map.Entry<ValueEventListener, List<String>> entry : listeners.entrySet()) {
            List<String> at = entry.getValue();
            int common = Math.min(at.size(), path.size());
            if (at.subList(0, common).equals(path.subList(0, common))) {
                // Every write on a shared path notifies the listener, even when its node's value
                // did not change; Firebase sends no value event when the data stays the same.
                deliver(entry.getKey());
            }
        }
    }

    void addListener(ValueEventListener listener, List<String> path) {
        listeners.put(listener, path);
        deliver(listener);
    }

    void removeListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /** Hands the listener its node's value on the main looper, unless it was removed by then. */
    private void deliver(final ValueEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<String> path = listeners.get(listener);
                if (path != null) {
                    listener.onDataChange(new DataSnapshot(read(path)));
                }
            }
        });
    }

    private static Object write(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(depth);
        Object child = write(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Turns a Map or JSONObject into a tree node; an empty object, like null, is no node at all. */
    private static Object tree(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.opt(key));
            }
            value = map;
        }
        if (!(value instanceof Map)) {
            // Numbers keep the type the JSON parser or caller gave, such as Integer, where
            // Firebase returns Long or Double; a List or JSONArray stays a single leaf, where
            // Firebase stores an array as children keyed "0", "1" and so on.
            return value == JSONObject.NULL ? null : value;
        }
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = tree(entry.getValue());
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static Integer index(String key) {
        try {
            Integer number = Integer.valueOf(key);
            return number.toString().equals(key) ? number : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
