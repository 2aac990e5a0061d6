/*
 * Keeps one observer per concrete class in an insertion-ordered map and fans data out to them,
 * with a lock on the class guarding the map.
 */
package com.solsavio.mobile.base;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the views and dialogs that are showing, keyed by class: notifyData passes an object
 * to every registered observer's OnDataUpdate.
 */
public class GrGUIConcrete {

    private static final Map<Class<?>, GrGUIObserver> observers = new LinkedHashMap<>();

    /**
     * Registers the observer; a later one of the same class replaces it.
     */
    public static synchronized void addObserver(GrGUIObserver observer) {
        // Keyed by runtime class, so a replacement keeps the first one's place in the order, and
        // removal needs that exact class.
        observers.put(observer.getClass(), observer);
    }

    public static synchronized void removeObserver(Class<? extends GrGUIObserver> clazz) {
        observers.remove(clazz);
    }

    public static void notifyData(Object object) {
        List<GrGUIObserver> list;
        synchronized (GrGUIConcrete.class) {
            // Copies the observers under the lock, then calls them outside it, so a callback may
            // add or remove observers without breaking this loop.
            list = new ArrayList<>(observers.values());
        }
        for (GrGUIObserver observer : list) {
            observer.OnDataUpdate(object);
        }
    }
}
