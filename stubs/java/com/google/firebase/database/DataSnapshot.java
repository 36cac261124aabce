// Stands in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): the value at a path
// when the event was made.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    // a String, Boolean or Number as written, or a fresh HashMap of them, or null
    public Object getValue() {
        return open(value);
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        path = FirebaseDatabase.join("", path);
        return new DataSnapshot(FirebaseDatabase.key(path), FirebaseDatabase.get(value, path));
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }

    private static Object open(Object value) {
        if (!(value instanceof Map))
            return value;
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
            map.put((String) e.getKey(), open(e.getValue()));
        return map;
    }
}
