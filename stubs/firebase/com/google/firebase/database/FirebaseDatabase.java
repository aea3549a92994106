/*
 * Stand-in for the Firebase Realtime Database client: an in-process database holding one tree of
 * values (maps of maps with String/Long/Double/Boolean/List leaves) that lives only as long as the
 * process. Nothing is sent over the network. Child and value listeners are called on the Android main
 * thread. Children are kept in Firebase's key order: keys that are 32-bit integers first, by value,
 * then the other keys as text.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

    /** Firebase's key order: integer keys first (by value), then the rest as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private long lastPushTime;
    private final int[] lastRandom = new int[12];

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

    /** The database of the given app: there is only the default one. */
    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return getInstance();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, parsePath(path));
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    static <V> TreeMap<String, V> newBranch() {
        return new TreeMap<>(KEY_ORDER);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    /**
     * A new child key as push() makes it: 8 characters of the time in ms, then 12 random ones
     * (raised by one when the time repeats), so keys made later sort later.
     */
    synchronized String newPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            for (; i >= 0 && lastRandom[i] == 63; i--) {
                lastRandom[i] = 0;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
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
        Registration registration = new ChildRegistration(query, listener);
        registrations.add(registration);
        registration.refresh();
    }

    /** A value listener; a single one is told the present value once and then dropped. */
    synchronized void addListener(Query query, ValueEventListener listener, boolean single) {
        Registration registration = new ValueRegistration(query, listener);
        if (!single) {
            registrations.add(registration);
        }
        registration.refresh();
    }

    synchronized void removeListener(Query query, Object listener) {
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
        Map<String, Object> children = newBranch();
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

    /** One listener attached to one query. */
    private abstract static class Registration {
        final Query query;
        final Object listener;
        volatile boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Posts what changed since the last call. */
        abstract void refresh();
    }

    /** A value listener; remembers the value it was last told. */
    private final class ValueRegistration extends Registration {
        private boolean told;
        private Object last;

        ValueRegistration(Query query, ValueEventListener listener) {
            super(query, listener);
        }

        @Override
        void refresh() {
            Object current = query.value(valueAt(query.path));
            if (told && Objects.equals(current, last)) {
                return;
            }
            told = true;
            last = current;
            DataSnapshot snapshot = new DataSnapshot(query.path.isEmpty() ? null
                    : query.path.get(query.path.size() - 1), current);
            postToMainThread(() -> {
                if (active) {
                    ((ValueEventListener) listener).onDataChange(snapshot);
                }
            });
        }
    }

    /** A child listener; remembers the children it has been told about. */
    private final class ChildRegistration extends Registration {
        private Map<String, Object> seen = Collections.emptyMap();

        ChildRegistration(Query query, ChildEventListener listener) {
            super(query, listener);
        }

        /** Compares the matching children now with those last seen and posts the differences. */
        @Override
        void refresh() {
            ChildEventListener listener = (ChildEventListener) this.listener;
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
