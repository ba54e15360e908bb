/*
 * Pins down EventBus behaviour through post results, call records and the listeners map: listeners
 * run by descending priority with ties in registration order, once entries leave after running,
 * stopPropagation ends a run, a priority of -2 and a repeated listener are refused, and removals
 * drop empty lists. Listeners may also post the same event or remove another listener mid-run.
 */
package app.event;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusTest {
    private final EventBus bus = new EventBus();
    private final List<String> calls = new ArrayList<>();

    private Event.Listener record(String tag) {
        return e -> calls.add(tag + ":" + e.data);
    }

    @Test
    public void postCallsListenersByPriorityOnceEntriesGoAndStopPropagationEndsTheRun() {
        bus.on("e", 1, record("low"));
        bus.on("e", 5, record("high"));
        bus.once("e", 3, record("once"));
        bus.on("e", 1, record("low2"));
        assertTrue(bus.post("e", 1));
        // high (5), once (3), then the two priority-1 listeners in the order they were added.
        assertEquals(List.of("high:1", "once:1", "low:1", "low2:1"), calls);

        calls.clear();
        bus.on("e", 4, e -> { calls.add("stop"); e.stopPropagation(); });
        assertTrue(bus.post("e", 2));
        // The once entry left after the first post; the priority-4 stopper runs after high (5) and
        // cuts off low and low2.
        assertEquals(List.of("high:2", "stop"), calls);
        assertFalse(bus.post("none", 3));
    }

    @Test
    public void refusesLowPriorityAndDuplicateListeners() {
        Event.Listener l = record("a");
        bus.on("e", -2, l);
        // The refused registration creates no list for the event at all.
        assertNull(bus.listeners.get("e"));
        bus.on("e", 2, l);
        bus.on("e", 9, l);
        assertEquals(1, bus.listeners.get("e").size());
        // Registering the same listener again at 9 is ignored, not re-prioritised: the single
        // entry keeps priority 2.
        assertEquals(2, bus.listeners.get("e").get(0).priority);
    }

    @Test
    public void removeListenerAndRemoveEntryDropEmptyLists() {
        Event.Listener l = record("a");
        bus.on("e", 0, l);
        bus.removeListener("e", l);
        assertFalse(bus.listeners.containsKey("e"));
        bus.on("e", 0, l);
        bus.removeEntry("e", bus.listeners.get("e").get(0));
        assertFalse(bus.listeners.containsKey("e"));
        assertFalse(bus.post("e", 0));
    }

    @Test
    public void aListenerMayPostTheSameEventOrRemoveAListenerDuringARun() {
        bus.on("e", 2, e -> {
            calls.add("a:" + e.data);
            if (e.data.equals(1)) {
                bus.post("e", 2);
            }
        });
        bus.once("e", 1, record("once"));
        bus.post("e", 1);
        // The nested post of 2 runs a, then the once entry, removing it; the outer run of 1 then
        // finds it gone, so no once:1 appears.
        assertEquals(List.of("a:1", "a:2", "once:2"), calls);

        calls.clear();
        Event.Listener b = record("b");
        bus.on("f", 2, e -> bus.removeListener("f", b));
        bus.on("f", 1, b);
        bus.on("f", 0, record("c"));
        bus.post("f", 3);
        // a (priority 2) removes b before b's turn, so removal takes effect within the same run
        // and only c is called.
        assertEquals(List.of("c:3"), calls);
    }

    @Test
    public void onceEntrySkippedByStopPropagationStays() {
        bus.on("e", 2, e -> e.stopPropagation());
        bus.once("e", 1, record("once"));
        bus.post("e", 1);
        assertTrue(calls.isEmpty());
        // The once entry never ran, so it stays next to the stopper.
        assertEquals(2, bus.listeners.get("e").size());
    }
}
