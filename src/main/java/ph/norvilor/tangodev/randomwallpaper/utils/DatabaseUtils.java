/*
 * Converts between cursor rows, the database wrapper models and the app models. The cursorTo
 * methods copy the row the cursor currently points at, looking up columns by name. The
 * getWrapperFrom methods build wrappers ready to store: they stamp the current time and, for
 * wallpapers, serialize the whole object to JSON with Gson. getCartellaFromWrapper and
 * getWallpaperFromWrapper reverse this, rebuilding folders from stored file URIs and wallpapers
 * from JSON. For wallpapers, the class used is the one that the stored tipo maps to, so the tipo
 * written must map back to the same wallpaper class.
 */
package ph.norvilor.tangodev.randomwallpaper.utils;

import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseCartellaWrapper;
import ph.norvilor.tangodev.randomwallpaper.models.database.DatabaseWallpaperWrapper;
import ph.norvilor.tangodev.randomwallpaper.models.devlog.DevLog;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;

public class DatabaseUtils {

    /**
     * Values for the wrapperIdAs parameter of getWallpaperFromWrapper; each one picks which id
     * setter receives the row id.
     */
    public static final int WRAPPER_ID_AS_ID_RECENTE = 1;
    public static final int WRAPPER_ID_AS_ID_PREFERITO = 2;
    public static final int WRAPPER_ID_AS_ID_LOCALE = 3;

    /* Metodi per costruire gli oggetti a partire dal cursore ritornato dalla query */

    public static DatabaseCartellaWrapper cursorToDatabaseCartellaWrapper(Cursor cursor) {
        // Reads only the row the cursor is on, so the caller must move the cursor first; the query
        // must include the id, path and timestamp columns.
        DatabaseCartellaWrapper wrapper = new DatabaseCartellaWrapper();

        int idColumnIndex = cursor.getColumnIndex("id");
        int pathColumnIndex = cursor.getColumnIndex("path");
        int timestampColumnIndex = cursor.getColumnIndex("timestamp");

        wrapper.setId(cursor.getInt(idColumnIndex));
        wrapper.setPath(cursor.getString(pathColumnIndex));
        wrapper.setTimestamp(cursor.getLong(timestampColumnIndex));

        return wrapper;
    }

    public static DatabaseWallpaperWrapper cursorToDatabaseWallpaperWrapper(Cursor cursor) {
        DatabaseWallpaperWrapper wrapper = new DatabaseWallpaperWrapper();

        int idColumnIndex = cursor.getColumnIndex("id");
        int jsonColumnIndex = cursor.getColumnIndex("json");
        int timestampColumnIndex = cursor.getColumnIndex("timestamp");
        int tipoColumnIndex = cursor.getColumnIndex("tipo");
        int tipoEffectColumnIndex = cursor.getColumnIndex("tipo_effect");

        wrapper.setId(cursor.getInt(idColumnIndex));
        wrapper.setJson(cursor.getString(jsonColumnIndex));
        wrapper.setTimestamp(cursor.getLong(timestampColumnIndex));
        wrapper.setTipo(cursor.getInt(tipoColumnIndex));
        // La colonna tipo_effect potrebbe non esserci
        if (tipoEffectColumnIndex >= 0) {
            wrapper.setTipoEffect(cursor.getInt(tipoEffectColumnIndex));
        }

        return wrapper;
    }

    public static DevLog cursorToDevLog(Cursor cursor) {
        DevLog devLog = new DevLog();

        int idColumnIndex = cursor.getColumnIndex("id");
        int logColumnIndex = cursor.getColumnIndex("log");
        int timestampColumnIndex = cursor.getColumnIndex("timestamp");

        devLog.setId(cursor.getInt(idColumnIndex));
        devLog.setLog(cursor.getString(logColumnIndex));
        devLog.setTimestamp(cursor.getLong(timestampColumnIndex));

        return devLog;
    }

    /* Metodi per costruire gli oggetti wrapper a partire dagli altri modelli
     * (es. Dalla cartella degli sfondi locali al model)
     *  */

    public static DatabaseCartellaWrapper getWrapperFromCartella(CartellaSfondiLocali cartella) {
        // No id is set here, so the row id comes from the database when the row is inserted.
        DatabaseCartellaWrapper wrapper = new DatabaseCartellaWrapper();

        wrapper.setPath(Uri.fromFile(cartella.getCartella()).toString());
        wrapper.setTimestamp(System.currentTimeMillis());

        return wrapper;
    }

    public static DatabaseWallpaperWrapper getWrapperFromWallpaper(Wallpaper sfondo) {
        Gson gson = new GsonBuilder().create();

        // toJson(Object) serializes using the runtime class, so fields of the concrete wallpaper
        // subclass are written too.
        String json = gson.toJson(sfondo);

        DatabaseWallpaperWrapper wrapper = new DatabaseWallpaperWrapper();

        wrapper.setTipo(sfondo.getTipo());
        wrapper.setTimestamp(System.currentTimeMillis());
        wrapper.setJson(json);
        // tipoEffect is kept in its own column as well as in the JSON; on reading,
        // getWallpaperFromWrapper lets the column value win.
        wrapper.setTipoEffect(sfondo.getTipoEffect());

        return wrapper;
    }

    /* Dai wrapper ai modelli originali (es. dal wrapper a cartella o sfondo da visualizzare nel recycler view) */

    public static List<CartellaSfondiLocali> getCartellaFromWrapper(List<DatabaseCartellaWrapper> lista) {
        List<CartellaSfondiLocali> listaRitorno = new ArrayList<>();

        CartellaSfondiLocali cartella;

        for (DatabaseCartellaWrapper cartellaWrapper : lista) {
            cartella = new CartellaSfondiLocali();

            cartella.setId(cartellaWrapper.getId());

            // Uri.getPath decodes escaped characters, so a folder name containing spaces
            // round-trips to the same File path.
            Uri cartellaUri = Uri.parse(cartellaWrapper.getPath());
            cartella.setCartella(new File(cartellaUri.getPath()));

            listaRitorno.add(cartella);
        }

        return listaRitorno;
    }

    /**
     *
     * @param lista Lista di wallpaper da wrappare
     * @param wrapperIdAs Costante tipo WRAPPER_ID_AS_*, posso indicare se l'id del wrapper deve
     *                    andare su idWallpaperRecente, idWallpaperPreferito o idWallpaperLocale
     */
    public static List<Wallpaper> getWallpaperFromWrapper(List<DatabaseWallpaperWrapper> lista, int wrapperIdAs) {
        List<Wallpaper> listaRitorno = new ArrayList<>();

        Wallpaper sfondo;
        WallpaperSource wallpaperSource;
        Gson gson = new GsonBuilder().create();

        for (DatabaseWallpaperWrapper wrapper : lista) {
            try {
                wallpaperSource = WallpaperSources.getWallpaperSourceByTipo(wrapper.getTipo());
                // JSON is read into the subclass that the stored tipo maps to, because a plain
                // Wallpaper would drop fields specific to that subclass.
                sfondo = gson.fromJson(wrapper.getJson(), wallpaperSource.getWallpaperClass());

                // Any other wrapperIdAs value leaves all three ids as they were in the JSON.
                if (wrapperIdAs == WRAPPER_ID_AS_ID_RECENTE) {
                    sfondo.setIdWallpaperRecente(wrapper.getId());
                } else if (wrapperIdAs == WRAPPER_ID_AS_ID_PREFERITO) {
                    sfondo.setIdWallpaperPreferito(wrapper.getId());
                } else if (wrapperIdAs == WRAPPER_ID_AS_ID_LOCALE) {
                    sfondo.setIdWallpaperLocale(wrapper.getId());
                }

                // Overwrites the tipoEffect read from JSON with the wrapper's column value.
                sfondo.setTipoEffect(wrapper.getTipoEffect());

                listaRitorno.add(sfondo);
            }
            catch (Exception e) {
                CusLog.e("Errore getWallpaperFromWrapper", e);
                // Ignora
            }
        }

        return listaRitorno;
    }

}
