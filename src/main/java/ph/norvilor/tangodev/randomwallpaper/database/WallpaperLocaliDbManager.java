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
 * Classe per la gestione del wallpaper locali nel database
 */

public class WallpaperLocaliDbManager {

    // Classe helper per il database
    private DbHelper dbHelper;

    /**
     * Costruttore
     *
     * @param context Contesto dell'applicazione
     */
    public WallpaperLocaliDbManager(Context context) {
        // Each call opens the database through this helper and closes it before returning.
        dbHelper = new DbHelper(context);
    }

    /**
     * Ritorna il numero totale di wallpaper locali salvati
     *
     * @return Numero totale di wallpaper locali
     */
    public int getNumeroWallpaperLocali() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The count is taken from a cursor over all rows, so its range matches the indices
        // accepted by getWallpaperLocaleByIndex.
        Cursor cursor = db.query(DbHelper.WALLPAPER_LOCALI_TABLE_NAME, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        dbHelper.close();
        return count;
    }

    /**
     * Ritorna il wallpaper locale salvato all'indice relativo specificato
     *
     * @param index Indice relativo del risultato
     * @return Wrapper wallpaper locale salvato
     */
    public DatabaseWallpaperWrapper getWallpaperLocaleByIndex(int index) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // "index,1" skips index rows and returns at most one. Without ORDER BY the position
        // follows storage order, which can differ from the timestamp order of
        // getListaWallpaperLocali. An index past the end returns null.
        Cursor cursor = db.query(DbHelper.WALLPAPER_LOCALI_TABLE_NAME, null, null, null, null, null, null, index + "," + 1);
        DatabaseWallpaperWrapper wrapper = null;
        if (cursor.moveToFirst()) {
            wrapper = DatabaseUtils.cursorToDatabaseWallpaperWrapper(cursor);
        }
        cursor.close();
        db.close();
        dbHelper.close();
        return wrapper;
    }

    /**
     * Ritorna la lista dei wallpaper salvati tra quelli locali
     *
     * @param offset Offset di partenza per la query
     * @param limit  Limite di risultati per la query
     * @return Lista dei wallpaper salvati
     */
    public List<DatabaseWallpaperWrapper> getListaWallpaperLocali(int offset, int limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DatabaseWallpaperWrapper> wallPapers = new ArrayList<DatabaseWallpaperWrapper>();
        // Pages are taken newest first. For example, offset 20 and limit 10 return rows 21 to 30
        // by descending timestamp. A row inserted between two calls shifts the later pages by one.
        Cursor cursor = db.query(DbHelper.WALLPAPER_LOCALI_TABLE_NAME, null, null, null, null, null, "timestamp DESC", offset + "," + limit);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DatabaseWallpaperWrapper wallPaper = DatabaseUtils.cursorToDatabaseWallpaperWrapper(cursor);
            wallPapers.add(wallPaper);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        dbHelper.close();
        return wallPapers;
    }

    /**
     * Inserisce un nuovo wallpaper tra quelli locali salvati
     *
     * @param wallpaper Wallpaper da inserire
     * @return Risultato dell'inserimento (ID del nuovo record)
     */
    public int inserisciNuovoWallpaperLocale(DatabaseWallpaperWrapper wallpaper) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("json", wallpaper.getJson());
        values.put("timestamp", wallpaper.getTimestamp());
        // No tipo_effect is written, because this table has no such column.
        values.put("tipo", wallpaper.getTipo());
        long newRowId = db.insert(DbHelper.WALLPAPER_LOCALI_TABLE_NAME, null, values);
        db.close();
        dbHelper.close();
        // An insert failure returns -1, which stays -1 after the cast.
        return (int) newRowId;
    }

    /**
     * Rimuove il wallpaper locale salvato con l'ID record specificato
     *
     * @param id ID record da rimuovere
     */
    public void eliminaWallpaperLocale(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // An id with no matching row deletes nothing.
        String where = "id = " + id;
        db.delete(DbHelper.WALLPAPER_LOCALI_TABLE_NAME, where, null);
        db.close();
        dbHelper.close();
    }
}
