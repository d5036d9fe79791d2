/*
 * Converts between database rows, database wrapper objects and the app's models. The cursor
 * readers copy the row at the cursor's current position into a wrapper. toLocalFolders and
 * toWallpapers turn lists of wrappers into models, while toCartellaWrapper and toWallpaperWrapper
 * go the other way and stamp the current time. Wallpapers are stored as Gson JSON together with an
 * integer tipo. Through WallpaperSources, that tipo selects the class to deserialize into, so the
 * tipo written must match the class of the JSON.
 */
package app.navigation;

import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseCartellaWrapper;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;
import ph.norvilor.tangodev.randomwallpaper.models.devlog.DevLog;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import logging.Logger2;

public class WallpaperDatabaseMapper {

    /**
     * Reads only the current row, so the caller must already have moved the cursor onto a row.
     */
    public static DatabaseCartellaWrapper cartellaFromCursor(Cursor cursor) {
        DatabaseCartellaWrapper s = new DatabaseCartellaWrapper();
        // getColumnIndex returns -1 for a column the query did not return, and reading index -1
        // fails. The id, path and timestamp columns must therefore be in the query.
        int columnIndexId = cursor.getColumnIndex("id");
        int columnIndexPath = cursor.getColumnIndex("path");
        int columnIndexTs = cursor.getColumnIndex("timestamp");

        s.setId(cursor.getInt(columnIndexId));
        s.setPath(cursor.getString(columnIndexPath));
        s.setTimestamp(cursor.getLong(columnIndexTs));
        return s;
    }


    public static DatabaseWallpaperWrapper wallpaperWrapperFromCursor(Cursor cursor) {
        DatabaseWallpaperWrapper s = new DatabaseWallpaperWrapper();
        int columnIndexId = cursor.getColumnIndex("id");
        int columnIndexJson = cursor.getColumnIndex("json");
        int columnIndexTs = cursor.getColumnIndex("timestamp");
        int columnIndexSource = cursor.getColumnIndex("tipo");
        int columnIndexEffectSource = cursor.getColumnIndex("tipo_effect");
        s.setId(cursor.getInt(columnIndexId));
        s.setJson(cursor.getString(columnIndexJson));
        s.setTimestamp(cursor.getLong(columnIndexTs));
        s.setTipo(cursor.getInt(columnIndexSource));
        // The tipo_effect column is read only when the query returned it; otherwise setTipoEffect
        // is not called.
        if (columnIndexEffectSource >= 0) { //Il campo potrebbe non essere esistente
            s.setTipoEffect(cursor.getInt(columnIndexEffectSource));
        }
        return s;
    }

    public static DevLog devLogFromCursor(Cursor cursor) {
        DevLog s = new DevLog();
        int columnIndexId = cursor.getColumnIndex("id");
        int columnIndexLog = cursor.getColumnIndex("log");
        int columnIndexTs = cursor.getColumnIndex("timestamp");
        s.setId(cursor.getInt(columnIndexId));
        s.setLog(cursor.getString(columnIndexLog));
        s.setTimestamp(cursor.getLong(columnIndexTs));
        return s;
    }



    //functions to convert from DB wrappers to standard models
    public static List<CartellaSfondiLocali> toLocalFolders(List<DatabaseCartellaWrapper> databaseCartellaWrappers) {
        List<CartellaSfondiLocali> list = new ArrayList<>();
        for (DatabaseCartellaWrapper databaseCartellaWrapper : databaseCartellaWrappers) {
            CartellaSfondiLocali item = new CartellaSfondiLocali();
            item.setId(databaseCartellaWrapper.getId());
            Uri uri = Uri.parse(databaseCartellaWrapper.getPath());

            item.setCartella(new File(uri.getPath()));
            list.add(item);
        }
        return list;
    }


    /**
     * tipoLista decides which setter receives the row id: 1 uses setIdWallpaperRecente, 2 uses
     * setIdWallpaperPreferito and 3 uses setIdWallpaperLocale. Any other value sets none of them.
     */
    public static List<Wallpaper> toWallpapers(List<DatabaseWallpaperWrapper> databaseWallpaperWrappers, int tipoLista) {
        List<Wallpaper> list = new ArrayList<>();
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        for (DatabaseWallpaperWrapper databaseWallpaperWrapper : databaseWallpaperWrappers) {
            try {
                // Any failure for a row, such as unparseable JSON, is logged and the row is
                // skipped, so the result can be shorter than the input.
                WallpaperSource ws = WallpaperSources.getWallpaperSourceByTipo(databaseWallpaperWrapper.getTipo());

                // Gson builds an instance of the class registered for this tipo, so fields
                // declared in that subclass are restored.
                Wallpaper s = gson.fromJson(databaseWallpaperWrapper.getJson(), ws.getWallpaperClass());

                if(tipoLista==1) {
                    s.setIdWallpaperRecente(databaseWallpaperWrapper.getId());
                } else if (tipoLista==2) {
                    s.setIdWallpaperPreferito(databaseWallpaperWrapper.getId());
                }
                else if (tipoLista==3) {
                    s.setIdWallpaperLocale(databaseWallpaperWrapper.getId());
                }
                // The effect type is copied whatever the list type.
                s.setTipoEffect(databaseWallpaperWrapper.getTipoEffect());
                list.add(s);
            } catch (Exception e) {
                Logger2.error("Errore getWallpaperFromWrapper", e);
            }
        }
        return list;
    }

    public static DatabaseCartellaWrapper toCartellaWrapper(CartellaSfondiLocali c) {
        DatabaseCartellaWrapper databaseCartellaWrapper = new DatabaseCartellaWrapper();
        databaseCartellaWrapper.setPath(Uri.fromFile(c.getCartella()).toString());
        databaseCartellaWrapper.setTimestamp(System.currentTimeMillis());
        return databaseCartellaWrapper;
    }



    public static DatabaseWallpaperWrapper toWallpaperWrapper(Wallpaper w) {
        GsonBuilder builder = new GsonBuilder();
        // toJson uses the runtime class of w, so subclass fields are written too. toWallpapers
        // reads them back through the tipo stored next to the JSON.
        String json = builder.create().toJson(w);
        DatabaseWallpaperWrapper databaseWallpaperWrapper = new DatabaseWallpaperWrapper();
        databaseWallpaperWrapper.setTipo(w.getTipo());
        databaseWallpaperWrapper.setTimestamp(System.currentTimeMillis());
        databaseWallpaperWrapper.setJson(json);
        databaseWallpaperWrapper.setTipoEffect(w.getTipoEffect());
        return databaseWallpaperWrapper;
    }


}
