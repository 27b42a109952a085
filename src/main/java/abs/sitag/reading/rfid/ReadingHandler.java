/*
 * Base handler for reader model messages: it runs on the main thread and calls the subclass's
 * handleMessage together with the still-living parent.
 */
package abs.sitag.reading.rfid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler on the UI thread for the messages of a reader model. It holds its parent weakly and
 * passes each message on together with the parent, as long as the parent is still there.
 */
public abstract class ReadingHandler<T> extends Handler {

    private final WeakReference<T> parentReference;

    public ReadingHandler(T parent) {
        // The main looper is bound here, so messages are handled on the UI thread whichever thread
        // built the handler.
        super(Looper.getMainLooper());
        parentReference = new WeakReference<>(parent);
    }

    @Override
    public void handleMessage(Message msg) {
        T parent = parentReference.get();
        // Once the parent has been collected, messages are dropped silently.
        if (parent != null) {
            handleMessage(msg, parent);
        }
    }

    public abstract void handleMessage(Message msg, T parent);
}
