/*
 * Process-wide singleton that keeps, per event type, a descending TreeMap from priority to
 * listener lists in the order they were added.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;

/** Runs an event's listeners by priority, highest first, then as added, until one stops it. */
public class ULEventDispatcher {
    private static final ULEventDispatcher instance = new ULEventDispatcher();
    private final HashMap<String, TreeMap<Integer, ArrayList<ULEvent.EventCallBack>>> type_2_listeners = new HashMap<>();

    public static ULEventDispatcher getInstance() {
        return instance;
    }

    public void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        type_2_listeners.computeIfAbsent(type, k -> new TreeMap<>(Collections.reverseOrder()))
                .computeIfAbsent(priority, k -> new ArrayList<>()).add(callBack);
    }

    public void dispatchEvent(String type, Object data) {
        // Listeners are copied before any runs, so one added during a dispatch waits for the next.
        // An unknown type runs nothing, and a callback added twice runs twice.
        ArrayList<ULEvent.EventCallBack> callBacks = new ArrayList<>();
        type_2_listeners.getOrDefault(type, new TreeMap<>()).values().forEach(callBacks::addAll);
        // A fresh event for each dispatch, so a stop never carries over to the next one.
        ULEvent event = new ULEvent(data);
        for (ULEvent.EventCallBack callBack : callBacks) {
            callBack.callEvent(event);
            if (event.immediatePropagationStopped) {
                return;
            }
        }
    }
}
