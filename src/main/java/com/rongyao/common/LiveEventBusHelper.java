/*
 * A process-wide map from event name to observer. A post calls the observer synchronously on the
 * posting thread.
 */
package com.rongyao.common;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/** Callback events by name: each event has at most one observer, the latest. */
public class LiveEventBusHelper {
    private static final Map<String, BiConsumer<Integer, Bundle>> observers = new ConcurrentHashMap<>();

    public static void observeCallbackEvent(String event, BiConsumer<Integer, Bundle> observer) {
        observers.put(event, observer);
    }

    public static void postCallbackEvent(String event, int status, Bundle bundle) {
        BiConsumer<Integer, Bundle> observer = observers.get(event);
        // An event posted while nothing observes it is dropped, not kept for a later observer.
        if (observer != null) {
            observer.accept(status, bundle);
        }
    }
}
