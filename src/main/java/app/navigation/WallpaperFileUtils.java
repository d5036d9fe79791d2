package app.navigation;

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

import logging.Logger2;

// Utility per la gestione dei file
public class WallpaperFileUtils {

    public static List<Uri> toUris(List<File> files) {
        List<Uri> list = new ArrayList<>();
        for (File file : files) {
            list.add(Uri.fromFile(file));
        }
        return list;
    }

    public static boolean isImageFile(File f) {
        // Lowercasing makes the check case-insensitive, so photo.JPG matches. Only .png, .jpg and
        // .jpeg count, and only the name is checked.
        String nome = f.getName().toLowerCase(); //Per i controlli estensione
        if (nome.endsWith(".png") || nome.endsWith(".jpg") || nome.endsWith(".jpeg")) {
            return true;
        } else {
            return false;
        }
    }

    public static File findFileByPath(List<File> files, String nome) {
        if (files != null && nome != null) {
            for (File f : files) {
                // Matching uses the full absolute path, not just the file name. A null list or
                // null name returns null.
                if (nome.equals(f.getAbsolutePath())) {
                    return f;
                }
            }
        }
        return null;
    }

    /*
    Salva lo sfondo attuale come JPEG nella cartella Casualis, senza controllare se il file esiste già
     */
    public static void saveCurrentWallpaper(Context context){
        Logger2.debug("saveCurrentWallpaperToFile");
        FileOutputStream fOut = null;
        try {
            Drawable wallpaperDrawable = WallpaperManager.getInstance(context).getDrawable();

            // The bitmap takes the drawable's intrinsic size. For example, 1440 by 2560 gives an
            // ARGB_8888 bitmap of 1440*2560*4 = 14,745,600 bytes.
            Bitmap bitmap = Bitmap.createBitmap(wallpaperDrawable.getIntrinsicWidth(), wallpaperDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // setBounds must come before draw; otherwise the drawable draws into whatever bounds
            // it currently has.
            wallpaperDrawable.setBounds(0, 0, wallpaperDrawable.getIntrinsicWidth(), wallpaperDrawable.getIntrinsicHeight());
            wallpaperDrawable.draw(canvas);


            File myDir = getCasualisDirectory();
            String filename = WallpaperUtils.buildDownloadFileName(context);
            // mkdirs creates the folder and any missing parents, and simply returns false if the
            // folder already exists.
            myDir.mkdirs();
            File file = new File(myDir, filename);
            fOut = new FileOutputStream(file);
            Logger2.debug("File path salvataggio:" + file.getAbsolutePath());
            // Quality 100 is the highest JPEG setting. The stream is closed in the finally block.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            // Scanning the new path makes the file visible through MediaStore; the callback only
            // logs.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Logger2.debug("MediaScanner done: " + path);
                        }
                    });
        } catch (Exception e) {
            Logger2.error("Errore saveCurrentWallpaperToFile", e);
        }
        finally{
            try{
                // fOut is still null if an exception happens before the stream is opened, and the
                // exception from close is then swallowed here.
                fOut.close();
            }
            catch(Exception e){
                //ignore
            }
        }
    }

    public static File getCasualisDirectory() {
        // Returns a fixed subfolder of the shared public Pictures directory. The path is only
        // built here, not created.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Casualis");
    }


}
