// Stand-in for AndroidEventBus's org.simple.eventbus.EventBus (not served), with the API this app
// uses: post(tag, args...) reaches every registered @Subscriber method with that tag whose
// parameters accept the arguments (unboxing, primitive widening, null for references). Methods
// of any visibility up the superclass chain count once; subscribers are held weakly; delivery is
// on the main thread; a subscriber's exception is logged, not thrown at the poster.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<WeakReference<Object>> subscribers = new ArrayList<>();
    private Handler mainHandler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null || indexOf(subscriber) >= 0) return;
        subscribers.add(new WeakReference<>(subscriber));
    }

    public synchronized void unregister(Object subscriber) {
        int i = indexOf(subscriber);
        if (i >= 0) subscribers.remove(i);
    }

    private int indexOf(Object subscriber) {
        for (Iterator<WeakReference<Object>> it = subscribers.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) it.remove();
        }
        for (int i = 0; i < subscribers.size(); i++) {
            if (subscribers.get(i).get() == subscriber) return i;
        }
        return -1;
    }

    /**
     * Unlike AndroidEventBus, whose post takes the event object first and an optional tag second
     * and hands that single event to one-parameter subscribers, this stub takes the tag first,
     * then any number of arguments spread across the subscriber's parameters, and it has no thread
     * mode, so delivery always happens on the main thread.
     */
    public void post(final String tag, final Object... args) {
        final Object[] a = args == null ? new Object[]{null} : args;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(tag, a);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(tag, a);
            }
        });
    }

    private void deliver(String tag, Object[] args) {
        List<Object> targets = new ArrayList<>();
        synchronized (this) {
            indexOf(null); // drops collected subscribers
            for (WeakReference<Object> ref : subscribers) {
                Object o = ref.get();
                if (o != null) targets.add(o);
            }
        }
        for (Object target : targets) {
            Set<String> seen = new HashSet<>();
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscriber s = m.getAnnotation(Subscriber.class);
                    if (!seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) continue;
                    if (s == null || !s.tag().equals(tag) || !accepts(m.getParameterTypes(), args)) continue;
                    try {
                        m.setAccessible(true);
                        m.invoke(target, args);
                    } catch (Throwable e) {
                        Log.e("EventBus", "subscriber " + m + " failed for " + tag, e);
                    }
                }
            }
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) return false;
            } else if (!types[i].isPrimitive()) {
                if (!types[i].isInstance(args[i])) return false;
            } else if (!primitiveAccepts(types[i], args[i].getClass())) {
                return false;
            }
        }
        return true;
    }

    // Unboxing followed by widening primitive conversion (JLS 5.1.2).
    private static final List<Class<?>> NUMERIC = Arrays.<Class<?>>asList(
            Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class);
    private static final List<Class<?>> PRIMS = Arrays.<Class<?>>asList(
            byte.class, short.class, int.class, long.class, float.class, double.class);

    private static boolean primitiveAccepts(Class<?> p, Class<?> boxed) {
        if (p == boolean.class) return boxed == Boolean.class;
        if (p == char.class) return boxed == Character.class;
        int to = PRIMS.indexOf(p);
        if (boxed == Character.class) return to >= PRIMS.indexOf(int.class);
        int from = NUMERIC.indexOf(boxed);
        if (from < 0 || to < 0) return false;
        if (from == to) return true;
        return to > from;
    }
}
