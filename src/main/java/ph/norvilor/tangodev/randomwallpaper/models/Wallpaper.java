package ph.norvilor.tangodev.randomwallpaper.models;

import android.content.Context;

/**
 * Base di ogni sfondo (una sottoclasse per fonte, mappata con Gson).
 * Gli id del database e l'effetto non fanno parte del JSON: li impostano il database e i bundle.
 */
public abstract class Wallpaper {

    private transient Integer idWallpaperRecente;

    private transient Integer idWallpaperPreferito;

    private transient Integer idWallpaperLocale;

    private transient int tipoEffect;

    public abstract int getTipo();

    public abstract String getLink();

    // width e height a 0: url originale
    public abstract String getDownloadUrl(int width, int height);

    public abstract String getLabel(Context appContext);

    public String getLowerQualityDownloadUrl(int width, int height) {
        return getDownloadUrl(width, height);
    }

    public String getThumbUrl() {
        return getLowerQualityDownloadUrl(500, 400);
    }

    public Integer getIdWallpaperRecente() {
        return idWallpaperRecente;
    }

    public void setIdWallpaperRecente(Integer idWallpaperRecente) {
        this.idWallpaperRecente = idWallpaperRecente;
    }

    public Integer getIdWallpaperPreferito() {
        return idWallpaperPreferito;
    }

    public void setIdWallpaperPreferito(Integer idWallpaperPreferito) {
        this.idWallpaperPreferito = idWallpaperPreferito;
    }

    public Integer getIdWallpaperLocale() {
        return idWallpaperLocale;
    }

    public void setIdWallpaperLocale(Integer idWallpaperLocale) {
        this.idWallpaperLocale = idWallpaperLocale;
    }

    public int getTipoEffect() {
        return tipoEffect;
    }

    public void setTipoEffect(int tipoEffect) {
        this.tipoEffect = tipoEffect;
    }
}
