package ph.norvilor.tangodev.randomwallpaper.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Classe helper per la gestione del databse
 */

public class DbHelper extends SQLiteOpenHelper {

    // Versione del database
    public static final int DATABASE_VERSION = 7;

    // Nome del database
    public static final String DATABASE_NAME = "randomwallpaper.db";

    // Nomi tabelle
    public static final String WALLPAPER_PREFERITI_TABLE_NAME = "wallpaper_preferiti";
    public static final String WALLPAPER_LOCALI_TABLE_NAME = "wallpaper_locali";
    public static final String WALLPAPER_RECENTI_TABLE_NAME = "wallpaper_recenti";
    public static final String CARTELLE_LOCALI_TABLE_NAME = "cartelle_locali";
    public static final String DEV_LOG_TABLE_NAME = "dev_log";

    // Costruttore
    public DbHelper(Context context) {
        // SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file. Raising
        // it makes the next open call onUpgrade with the old version.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableWallpaperRecenti(db);
        createTableWallpaperPreferiti(db);
        createTableWallpaperLocali(db);
        // The column change alters the preferiti and recenti tables, so it must run after both are
        // created. A fresh install then ends with the same schema as a fully upgraded one.
        updateTablesColonnaTipoEffect(db);
        createTableCartelleLocali(db);
        createTableDevLog(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are separate ifs rather than else-ifs, so a database at version 1 runs every
        // step in order. A new version needs both a step here and a matching call in onCreate.
        // onUpgrade never creates the recenti table, so it must already exist in any database
        // being upgraded.
        if (oldVersion < 2) {
            // Aggiungo tabella preferiti
            createTableWallpaperPreferiti(db);
        }
        if (oldVersion < 3) {
            // La sorgente NASA è eliminata
            clearTabelleFromOldNasaData(db);
        }
        if (oldVersion < 4) {
            // Aggiungo tabella wallpaper locali
            createTableWallpaperLocali(db);
        }
        if (oldVersion < 5) {
            // Aggiungo la colonna dell'effetto ai wallpaper
            updateTablesColonnaTipoEffect(db);
        }
        if (oldVersion < 6) {
            // Aggiungo la tabella delle cartelle locali
            createTableCartelleLocali(db);
        }
        if (oldVersion < 7) {
            // Aggiungo la tabella dei log per la modalità developer
            createTableDevLog(db);
        }
    }

    /**
     * Aggiunge la colonna per tenere traccia dell'effetto ai wallpaper
     *
     * @param db Istanza del database
     */
    private void updateTablesColonnaTipoEffect(SQLiteDatabase db) {
        // DEFAULT 0 fills the new column with 0 in existing rows. The wallpaper_locali table never
        // gets this column. ADD COLUMN fails if the column exists, so this runs only once per
        // database.
        db.execSQL("ALTER TABLE " + WALLPAPER_PREFERITI_TABLE_NAME + " ADD COLUMN tipo_effect INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE " + WALLPAPER_RECENTI_TABLE_NAME + " ADD COLUMN tipo_effect INTEGER DEFAULT 0");
    }

    /**
     * Elimina i dati non più necessari per la sorgente di wallpaper NASA
     *
     * @param db Istanza del database
     */
    private void clearTabelleFromOldNasaData(SQLiteDatabase db) {
        // 2 = tipo della vecchia sorgente NASA
        String whereClause = "tipo = 2";
        // Only preferiti and recenti are cleared, because wallpaper_locali is created by a later
        // upgrade step.
        db.delete(WALLPAPER_PREFERITI_TABLE_NAME, whereClause, null);
        db.delete(WALLPAPER_RECENTI_TABLE_NAME, whereClause, null);
    }

    /**
     * Crea la tabella per i dettagli del wallpaper preferiti
     *
     * @param db Istanza del database
     */
    private void createTableWallpaperPreferiti(SQLiteDatabase db) {
        // CREATE TABLE has no IF NOT EXISTS, so each create must run exactly once per database,
        // either from onCreate or from its own upgrade step. AUTOINCREMENT keeps SQLite from
        // reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + WALLPAPER_PREFERITI_TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "json TEXT, " +
                "timestamp INTEGER, " +
                "tipo INTEGER)");
    }

    /**
     * Crea la tabella per i dettagli del wallpaper locali
     *
     * @param db Istanza del database
     */
    private void createTableWallpaperLocali(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + WALLPAPER_LOCALI_TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "json TEXT, " +
                "timestamp INTEGER, " +
                "tipo INTEGER)");
    }

    /**
     * Crea la tabella per i dettagli del wallpaper recenti
     *
     * @param db Istanza del database
     */
    private void createTableWallpaperRecenti(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + WALLPAPER_RECENTI_TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "json TEXT, " +
                "timestamp INTEGER, " +
                "tipo INTEGER)");
    }

    /**
     * Crea la tabella per la gestione delle cartelle locali
     *
     * @param db Istanza del database
     */
    private void createTableCartelleLocali(SQLiteDatabase db) {
        // Folders store only a path and a timestamp, with no tipo or tipo_effect column.
        db.execSQL("CREATE TABLE " + CARTELLE_LOCALI_TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "path TEXT, " +
                "timestamp INTEGER)");
    }

    /**
     * Crea la tabella per la gestione del dev log
     *
     * @param db Istanza del database
     */
    private void createTableDevLog(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + DEV_LOG_TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "log TEXT, " +
                "timestamp INTEGER)");
    }
}
