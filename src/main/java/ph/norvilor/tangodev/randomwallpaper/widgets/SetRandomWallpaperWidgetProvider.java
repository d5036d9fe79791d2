package ph.norvilor.tangodev.randomwallpaper.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import app.navigation.WallpaperUtils;

import logging.Logger2;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.services.RandomWallpaperDownloadService;

/**
 * Widget "sfondo casuale": il pulsante chiede a RandomWallpaperDownloadService un nuovo sfondo;
 * durante il cambio il servizio mostra la rotella al posto del pulsante (setLoading).
 */
public class SetRandomWallpaperWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(widgetId, buildViews(context, widgetId, false));
        }
    }

    /**
     * Mostra (o nasconde) la rotella di caricamento sul widget indicato
     */
    public static void setLoading(Context context, int widgetId, boolean loading) {
        Logger2.debug("Widget " + widgetId + " in caricamento: " + loading);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(widgetId, buildViews(context, widgetId, loading));
    }

    private static RemoteViews buildViews(Context context, int widgetId, boolean loading) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_set_random_wallpaper);
        views.setViewVisibility(R.id.widgetButton, loading ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.widgetProgress, loading ? View.VISIBLE : View.GONE);
        views.setOnClickPendingIntent(R.id.widgetButton, getSetRandomWallpaperPendingIntent(context, widgetId));
        return views;
    }

    /**
     * PendingIntent che avvia il servizio di cambio sfondo per questo widget
     */
    private static PendingIntent getSetRandomWallpaperPendingIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, RandomWallpaperDownloadService.class);
        intent.putExtra("UPDATE_WIDGET", true);
        intent.putExtra("UPDATE_WIDGET_ID", widgetId);
        intent.putExtra("GA_TRACKER_ACTION", "impostazione_casuale_da_widget");

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (WallpaperUtils.isAtLeastOreo()) {
            // Il servizio passa in foreground: da Android 8 va avviato come foreground service
            return PendingIntent.getForegroundService(context, widgetId, intent, flags);
        }
        return PendingIntent.getService(context, widgetId, intent, flags);
    }
}
