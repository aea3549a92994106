/*
 * Stand-in for the Firebase Realtime Database client: an in-process database holding one tree of
 * values (maps of maps with String/Long/Double/Boolean/List leaves) that lives only as long as the
 * process. Nothing is sent over the network. Child listeners are called on the Android main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The process-wide database. Branches are unmodifiable maps that are copied along the written path
 * on every write, so a snapshot can keep a reference to a node without copying it.
 */
public final class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree: null when empty, otherwise an unmodifiable sorted map. */
    private Object root;

    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, parsePath(path));
    }

    /** Splits "a/b/c" into its segments; empty segments are dropped, so "/a//b/" is "a/b". */
    static List<String> parsePath(String path) {
        Objects.requireNonNull(path, "path");
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            for (char c : new char[]{'.', '#', '$', '[', ']'}) {
                if (segment.indexOf(c) >= 0) {
                    throw new IllegalArgumentException("Invalid path segment '" + segment + "' in " + path);
                }
            }
            segments.add(segment);
        }
        return Collections.unmodifiableList(segments);
    }

    /** Stores a tree value (already converted; null removes) at the path and notifies listeners. */
    synchronized void write(List<String> path, Object value) {
        root = replace(root, path, 0, value);
        for (Registration registration : registrations) {
            if (isPrefix(registration.query.path, path) || isPrefix(path, registration.query.path)) {
                registration.refresh();
            }
        }
    }

    synchronized void addListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        registration.refresh();
    }

    synchronized void removeListener(Query query, ChildEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.sameSpec(query)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    private Object valueAt(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    private static Object replace(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> children = new TreeMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(depth);
        Object child = replace(children.get(key), path, depth + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : Collections.unmodifiableMap(children);
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** One listener attached to one query; remembers the children it has been told about. */
    private final class Registration {
        final Query query;
        final ChildEventListener listener;
        volatile boolean active = true;
        private Map<String, Object> seen = Collections.emptyMap();

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Compares the matching children now with those last seen and posts the differences. */
        void refresh() {
            Map<String, Object> current = query.select(valueAt(query.path));
            for (Map.Entry<String, Object> entry : seen.entrySet()) {
                if (!current.containsKey(entry.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                    postToMainThread(() -> {
                        if (active) {
                            listener.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            String previousKey = null;
            for (Map.Entry<String, Object> entry : current.entrySet()) {
                String key = entry.getKey();
                DataSnapshot snapshot = new DataSnapshot(key, entry.getValue());
                String previous = previousKey;
                if (!seen.containsKey(key)) {
                    postToMainThread(() -> {
                        if (active) {
                            listener.onChildAdded(snapshot, previous);
                        }
                    });
                } else if (!seen.get(key).equals(entry.getValue())) {
                    postToMainThread(() -> {
                        if (active) {
                            listener.onChildChanged(snapshot, previous);
                        }
                    });
                }
                previousKey = key;
            }
            seen = current;
        }
    }
}
