// Stands in for Firebase Realtime Database (com.google.firebase:firebase-database), which can't be had
// here: one tree in memory per process (per Application). Writes are seen at once; listeners hear of them
// afterwards, on the main thread.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static FirebaseDatabase instance;
    private static long lastPush;
    private final Context app = AppContext.get();
    // Inner nodes are TreeMaps, leaves are what was written (String, Boolean, Number). A write copies the
    // maps along its path instead of changing them, so an old root still shows the tree before the write.
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || instance.app != AppContext.get())
            instance = new FirebaseDatabase();
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
        // the tree lives in memory only
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized void write(String path, Object value, Runnable done) {
        Object old = root;
        // Values other than maps are stored exactly as given here, whereas the real SDK turns a
        // bean or a list into child nodes.
        root = put(old, path.isEmpty() ? new String[0] : path.split("/"), 0, copy(value));
        List<Runnable> childEvents = new ArrayList<>(), valueEvents = new ArrayList<>();
        for (Registration r : registrations)
            if (!r.once && (under(r.path, path) || under(path, r.path)))
                r.events(get(old, r.path), get(root, r.path), r.listener instanceof ChildEventListener ? childEvents : valueEvents);
        childEvents.addAll(valueEvents);
        if (done != null)
            childEvents.add(done);
        post(childEvents);
    }

    synchronized void listen(String path, Object listener, int limit, boolean once) {
        Registration r = new Registration(path, listener, limit, once);
        registrations.add(r);
        List<Runnable> events = new ArrayList<>();
        // a child listener gets every child as added; "before" is never equal, so a value listener gets one event
        r.events(listener instanceof ValueEventListener ? new Object() : null, get(root, path), events);
        post(events);
    }

    // also drops what was attached through a query of the same path
    synchronized void unlisten(String path, Object listener) {
        for (Registration r : new ArrayList<>(registrations))
            if (r.listener == listener && r.path.equals(path))
                unlisten(r);
    }

    private synchronized void unlisten(Registration r) {
        r.active = false;
        registrations.remove(r);
    }

    private static void post(List<Runnable> events) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable event : events)
            main.post(event);
    }

    static synchronized String pushKey() {
        // A second key in the same millisecond takes the next millisecond as its time here,
        // whereas the real SDK keeps the time part and increments the random part to keep keys in
        // order.
        long time = lastPush = Math.max(System.currentTimeMillis(), lastPush + 1);
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, time >>= 6)
            key[i] = PUSH_CHARS.charAt((int) (time & 63));
        for (int i = 8; i < 20; i++)
            key[i] = PUSH_CHARS.charAt(random.nextInt(64));
        return new String(key);
    }

    static String join(String path, String child) {
        for (String key : child.split("/"))
            if (!key.isEmpty())
                path = path.isEmpty() ? key : path + "/" + key;
        return path;
    }

    static String key(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static Object get(Object node, String path) {
        if (!path.isEmpty())
            for (String key : path.split("/"))
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    private static boolean under(String path, String parent) {
        return parent.isEmpty() || path.equals(parent) || path.startsWith(parent + "/");
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length)
            return value;
        TreeMap<String, Object> map = node instanceof TreeMap ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null)
            map.remove(keys[i]);
        else
            map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    // written Maps become TreeMaps; a null or an empty map means "absent"
    private static Object copy(Object value) {
        if (!(value instanceof Map))
            return value;
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(e.getValue());
            if (child != null)
                map.put(String.valueOf(e.getKey()), child);
        }
        return map.isEmpty() ? null : map;
    }

    private class Registration {
        final String path;
        final Object listener;
        final int limit;
        final boolean once;
        boolean active = true;

        Registration(String path, Object listener, int limit, boolean once) {
            this.path = path;
            this.listener = listener;
            this.limit = limit;
            this.once = once;
        }

        void events(Object before, final Object after, List<Runnable> out) {
            if (listener instanceof ValueEventListener) {
                if (!Objects.equals(before, after))
                    out.add(deliver(() -> ((ValueEventListener) listener).onDataChange(new DataSnapshot(key(path), after))));
                return;
            }
            final ChildEventListener l = (ChildEventListener) listener;
            final TreeMap<String, Object> a = window(before), b = window(after);
            for (String k : a.keySet())
                if (!b.containsKey(k))
                    out.add(deliver(() -> l.onChildRemoved(new DataSnapshot(k, a.get(k)))));
            for (String k : b.keySet())
                if (!a.containsKey(k))
                    out.add(deliver(() -> l.onChildAdded(new DataSnapshot(k, b.get(k)), b.lowerKey(k))));
            for (String k : b.keySet())
                if (a.containsKey(k) && !a.get(k).equals(b.get(k)))
                    out.add(deliver(() -> l.onChildChanged(new DataSnapshot(k, b.get(k)), b.lowerKey(k))));
        }

        // the children a child listener sees: all of them, or the last "limit" ones
        @SuppressWarnings("unchecked")
        private TreeMap<String, Object> window(Object node) {
            TreeMap<String, Object> map = node instanceof TreeMap ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>();
            while (limit > 0 && map.size() > limit)
                map.pollFirstEntry();
            return map;
        }

        private Runnable deliver(final Runnable event) {
            return () -> {
                if (active) {
                    if (once)
                        unlisten(this);
                    event.run();
                }
            };
        }
    }
}
