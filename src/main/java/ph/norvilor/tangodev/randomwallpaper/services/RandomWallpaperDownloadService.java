package ph.norvilor.tangodev.randomwallpaper.services;

import app.navigation.NotificationHelper;
import app.navigation.IntentUtils;
import app.navigation.WallpaperDatabaseMapper;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callbacks.LoadCallback;

import app.billing.EntitlementChecker;

import analytics.AnalyticsInitializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.MainActivity;
import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.widgets.SetRandomWallpaperWidgetProvider;

import logging.Logger2;

import app.wallpaper.RandomWallpaperSetter;

import preferences.AcquisitionContext;

/**
 * Sets one random wallpaper per start request while in the foreground (progress notification 3).
 * It then reports through notification 1, the widget and, if asked, a local broadcast.
 */
public class RandomWallpaperDownloadService extends Service {

    /**
     * These fields hold the extras of the most recent start only, because each start overwrites
     * them.
     */
    private boolean updateWidget;
    private int widgetId;
    private String trackerAction;
    private boolean sendServiceDoneBroadcast;
    private int runStartId;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Leggi i dati passati dall'intent
        readExtras(intent);

        Logger2.debug("RandomWallpaperDownloadService attivato - {updateWidget: " + updateWidget + ", sendServiceDoneBroadcast: " +sendServiceDoneBroadcast + "}" + new Date().toString());

        RandomWallpaperSetter wallpaperSetter = new RandomWallpaperSetter(this, new LoadCallback<Wallpaper>() {
            @Override
            public void onError(String errorMessage) {
                // I dati di questo avvio: un avvio successivo può averli sovrascritti
                readExtras(intent);
                // Records which start finished, so stopSelf(runStartId) stops the service only
                // when no newer start is pending.
                runStartId = startId;
                RandomWallpaperDownloadService.this.onError(errorMessage);
            }

            @Override
            public void onSuccess(Wallpaper wallpaper) {
                readExtras(intent);
                runStartId = startId;
                onWallpaperReady(wallpaper);
            }
        });

        // Abilita la progress bar sul widget, se necessario
        if (updateWidget) {
            SetRandomWallpaperWidgetProvider.setLoading(this, widgetId, true);
        }

        // The progress notification below is shown before the wallpaper is set. This way
        // startForeground always precedes the stopForeground in finishService, even if the
        // callback fires at once.
        NotificationHelper.cancelDefaultNotification(this);

        // Mostra la notifica di cambio sfondo in corso
        showProgressNotification();

        // Imposta il wallpaper
        wallpaperSetter.setRandomWallpaper();

        // Ending the service is left to finishService.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Se in caso di errore ci sono stati cambiamenti all'interfaccia grafica che richiedevano
     * l'attivazione del servizio in foreground, rimuovili.
     */
    private void onError(String errorMessage) {
        // Failed runs also count as the last rotation, so WallpaperJobService skips further
        // attempts for 30 minutes.
        saveLastRunTime();

        // Notifica l'utente dell'errore
        final NotificationCompat.Builder nb = NotificationHelper.buildNotification(this, R.string.wallpaperImpostatoErrore, "casualis_default_channel");
        NotificationHelper.showNotification(this, 1, nb);

        finishService();
    }

    /**
     * Se in caso di successo ci sono stati cambiamenti all'interfaccia grafica che richiedevano
     * l'attivazione del servizio in foreground, rimuovili.
     */
    private void onWallpaperReady(Wallpaper wallpaper) {
        saveLastRunTime();

        // Mostra la notifica
        if (wallpaper != null) {
            showSuccessNotification(wallpaper);
            AnalyticsInitializer.logSelection(trackerAction, wallpaper);
        } else {
            // A null wallpaper means no source was active. The user gets this message instead of
            // the success notification.
            final NotificationCompat.Builder nb = NotificationHelper.buildNotification(this, R.string.nessunaSourceAttiva, "casualis_default_channel");
            NotificationHelper.showNotification(this, 1, nb);
        }

        finishService();
    }

    /**
     * Interrompe il servizio fermano eventuali animazioni in corso o la sua visualizzazione
     * in foreground.
     */
    private void finishService() {
        // Operazioni da fare sul widget
        if (updateWidget) {
            // Every result path ends here, so the widget spinner and the foreground state are
            // always reset.
            SetRandomWallpaperWidgetProvider.setLoading(this, widgetId, false);
        }

        // Invia la notifica di servizio termianto
        if (sendServiceDoneBroadcast) {
            // WallpaperJobService waits for this broadcast before calling jobFinished. Without it
            // the job stays open.
            Intent intent = new Intent("RandomWallpaperDownloadService_SERVICE_DONE_BROADCAST");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        // Rimuovi la notifica di progresso, se mostrata.
        stopForeground(true);

        // Il servizio si ferma solo se nel frattempo non è stato riavviato
        stopSelf(runStartId);
    }

    /**
     * Mostra la notifica di successo
     * @param wallpaper wallpaper di cui mostrare le informazioni
     */
    private void showSuccessNotification(Wallpaper wallpaper) {
        // Intent di impostazione nuovo sfondo
        Intent setAnotherIntent = new Intent(this, RandomWallpaperDownloadService.class);
        // Starts this same service again, tagged as a change requested from the notification.
        setAnotherIntent.putExtra("GA_TRACKER_ACTION", "impostazione_casuale_da_notifica");
        PendingIntent setAnotherPendingIntent = PendingIntent.getService(this, 0, setAnotherIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String impostaAltro = getApplicationContext().getResources().getString(R.string.actionImpostaAltroWallpaper);
        NotificationCompat.Action action = new NotificationCompat.Action(R.drawable.ic_autorenew_white_24dp, impostaAltro, setAnotherPendingIntent);

        // Intent aggiunta ai preferiti
        Intent intent = new Intent(this, AddToFavouriteService.class);
        intent.putExtra("KEY_WALLPAPER_WRAPPER", WallpaperDatabaseMapper.toWallpaperWrapper(wallpaper));
        // Only one success notification exists at a time (id 1). Reusing request code 0 with
        // FLAG_UPDATE_CURRENT therefore just refreshes both actions to the current wallpaper.
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Crea l'action
        String aggiungiPreferiti = getApplicationContext().getResources().getString(R.string.actionAggiungiPreferitiWallpaper);
        NotificationCompat.Action actionPreferiti = new NotificationCompat.Action(R.drawable.ic_favorite_white_24dp, aggiungiPreferiti, pIntent);


        String suggerimento = null;
        Random rand = new Random();
        // Suggestions appear about one time in ten. If all three purchases are owned, the list
        // stays empty and no suggestion is shown.
        if (rand.nextInt(10) == 0) {
            EntitlementChecker entitlementChecker = new EntitlementChecker(this);
            List<String> suggerimenti = new ArrayList<>();

            // Se la GalleryView non è ancora stata sbloccata
            if (!entitlementChecker.hasGalleryPicker()) {
                suggerimenti.add(getApplicationContext().getString(R.string.notificaSuggestGalleryPro));
            }
            // Se non è stato acquistato l'Sketch Effects
            if (!entitlementChecker.hasSketchEffect()) {
                suggerimenti.add(getApplicationContext().getString(R.string.notificaSuggestSketchEfx));
            }
            // Se non è stato acquistato l'Auto Save
            if (!entitlementChecker.hasAutoSave()) {
                suggerimenti.add(getApplicationContext().getString(R.string.notificaSuggestSalvataggioAutoSfondi));
            }

            // Scegli un suggerimento a caso.
            if (suggerimenti.size() > 0) {
                suggerimento = suggerimenti.get(new Random().nextInt(suggerimenti.size()));
            }
        }

        String msg = getApplicationContext().getString(R.string.wallpaperImpostatoSuccesso);
        if (suggerimento != null) {
            msg += " " + suggerimento;
        }


        final NotificationCompat.Builder nb = NotificationHelper.buildNotificationBuilder(this, msg, "casualis_default_channel");

        Intent intentNotifica = new Intent(this, MainActivity.class);
        intentNotifica.putExtra("EXTRA_SHOW_ULTIMO_SFONDO_IMPOSTATO", true);
        nb.setContentIntent(PendingIntent.getActivity(this, 0, intentNotifica, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));

        // Se c'è un suggerimento, usa uno stile espanso per le notifiche con più righe di testo.
        if (suggerimento != null) {
            nb.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        }

        // The favourite action is added first, so it appears before "set another".
        nb.addAction(actionPreferiti);
        nb.addAction(action);

        NotificationHelper.showNotification(this, 1, nb);
    }

    /**
     * Mostra la notifica di download in corso
     */
    private void showProgressNotification() {
        final NotificationCompat.Builder nb = NotificationHelper.buildNotification(this, R.string.cambioSfondoInCorso, "casualis_default_channel");
        // Max and progress of 0 with the indeterminate flag give a bar with no percentage.
        nb.setProgress(0, 0, true);

        // Nascondi la data di arrivo della notifica.
        nb.setShowWhen(false);

        Notification notification = nb.build();
        // Id 3 is separate from result notification 1, so stopForeground(true) removes only the
        // progress notice.
        startForeground(3, notification);
    }

    /**
     * Leggi gli extra passati all'intent
     */
    private void readExtras(Intent intent) {
        this.updateWidget = IntentUtils.getBooleanExtraSafe(intent, "UPDATE_WIDGET", false);
        // Defaults to -1 when no widget id is given. It is used only when UPDATE_WIDGET is true.
        this.widgetId = IntentUtils.getIntExtraSafe(intent, "UPDATE_WIDGET_ID", -1);
        // Starts without a tracker extra, such as those from WallpaperJobService, are logged as
        // automatic changes.
        this.trackerAction = IntentUtils.getStringExtraSafe(intent, "GA_TRACKER_ACTION", "impostazione_casuale_automatica");
        this.sendServiceDoneBroadcast = IntentUtils.getBooleanExtraSafe(intent, "SEND_SERVICE_DONE_BROADCAST", false);
    }

    /**
     * Salva l'ora di fine esecuzione del servizio
     */
    private void saveLastRunTime() {
        long timestamp = System.currentTimeMillis();
        new AcquisitionContext(this).setLastRotationTime(timestamp);
    }
}
