package ph.norvilor.tangodev.randomwallpaper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseCartellaWrapper;
import ph.norvilor.tangodev.randomwallpaper.utils.DatabaseUtils;

/**
 * Classe per la gestione delle cartelle locali nel database
 */

public class CartelleLocaliDbManager {

    // Classe helper per il database
    private DbHelper dbHelper;

    /**
     * Costruttore
     *
     * @param context Contesto dell'applicazione
     */
    public CartelleLocaliDbManager(Context context) {
        // Each call opens the database through this helper and closes it before returning, so no
        // handle stays open between calls.
        dbHelper = new DbHelper(context);
    }

    /**
     * Ritorna il numero totale di cartelle locali salvate
     *
     * @return Numero totale di cartelle locali
     */
    public int getNumeroCartelleLocali() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DbHelper.CARTELLE_LOCALI_TABLE_NAME, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        dbHelper.close();
        return count;
    }

    /**
     * Ritorna la cartella locale salvata all'indice relativo specificato
     *
     * @param index Indice relativo del risultato
     * @return Wrapper cartella locale salvato
     */
    public DatabaseCartellaWrapper getCartellaLocaleByIndex(int index) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The limit "index,1" makes SQLite skip index rows and return at most one, e.g. index 3
        // gives "3,1" and the fourth row. There is no ORDER BY, so the position follows storage
        // order, not the timestamp order of getListaCartelleLocali. An index past the end yields
        // an empty cursor and null.
        Cursor cursor = db.query(DbHelper.CARTELLE_LOCALI_TABLE_NAME, null, null, null, null, null, null, index + "," + 1);
        DatabaseCartellaWrapper wrapper = null;
        if (cursor.moveToFirst()) {
            wrapper = DatabaseUtils.cursorToDatabaseCartellaWrapper(cursor);
        }
        cursor.close();
        db.close();
        dbHelper.close();
        return wrapper;
    }

    /**
     * Ritorna la lista delle cartelle locali salvate
     *
     * @return Lista dei cartelle locali salvate
     */
    public List<DatabaseCartellaWrapper> getListaCartelleLocali() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DatabaseCartellaWrapper> cartelleLocali = new ArrayList<>();
        // Newest folders come first, ordered by the timestamp stored at insert.
        Cursor cursor = db.query(DbHelper.CARTELLE_LOCALI_TABLE_NAME, null, null, null, null, null, "timestamp DESC", null);
        // On an empty table the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DatabaseCartellaWrapper wrapper = DatabaseUtils.cursorToDatabaseCartellaWrapper(cursor);
            cartelleLocali.add(wrapper);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        dbHelper.close();
        return cartelleLocali;
    }

    /**
     * Inserisce una nuova cartella tra quelle locali salvate
     *
     * @param wallpaper Cartella da inserire
     * @return Risultato dell'inserimento (ID del nuovo record)
     */
    public int inserisciNuovaCartellaLocale(DatabaseCartellaWrapper wallpaper) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", wallpaper.getPath());
        values.put("timestamp", wallpaper.getTimestamp());
        long newRowId = db.insert(DbHelper.CARTELLE_LOCALI_TABLE_NAME, null, values);
        db.close();
        dbHelper.close();
        // insert returns -1 when the row cannot be written; that value is still -1 after the cast
        // to int.
        return (int) newRowId;
    }

    /**
     * Rimuove la cartella locale salvata con l'ID record specificato
     *
     * @param id ID record da rimuovere
     */
    public void eliminaCartellaLocale(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting an id that does not exist removes nothing and raises no error.
        String where = "id = " + id;
        db.delete(DbHelper.CARTELLE_LOCALI_TABLE_NAME, where, null);
        db.close();
        dbHelper.close();
    }
}
