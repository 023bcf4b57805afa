/*
 * Stand-in for Firebase Realtime Database (a server that can't be had here): a small working
 * in-memory database kept in this process. Only the members that the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The tree: a node is a leaf value or a TreeMap of its children. */
    private final Map<String, Object> root = newNode();
    private final List<Object[]> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        // Needs no FirebaseApp here, unlike Firebase, whose getInstance throws
        // IllegalStateException when the default app was not initialized.
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        // The path is not checked, unlike Firebase, which throws DatabaseException for a path
        // holding '.', '#', '$', '[' or ']'.
        return new DatabaseReference(this, path);
    }

    /** Children ordered as Firebase orders keys: whole numbers first, by value, then the rest as text. */
    static Map<String, Object> newNode() {
        return new TreeMap<>((a, b) -> {
            boolean na = a.matches("\\d{1,9}"), nb = b.matches("\\d{1,9}");
            if (na && nb) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            return na != nb ? (na ? -1 : 1) : a.compareTo(b);
        });
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        synchronized (this) {
            String[] keys = path.split("/");
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                Object child = node.get(keys[i]);
                if (!(child instanceof Map)) node.put(keys[i], child = newNode());
                node = (Map<String, Object>) child;
            }
            Object stored = store(value);
            if (stored == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], stored);
        }
        // Every listener at, above or below the path is told, even when its value did not change,
        // unlike Firebase, which raises no event for an unchanged value.
        for (Object[] l : new ArrayList<>(listeners)) {
            String at = (String) l[0];
            if ((at + "/").startsWith(path + "/") || (path + "/").startsWith(at + "/"))
                deliver(at, (ValueEventListener) l[1]);
        }
    }

    /** A Map or List value is kept as children ("0", "1", ... for a List); any other value as a leaf. */
    private static Object store(Object value) {
        if (!(value instanceof Map) && !(value instanceof List)) return value;
        Map<String, Object> node = newNode();
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) node.put(Integer.toString(i), store(list.get(i)));
        } else {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) node.put(e.getKey().toString(), store(e.getValue()));
        }
        node.values().removeIf(java.util.Objects::isNull);
        return node.isEmpty() ? null : node;
    }

    void listen(String path, ValueEventListener listener, boolean keep) {
        if (keep) listeners.add(new Object[]{path, listener});
        deliver(path, listener);
    }

    void unlisten(String path, ValueEventListener listener) {
        listeners.removeIf(l -> l[0].equals(path) && l[1] == listener);
    }

    /** Hands the value now at path to the listener on the main thread, as Firebase does. */
    private void deliver(final String path, final ValueEventListener listener) {
        final Object value = read(path);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), value));
            }
        });
    }
}
