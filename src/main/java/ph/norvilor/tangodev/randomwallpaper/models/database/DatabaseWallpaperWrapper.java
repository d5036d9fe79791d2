/*
 * Mutable holder for one stored wallpaper row: the wallpaper itself travels as a JSON string,
 * alongside its row key, timestamp, type code and effect code. It implements Serializable so a
 * whole row can go wherever Java serialization is used.
 */
package ph.norvilor.tangodev.randomwallpaper.models.database;

import java.io.Serializable;

// Riga del database di uno sfondo (preferiti, recenti, locali): lo sfondo è salvato come JSON
public class DatabaseWallpaperWrapper implements Serializable {

    private int id;

    private String json;

    private long timestamp;

    private int tipo;

    /**
     * Kept in its own field because tipoEffect is transient in Wallpaper and so is left out of the
     * wallpaper's JSON.
     */
    private int tipoEffect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getTipoEffect() {
        return tipoEffect;
    }

    public void setTipoEffect(int tipoEffect) {
        this.tipoEffect = tipoEffect;
    }
}
