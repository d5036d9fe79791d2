package ph.norvilor.tangodev.randomwallpaper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;
import ph.norvilor.tangodev.randomwallpaper.utils.DatabaseUtils;

/**
 * Classe per la gestione dei wallpaper preferiti nel database
 */

public class WallpaperPreferitiDbManager {

    // Classe helper per il database
    private DbHelper dbHelper;

    /**
     * Costruttore
     *
     * @param context Contesto dell'applicazione
     */
    public WallpaperPreferitiDbManager(Context context) {
        dbHelper = new DbHelper(context);
    }

    /**
     * Ritorna la lista dei wallpaper salvati tra i preferiti
     *
     * @return Lista dei wallpaper salvati
     */
    public List<DatabaseWallpaperWrapper> getListaWallpaperPreferiti() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DatabaseWallpaperWrapper> wallpaperList = new ArrayList<>();
        // There is no limit argument, so every favourite is loaded at once, newest first.
        Cursor cursor = db.query(DbHelper.WALLPAPER_PREFERITI_TABLE_NAME, null, null, null, null, null, "timestamp DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DatabaseWallpaperWrapper wallpaper = DatabaseUtils.cursorToDatabaseWallpaperWrapper(cursor);
            wallpaperList.add(wallpaper);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        dbHelper.close();
        return wallpaperList;
    }

    /**
     * Inserisce un nuovo wallpaper tra quelli preferiti salvati nel database
     *
     * @param wallpaper Wallpaper da inserire
     * @return Risultato dell'inserimento (ID del nuovo record)
     */
    public int inserisciNuovoWallpaperPreferito(DatabaseWallpaperWrapper wallpaper) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("json", wallpaper.getJson());
        values.put("timestamp", wallpaper.getTimestamp());
        values.put("tipo", wallpaper.getTipo());
        // tipo_effect exists only on the preferiti and recenti tables. Rows written before the
        // column was added hold its default of 0.
        values.put("tipo_effect", wallpaper.getTipoEffect());
        long newRowId = db.insert(DbHelper.WALLPAPER_PREFERITI_TABLE_NAME, null, values);
        db.close();
        dbHelper.close();
        // insert returns -1 when the row cannot be written; that value is still -1 after the cast.
        return (int) newRowId;
    }

    /**
     * Rimuove il wallpaper preferito salvato con l'ID record specificato
     *
     * @param id ID record da rimuovere
     */
    public void eliminaWallpaperPreferito(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Because of AUTOINCREMENT, an id freed here is never given to a later favourite.
        String where = "id = " + id;
        db.delete(DbHelper.WALLPAPER_PREFERITI_TABLE_NAME, where, null);
        db.close();
        dbHelper.close();
    }
}
