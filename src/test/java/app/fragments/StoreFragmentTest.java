/*
 * Drives the store screen inside a ScreenHost activity, connecting the shared BillingProvider to
 * that activity before the StoreFragment is opened. The first tab is checked for its row count and
 * for the subscription's price text. A buy on that row must end in one failed-purchase event, with
 * no purchase event and no ownership recorded. The test then switches to the second tab and checks
 * the feature rows and the visible try button.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.billing.BillingProvider;
import events.FailedPurchaseEvent;
import events.PurchaseEvent;
import ph.norvilor.tangodev.randomwallpaper.R;
import preferences.AcquisitionContext;

@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    @Test
    public void listsCollectionsAndFeaturesAndABuyEndsUnpaid() {
        ScreenHost host = new ScreenHost();
        BillingProvider.getInstance().connect(host.activity);
        host.open(new StoreFragment(), null).idle(500);
        RecyclerView list = host.activity.findViewById(R.id.recyclerStore);

        // intestazione + le 10 collezioni, con titolo e prezzo del catalogo (l'abbonamento con il suo periodo)
        assertEquals(11, list.getAdapter().getItemCount());
        View fullAccess = host.cellWithText("Collections Full Access");
        assertEquals("1,99 \u20ac/mese", ((TextView) fullAccess.findViewById(R.id.cellListaProdottiPrezzo)).getText().toString());
        fullAccess.findViewById(R.id.cellListaProdottiButtonAcquista).performClick();
        // A buy that gets no payment records exactly one FailedPurchaseEvent and no PurchaseEvent.
        // AcquisitionContext, read fresh from the application, must still report coll_full_access
        // as not owned.
        assertEquals(1, host.eventsOf(FailedPurchaseEvent.class).size());
        assertTrue(host.eventsOf(PurchaseEvent.class).isEmpty());
        assertFalse(new AcquisitionContext(RuntimeEnvironment.getApplication()).isOwned("coll_full_access"));

        // scheda funzioni: le 6 funzioni, la Galleria PRO si può provare
        ((TabLayout) host.activity.findViewById(R.id.tabLayoutFragmentStore)).getTabAt(1).select();
        host.idle(100);
        assertEquals(6, list.getAdapter().getItemCount());
        // Scrolls to position 1 and idles so the RecyclerView lays that row out as a view before
        // the cell is looked up by its text.
        list.scrollToPosition(1);
        host.idle(100);
        View galleryPro = host.cellWithText("Galleria PRO");
        assertEquals(View.VISIBLE, galleryPro.findViewById(R.id.cellListaProdottiButtonProva).getVisibility());
        host.close();
    }
}
