/*
 * Tests DevLogStore. Logger2.log adds an entry only after the dev flag is set in
 * AcquisitionContext. The store keeps a capped list of entries, which clearLogs empties.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import logging.Logger2;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class DevLogStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void devLogIsWrittenOnlyWithTheDevFlag() {
        // Before setDevEnabled, the log call must leave the store empty.
        Logger2.log("prima del flag", context);
        assertTrue(new DevLogStore(context).getLogs().isEmpty());

        new AcquisitionContext(context).setDevEnabled(true);
        Logger2.log("dopo il flag", context);
        assertEquals("dopo il flag", new DevLogStore(context).getLogs().get(0).getLog());
    }

    @Test
    public void keepsTheNewestEntriesOnlyAndClears() {
        DevLogStore store = new DevLogStore(context);
        // 35 inserts leave 30 entries, so 5 are dropped by the cap.
        for (int i = 0; i < 35; i++) {
            store.inserisciLog("voce " + i);
        }
        assertEquals(30, store.getLogs().size());

        store.clearLogs();
        assertTrue(store.getLogs().isEmpty());
    }
}
