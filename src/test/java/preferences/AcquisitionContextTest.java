/*
 * Checks AcquisitionContext's defaults on empty preferences. It also checks that values written
 * through one instance are read back by a second instance on the same context, so every setter
 * must persist its value instead of keeping it in the object. Covered are the rotation interval,
 * source and effect switches by type, owned items by key, and the first-run step with its date.
 */
package preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AcquisitionContextTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultsOfAFreshInstall() {
        AcquisitionContext prefs = new AcquisitionContext(context);
        assertFalse(prefs.isAutoRotationEnabled());
        assertEquals(1, prefs.getRotationInterval());
        assertEquals(6, prefs.getRotationHour());
        assertTrue(prefs.isWifiOnly());
        assertTrue(prefs.isLockScreenEnabled());
        // Step -1 goes with a null first-run date: nothing of the first run is recorded yet.
        assertEquals(-1, prefs.getFirstRunStep());
        assertNull(prefs.getFirstRunDate());
        assertNull(prefs.getLocalFolder());
        // solo l'effetto 0 (nessun effetto) e le fonti gratuite sono attivi; le collezioni a pagamento no
        assertTrue(prefs.isEffectEnabled(0));
        assertFalse(prefs.isEffectEnabled(6));
        assertTrue(prefs.isSourceEnabled(3));
        assertFalse(prefs.isSourceEnabled(13));
    }

    @Test
    public void valuesSurviveANewInstance() {
        AcquisitionContext prefs = new AcquisitionContext(context);
        // A negative interval is stored as given; RotationSchedulerTest uses -3 for every 3 hours.
        prefs.setRotationInterval(-1);
        prefs.setSourceEnabled(3, false);
        prefs.setSourceEnabled(13, true);
        prefs.setEffectEnabled(6, true);
        prefs.setOwned("sketch_efx", true);
        // markWelcomeDone(1) stores the step and also sets the first-run date, which started out
        // null.
        prefs.markWelcomeDone(1);

        AcquisitionContext reread = new AcquisitionContext(context);
        assertEquals(-1, reread.getRotationInterval());
        assertFalse(reread.isSourceEnabled(3));
        assertTrue(reread.isSourceEnabled(13));
        // Type 14 was never written, so it must still read as disabled.
        assertFalse(reread.isSourceEnabled(14));
        assertTrue(reread.isEffectEnabled(6));
        assertTrue(reread.isOwned("sketch_efx"));
        assertFalse(reread.isOwned("coll_space"));
        assertEquals(1, reread.getFirstRunStep());
        assertTrue(reread.getFirstRunDate() != null);
    }
}
