/*
 * Handles two network tasks for wallpapers. sendUnsplashDownloadEvent notifies Unsplash's
 * download-tracking URL when a wallpaper from that source is used. It sends either on the calling
 * thread or through OkHttp's background queue, and logs all errors instead of passing them to the
 * caller. enqueueDownload hands a file download to the system DownloadManager, which runs it
 * outside the app and reports it through a notification.
 */
package app.navigation;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;

import logging.Logger2;

public class DownloadHelper {


    /**
     * With async false, the request blocks the calling thread until a response arrives. On
     * Android's main thread the platform rejects network calls, and here that exception would only
     * be logged.
     */
    public static void sendUnsplashDownloadEvent(Wallpaper wallpaper, boolean async) {
        try {
            // Only a wallpaper whose getTipo() is 8 is cast to UnsplashComWallpaper; any other
            // value makes the method return without doing anything.
            if (wallpaper.getTipo() == 8) {
                Logger2.debug("Sfondo Unsplash, invio evento download");
                final String downloadEventUrl = ((UnsplashComWallpaper) wallpaper).getDownloadLocation();
                // A null or empty download location means there is nothing to notify, so no
                // request is sent.
                if (downloadEventUrl != null && !downloadEventUrl.isEmpty()) {
                    Logger2.debug("downloadEventUrl presente, invio evento: " + downloadEventUrl);
                    Request request = new Request.Builder()
                            .url(downloadEventUrl)
                            .addHeader("Authorization", "Client-ID " + "YOUR_UNSPLASH_ACCESS_KEY")
                            .build();
                    OkHttpClient okHttpClient = new OkHttpClient();
                    // A new client is built on every call, and only its connect timeout is set.
                    okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);

                    if (async) {
                        okHttpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                Logger2.error("Errore invio evento ASINCRONO", e);
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                Logger2.debug("Esito invio evento ASINCRONO: success=" + response.isSuccessful());
                                // Closing the body releases the connection; the response content
                                // itself is never read.
                                response.body().close();
                            }
                        });
                    } else {
                        Response response = okHttpClient.newCall(request).execute();
                        Logger2.debug("Esito invio evento SINCRONO: success=" + response.isSuccessful());
                        response.body().close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, including a ClassCastException or an IOException from
            // the synchronous call.
            Logger2.error("Errore sendDownloadEventToUnsplash", e);
        }
    }

    /*
        Scarica il file
    */
    public static long enqueueDownload(Context context, final String nomeFinale, final String url) {
        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String urlFinale = url.replace("http://", "https://"); //Utilizzo https

        Uri downloadUri = Uri.parse(urlFinale);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setTitle(nomeFinale);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Visibile anche a download completato

        // The file is saved in the public Downloads folder under nomeFinale, which is also used as
        // the notification title.
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, nomeFinale);
        // Returns the DownloadManager id, which can be used to query or cancel this download.
        return mgr.enqueue(request);
    }
}
