/*
 * File helpers for saved wallpapers. saveCurrentWallpaperToFile draws the wallpaper currently set
 * on the device into a bitmap. It writes that bitmap as a JPEG into a Casualis folder under the
 * public Pictures directory, using a file name from CommonUtils, and then asks the media scanner
 * to index the file; any failure is only logged. The remaining helpers find a file in a list by
 * absolute path, map files to file URIs and test image extensions.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.log.CusLog;

public class FileUtils {

    /**
     * Restituisce la cartella in cui vengono salvate le immagini scaricate
     */
    public static File getSaveWallpaperFolder() {
        // The folder is not created here; saveCurrentWallpaperToFile calls mkdirs before writing
        // into it.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Casualis");
    }

    /**
     * Dato un path ed una lista di file scorre la lista e restituisce il file con il path selezionato
     * Se non lo trova restituisce null
     */
    public static File listGetFileByPath(List<File> lista, String path) {
        File file = null;

        if (lista != null && path != null) {
            for (File item : lista) {
                // Exact string match on the absolute path, so the first equal entry wins and a
                // relative path never matches.
                if (path.equals(item.getAbsolutePath())) {
                    file = item;
                    break;
                }
            }
        }

        return file;
    }

    /**
     * Prende una lista di file e la converte in una lista di uri
     */
    public static List<Uri> getListaUriFromListaFile(List<File> listaFile) {
        List<Uri> listaUri = new ArrayList<>();

        // Output order matches the input list; a null list throws.
        for (File file : listaFile) {
            listaUri.add(Uri.fromFile(file));
        }

        return listaUri;
    }

    /**
     * Salva lo sfondo attualmente impostato nel telefono in formato JPEG
     */
    public static void saveCurrentWallpaperToFile(final Context context) {
        CusLog.i("saveCurrentWallpaperToFile");

        FileOutputStream fos = null;

        try {
            Drawable wallpaperDrawable = WallpaperManager.getInstance(context).getDrawable();
            // Bitmap and drawable bounds share the drawable's intrinsic size, so the wallpaper is
            // drawn 1:1 and fills the bitmap exactly.
            Bitmap bitmap = Bitmap.createBitmap(wallpaperDrawable.getIntrinsicWidth(), wallpaperDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            wallpaperDrawable.setBounds(0, 0, wallpaperDrawable.getIntrinsicWidth(), wallpaperDrawable.getIntrinsicHeight());
            wallpaperDrawable.draw(canvas);

            File saveFolder = FileUtils.getSaveWallpaperFolder();
            String saveFileName = CommonUtils.getDownloadWallpaperName(context);
            // The folder must exist before FileOutputStream opens the file; mkdirs returns false
            // without error when it already exists.
            saveFolder.mkdirs();
            File saveFile = new File(saveFolder, saveFileName);

            fos = new FileOutputStream(saveFile);
            CusLog.i("File path salvataggio:" + saveFile.getAbsolutePath());

            // Quality 100 is the highest JPEG setting; the output is JPEG whatever the wallpaper's
            // source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            // Aggiungo immagine alla libreria immagini
            MediaScannerConnection.scanFile(context,
                    new String[] { saveFile.getPath() },
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            CusLog.i("MediaScanner done: " + path);
                        }
                    }
            );
        }
        catch (Exception e) {
            CusLog.e("Errore saveCurrentWallpaperToFile", e);
            // Ignora
        }
        finally {
            // The stream is closed whether or not the write succeeded, and errors while closing
            // are ignored.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                // Ignora
            }
        }
    }

    public static boolean isImageFile(File file) {
        String fileName = file.getName().toLowerCase();

        // The name is lowercased first, so "IMG.JPG" matches, while ".gif" or ".webp" files return
        // false.
        return fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg");
    }

}
