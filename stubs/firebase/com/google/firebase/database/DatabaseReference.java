/*
 * Stand-in for the Firebase Realtime Database client's DatabaseReference: a path in the
 * in-process database that can be written to, removed, or listened to as a query.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A location in the in-process database. */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, false, null);
    }

    /** The location below this one; the path may have several segments ("a/b"). */
    public DatabaseReference child(String pathString) {
        List<String> relative = FirebaseDatabase.parsePath(pathString);
        if (relative.isEmpty()) {
            throw new IllegalArgumentException("child needs a non-empty path");
        }
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(relative);
        return new DatabaseReference(database, Collections.unmodifiableList(childPath));
    }

    /**
     * Replaces the value here. Strings, numbers, booleans, maps and lists are stored as they are;
     * any other object is stored as a branch built from its public getters and fields. Null
     * removes the value.
     */
    public void setValue(Object value) {
        database.write(path, ValueMapper.toTree(value));
    }

    /** A new child with a fresh key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    /** The last segment of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void removeValue() {
        database.write(path, null);
    }
}
