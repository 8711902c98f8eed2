/*
 * Payload wrapper for one dispatch. The dispatcher creates each event and checks its stop flag
 * after every listener.
 */
package cn.norrovia.events;

public class ULEvent {
    public final Object data;
    boolean immediatePropagationStopped = false;

    ULEvent(Object data) {
        this.data = data;
    }

    public void stopImmediatePropagation() {
        immediatePropagationStopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
