/*
 * Tests the wallpaper list screen's tabs and the sources screen, including a collection that shows
 * as locked until it is owned. After every test, ownNothing calls
 * BillingClient.StandIn.setOwnedForTest with no product ids. This matters because
 * aSourceCellOpensItsDetailAndALockedSourceCanBeBought marks coll_savanna owned.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;

import preferences.AcquisitionContext;
import ph.norvilor.tangodev.randomwallpaper.R;

public class WallpaperListScreensTest extends ScreenTest {

    @After
    public void ownNothing() {
        BillingClient.StandIn.setOwnedForTest();
    }

    @Test
    public void eachTabListsItsSourceAndALockedOneSaysSo() throws Exception {
        View screen = open("ELENCO_WALLPAPER", null).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerListaWallpaper);
        TabLayout tabs = screen.findViewById(R.id.tabLayoutFragmentListaWallpaper);
        // Unsplash: le 4 foto dello stand-in
        await(() -> count(list) == 4);
        assertEquals(4, count(list));

        // The third tab is expected to list 3 rows and keep the purchasable-collection banner
        // gone.
        tabs.getTabAt(2).select();
        await(() -> count(list) == 3);
        assertEquals("Chromecast", tabs.getTabAt(2).getText().toString());
        assertEquals(3, count(list));
        assertEquals(View.GONE, screen.findViewById(R.id.textViewCollectionAcquistabileListaWallpaper).getVisibility());

        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The Savana tab is found by its text. If no tab matches, the selection stays
            // unchanged and the banner check below fails.
            if ("Savana".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // A collection that is not owned shows the purchasable banner.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewCollectionAcquistabileListaWallpaper).getVisibility());

        // un tocco su uno sfondo della collezione bloccata mostra il suo prodotto
        tap(firstWallpaperCell(list));
        View card = activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ACQUISTO_HINT").getView();
        assertEquals("Savana", ((TextView) card.findViewById(R.id.cellListaProdottiTitolo)).getText().toString());
        // The hint shows the collection's title and its one-off price, without the per-month
        // suffix the subscription row has.
        assertEquals("1,99 \u20ac", ((TextView) card.findViewById(R.id.cellListaProdottiPrezzo)).getText().toString());
    }

    @Test
    public void aSourceCellOpensItsDetailAndALockedSourceCanBeBought() throws Exception {
        View sources = open("LISTA_FONTI", null).getView();
        // Tapping a source row by its label opens a DETTAGLIO_FONTE fragment.
        click(sources, R.string.wallpaperSourceChromecast);
        View detail = activity.getSupportFragmentManager().findFragmentByTag("DETTAGLIO_FONTE").getView();
        RecyclerView list = detail.findViewById(R.id.recyclerListaWallpaper);
        await(() -> count(list) == 3);
        assertEquals(3, count(list));
        assertEquals(View.GONE, detail.findViewById(R.id.linearLayoutCollectionAcquistabileListaWallpaper).getVisibility());
        // The first detail is closed before the locked source is opened, so the lookup by
        // DETTAGLIO_FONTE refers to the new screen.
        post(closeEvent());

        click(sources, R.string.wallpaperSourceCollSavanna);
        View locked = activity.getSupportFragmentManager().findFragmentByTag("DETTAGLIO_FONTE").getView();
        RecyclerView lockedList = locked.findViewById(R.id.recyclerListaWallpaper);
        // un tocco su uno sfondo bloccato propone l'acquisto
        tap(firstWallpaperCell(lockedList));
        assertTrue(isOpen("DIALOG_ACQUISTO_HINT"));
        post(closeEvent());

        // coll_savanna is marked owned before the price label is tapped, and the test waits until
        // AcquisitionContext records the product as owned.
        BillingClient.StandIn.setOwnedForTest("coll_savanna");
        assertTrue(click(locked, context.getString(R.string.labelFonteAcquistabileDettaglioFonte, "1,99 \u20ac")));
        await(() -> new AcquisitionContext(context).isOwned("coll_savanna"));
        assertTrue(new AcquisitionContext(context).isOwned("coll_savanna"));
        // Once the collection is owned, both the purchasable layout and the lock icon on the first
        // cell are hidden.
        assertEquals(View.GONE, locked.findViewById(R.id.linearLayoutCollectionAcquistabileListaWallpaper).getVisibility());
        assertEquals(View.GONE, firstWallpaperCell(lockedList).findViewById(R.id.imageViewLockFonteBloccataCellListaWallpaper).getVisibility());
    }
}
