/*
 * Collects the one outcome of a LoadCallback and lets a test block until it arrives. It does this
 * by repeatedly advancing Robolectric's paused main looper, so callbacks posted to the main thread
 * actually run. await and awaitMainLooper share the same 20-second polling loop. The fields are
 * volatile so that writes made on any thread are seen by the polling test thread.
 */
package callbacks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/**
 * Callback dei test: registra l'esito e attende che arrivi facendo girare il main looper.
 */
public class RecordingCallback<T> implements LoadCallback<T> {

    public volatile T data;

    public volatile String error;

    /**
     * Either callback method sets this, so await stops on an error just as on a success.
     */
    private volatile boolean done;

    @Override
    public void onSuccess(T response) {
        data = response;
        done = true;
    }

    @Override
    public void onError(String errorMessage) {
        error = errorMessage;
        done = true;
    }

    public RecordingCallback<T> await() throws InterruptedException {
        awaitMainLooper(() -> done);
        // Checked again because awaitMainLooper returns silently when its 20 seconds run out.
        if (!done) {
            throw new AssertionError("nessun esito entro 20 s");
        }
        return this;
    }

    public interface Condition {
        boolean met();
    }

    public static void awaitMainLooper(Condition condition) throws InterruptedException {
        // Each round idles the main looper for 50 ms of virtual time, then sleeps 10 ms of real
        // time so background work can progress. The loop ends when the condition holds or 20 s of
        // wall-clock time have passed.
        for (long end = System.currentTimeMillis() + 20_000; !condition.met() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
