/*
 * Creates one SetRandomWallpaperWidgetProvider widget through ShadowAppWidgetManager and clicks
 * its button. The start intent for RandomWallpaperDownloadService must carry the update flag, the
 * widget id and the widget tracking action. The test then calls the static setLoading both ways
 * and fetches the widget view again each time, expecting the progress view and the button to swap
 * between VISIBLE and GONE.
 */
package ph.norvilor.tangodev.randomwallpaper.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.services.RandomWallpaperDownloadService;

@RunWith(RobolectricTestRunner.class)
public class SetRandomWallpaperWidgetProviderTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aTapAsksForAWallpaperForThatWidgetWhichShowsTheWheelMeanwhile() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget inflates the given layout and runs the provider's update, which is where
        // the button gets its click intent.
        int widgetId = widgets.createWidget(SetRandomWallpaperWidgetProvider.class, R.layout.widget_set_random_wallpaper);

        // The click fires the button's PendingIntent, and Robolectric records the resulting
        // service start instead of running it.
        widgets.getViewFor(widgetId).findViewById(R.id.widgetButton).performClick();

        Intent download = shadowOf(context).getNextStartedService();
        assertEquals(RandomWallpaperDownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getBooleanExtra("UPDATE_WIDGET", false));
        // -1 as the default, so a missing extra cannot pass as a real widget id.
        assertEquals(widgetId, download.getIntExtra("UPDATE_WIDGET_ID", -1));
        assertEquals("impostazione_casuale_da_widget", download.getStringExtra("GA_TRACKER_ACTION"));

        // il servizio segnala il caricamento, poi la fine
        SetRandomWallpaperWidgetProvider.setLoading(context, widgetId, true);
        // The view is fetched again after each setLoading, so the checks see what the widget shows
        // after that update.
        View view = widgets.getViewFor(widgetId);
        assertEquals(View.VISIBLE, view.findViewById(R.id.widgetProgress).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.widgetButton).getVisibility());

        SetRandomWallpaperWidgetProvider.setLoading(context, widgetId, false);
        view = widgets.getViewFor(widgetId);
        assertEquals(View.GONE, view.findViewById(R.id.widgetProgress).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.widgetButton).getVisibility());
    }
}
