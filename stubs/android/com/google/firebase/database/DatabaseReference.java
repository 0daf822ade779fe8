// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseReference (no
// registry serves it): one in-memory tree of values for the process. Objects are stored as maps of
// their fields; child listeners of the parent path are called on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

public class DatabaseReference {
    private static final TreeMap<String, Object> ROOT = new TreeMap<>();
    private static final Map<String, List<ChildEventListener>> LISTENERS = new HashMap<>();
    private static long lastPushTime;
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Firebase rejects segments containing '.', '#', '$', '[' or ']', but this stub accepts any
     * segment.
     */
    public DatabaseReference child(String pathString) {
        StringBuilder b = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(part);
        }
        return new DatabaseReference(b.toString());
    }

    /**
     * Firebase push IDs are 20 characters of timestamp and random text. Here a key is a dash and
     * fifteen digits of milliseconds, raised by one when needed, so two pushes in millisecond 1000
     * get keys ending 1000 and 1001.
     */
    public DatabaseReference push() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return child(String.format(Locale.US, "-%015d", lastPushTime));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        if (value == null) return removeValue();
        TreeMap<String, Object> parent = node(parentPath(), true);
        String key = getKey();
        boolean existed = parent.containsKey(key);
        parent.put(key, toPlain(value));
        DataSnapshot snapshot = new DataSnapshot(key, parent.get(key));
        String previous = parent.lowerKey(key);
        // Firebase also tells listeners on every further ancestor that a child changed, but this
        // stub notifies only listeners on the direct parent.
        notifyParent(l -> {
            if (existed) l.onChildChanged(snapshot, previous);
            else l.onChildAdded(snapshot, previous);
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        TreeMap<String, Object> parent = node(parentPath(), false);
        String key = getKey();
        if (parent != null && parent.containsKey(key)) {
            DataSnapshot snapshot = new DataSnapshot(key, parent.remove(key));
            notifyParent(l -> l.onChildRemoved(snapshot));
        }
        return Tasks.forResult(null);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        LISTENERS.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
        TreeMap<String, Object> node = node(path, false);
        if (node != null) {
            for (Map.Entry<String, Object> e : node.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                String previous = node.lowerKey(e.getKey());
                post(() -> listener.onChildAdded(snapshot, previous));
            }
        }
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        List<ChildEventListener> listeners = LISTENERS.get(path);
        if (listeners != null) listeners.remove(listener);
    }

    private String parentPath() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> node(String nodePath, boolean create) {
        TreeMap<String, Object> node = ROOT;
        for (String part : nodePath.split("/")) {
            if (part.isEmpty()) continue;
            Object next = node.get(part);
            if (!(next instanceof TreeMap)) {
                if (!create) return null;
                next = new TreeMap<String, Object>();
                node.put(part, next);
            }
            node = (TreeMap<String, Object>) next;
        }
        return node;
    }

    private void notifyParent(Consumer<ChildEventListener> call) {
        List<ChildEventListener> listeners = LISTENERS.get(parentPath());
        if (listeners == null) return;
        for (ChildEventListener l : new ArrayList<>(listeners)) post(() -> call.accept(l));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Object toPlain(Object v) {
        if (v instanceof String || v instanceof Number || v instanceof Boolean) return v;
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) v) list.add(toPlain(o));
            return list;
        }
        TreeMap<String, Object> out = new TreeMap<>();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (e.getValue() != null) out.put(String.valueOf(e.getKey()), toPlain(e.getValue()));
            }
            return out;
        }
        // Firebase serializes objects through public fields and getters, whereas this stub reads
        // every non-static, non-transient, non-synthetic field directly, private ones included.
        for (Class<?> c = v.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                try {
                    f.setAccessible(true);
                    Object fieldValue = f.get(v);
                    if (fieldValue != null) out.put(f.getName(), toPlain(fieldValue));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }
}
