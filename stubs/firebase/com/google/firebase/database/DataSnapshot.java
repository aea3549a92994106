/*
 * Stand-in for the Firebase Realtime Database client's DataSnapshot: an unchanging copy of one
 * node of the in-process database as it was when an event happened.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The key and value of one node at one moment. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The raw value: a Map for a branch, otherwise String, Long, Double, Boolean or List. */
    public Object getValue() {
        return ValueMapper.copy(value);
    }

    /** Builds the value as the given class (through its no-arg constructor and setters/fields). */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromTree(value, valueType);
    }

    /** The node at the relative path below this one (it may not exist). */
    public DataSnapshot child(String path) {
        Object node = value;
        String key = this.key;
        for (String segment : FirebaseDatabase.parsePath(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            key = segment;
        }
        return new DataSnapshot(key, node);
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The direct children in key order; a leaf has none. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
