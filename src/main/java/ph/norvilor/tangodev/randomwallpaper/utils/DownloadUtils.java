/*
 * Network helpers for downloads. sendDownloadEventToUnsplash sends a GET request to a wallpaper's
 * download location URL with a Client-ID Authorization header using OkHttp. It can send it on an
 * OkHttp background thread or block the calling thread, and it only logs failures, never throwing
 * them to the caller. startDownload passes a file URL to the system DownloadManager.
 * DownloadManager saves the file into the public Downloads directory and shows a notification
 * while the download runs and after it completes. The method returns the id of the enqueued
 * download.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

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

import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.unsplash_com.UnsplashComWallpaper;

public class DownloadUtils {

    /**
     * Invia un evento a Unsplash per l'elemento passato (solo se è di tipo Unsplash), la chiamata
     * utilizza OkHttp
     *
     * @param sfondo  Sfondo da cui prende l'eventuale URL
     * @param asincrono Indica se l'evento deve essere inviato in modo asincrono (true) o
     *                  sincrono (false).
     *                  Asincrono = evento inviato in un altro thread, sincrono = bloccante
     */
    public static void sendDownloadEventToUnsplash(Wallpaper sfondo, boolean asincrono) {
        // Every exception, including a failed cast or a network error, is caught and logged, so
        // the caller never sees a failure.
        try {
            // Controllo tipo sfondo (8 = Unsplash)
            if (sfondo.getTipo() == 8) {
                CusLog.i("Sfondo Unsplash, invio evento download");
                // The cast relies on every wallpaper with tipo 8 being an UnsplashComWallpaper.
                String downloadEventUrl = ((UnsplashComWallpaper) sfondo).getDownloadLocation();

                // With a null or empty URL no request is sent and the method simply returns.
                if (downloadEventUrl != null && !downloadEventUrl.isEmpty()) {
                    CusLog.i("downloadEventUrl presente, invio evento: " + downloadEventUrl);
                    final Request request = new Request.Builder()
                            .url(downloadEventUrl)
                            .addHeader("Authorization", "Client-ID " + "YOUR_UNSPLASH_ACCESS_KEY")
                            .build();

                    // A new client is built on every call; only the connect timeout is changed,
                    // and the other timeouts keep OkHttp's defaults.
                    OkHttpClient okHttpClient = new OkHttpClient();

                    // Connect timeout 10 sec
                    okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);

                    // execute blocks until the response arrives, and Android forbids network calls
                    // on the main thread, so main-thread callers must pass true.
                    if (asincrono) {
                        // Asincrona
                        okHttpClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                CusLog.e("Errore invio evento ASINCRONO", e);
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                CusLog.i("Esito invio evento ASINCRONO: success=" + response.isSuccessful());
                                // The body is closed so the connection is released once the result
                                // has been logged.
                                response.body().close();
                            }
                        });
                    } else {
                        // Sincrona
                        Response response = okHttpClient.newCall(request).execute();

                        CusLog.i("Esito invio evento SINCRONO: success=" + response.isSuccessful());
                        response.body().close();
                    }
                }
            }
        }
        catch (Exception e) {
            CusLog.e("Errore sendDownloadEventToUnsplash", e);
        }
    }

    /**
     * fileName is both the notification title and the name of the file under Downloads; a URL that
     * cannot be parsed or has no http or https scheme makes the Request constructor throw.
     */
    public static long startDownload(Context context, String fileName, String downloadFileUrl) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(downloadFileUrl);

        DownloadManager.Request downloadRequest = new DownloadManager.Request(downloadUri);
        downloadRequest.setTitle(fileName);
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        return downloadManager.enqueue(downloadRequest);
    }

}
