/*
 * Stand-in for the Firebase Realtime Database client's Query: a location in the in-process
 * database, optionally narrowed to the direct children whose given child equals a value.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/** An immutable description of which children of a location a listener wants. */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final List<String> orderByPath;
    private final boolean filtered;
    private final String equalToValue;

    Query(FirebaseDatabase database, List<String> path, List<String> orderByPath, boolean filtered,
          String equalToValue) {
        this.database = database;
        this.path = path;
        this.orderByPath = orderByPath;
        this.filtered = filtered;
        this.equalToValue = equalToValue;
    }

    /** Children stay in key order; the child path is what a later equalTo compares. */
    public Query orderByChild(String childPath) {
        List<String> parsed = FirebaseDatabase.parsePath(childPath);
        if (parsed.isEmpty()) {
            throw new IllegalArgumentException("orderByChild needs a child path");
        }
        return new Query(database, path, parsed, false, null);
    }

    /** Keeps only the children whose ordered-by child is equal to the value. */
    public Query equalTo(String value) {
        if (orderByPath == null) {
            throw new IllegalStateException("call orderByChild before equalTo");
        }
        return new Query(database, path, orderByPath, true, value);
    }

    /**
     * Reports every child that matches now with onChildAdded, then each later addition, change
     * or removal among the matching children. All calls arrive on the main thread.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Objects.requireNonNull(listener, "listener");
        database.addListener(this, listener);
        return listener;
    }

    /** Detaches the listener from this query (and from equal queries); pending calls are dropped. */
    public void removeEventListener(ChildEventListener listener) {
        Objects.requireNonNull(listener, "listener");
        database.removeListener(this, listener);
    }

    /** Reports the value now, then again each time it changes; on the main thread. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Objects.requireNonNull(listener, "listener");
        database.addListener(this, listener, false);
        return listener;
    }

    /** Reports the value now, once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Objects.requireNonNull(listener, "listener");
        database.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        Objects.requireNonNull(listener, "listener");
        database.removeListener(this, listener);
    }

    /** The value a value listener sees: the node, or only its matching children when filtered. */
    Object value(Object node) {
        if (!filtered) {
            return node;
        }
        Map<String, Object> selected = select(node);
        return selected.isEmpty() ? null : java.util.Collections.unmodifiableMap(selected);
    }

    /** Returns the matching direct children of the node, sorted by key. */
    Map<String, Object> select(Object node) {
        Map<String, Object> selected = FirebaseDatabase.newBranch();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                if (matches(entry.getValue())) {
                    selected.put((String) entry.getKey(), entry.getValue());
                }
            }
        }
        return selected;
    }

    private boolean matches(Object child) {
        if (!filtered) {
            return true;
        }
        Object value = child;
        for (String segment : orderByPath) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(segment) : null;
        }
        return Objects.equals(value, equalToValue);
    }

    boolean sameSpec(Query other) {
        return path.equals(other.path)
                && Objects.equals(orderByPath, other.orderByPath)
                && filtered == other.filtered
                && Objects.equals(equalToValue, other.equalToValue);
    }
}
