/*
 * Checks the dispatcher's call order with six listeners on one event type.
 */
package cn.norrovia.events;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ULEventDispatcherTest {
    private final List<String> calls = new ArrayList<>();

    private void listen(int priority, String name, boolean stop) {
        ULEventDispatcher.getInstance().addEventListener("order", priority, event -> {
            calls.add(name + event.data);
            if (stop) {
                event.stopImmediatePropagation();
            }
        });
    }

    @Test
    public void listenersRunFromTheHighestPriorityInTheOrderAddedUntilOneStops() {
        listen(0, "a", false);
        listen(5, "b", false);
        listen(0, "c", true);
        listen(5, "d", false);
        listen(0, "e", false);
        listen(9, "f", false);
        ULEventDispatcher.getInstance().dispatchEvent("order", 1);
        ULEventDispatcher.getInstance().dispatchEvent("other", 2);
        // Priority 9 runs f, then 5 runs b and d, then 0 runs a and c. c stops the event, so e
        // never runs, and "other" has no listeners. Each name gets the data 1 appended.
        assertEquals(List.of("f1", "b1", "d1", "a1", "c1"), calls);
    }
}
