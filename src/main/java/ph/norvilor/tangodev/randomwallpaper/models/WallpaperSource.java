/*
 * Describes one wallpaper source. A subclass supplies the Wallpaper subclass its items belong to
 * and the AbstractWallpaperSource returned by getWallpaperManager. Everything else (tipo, machine
 * name, paging and sort flags, resource ids, remote flag, group, linked product SKU and enabled
 * state) is a plain property set after construction. Nothing is validated or derived: each getter
 * returns what its setter stored, or the field default, which is 0, null or false, except true for
 * enabled. isAcquistata reports whether the source counts as purchased for an AcquisitionContext.
 */
package ph.norvilor.tangodev.randomwallpaper.models;

import preferences.AcquisitionContext;
import wallpaper.source.AbstractWallpaperSource;

// Una fonte di sfondi: le istanze sono in WallpaperSources
public abstract class WallpaperSource {

    private int tipo;

    private String machineName;

    private boolean paginated;

    private boolean reverseSorting;

    private int labelResId;

    private int iconResId;

    private int imageResId;

    private boolean remoteSource;

    /**
     * Starts true, so a source is enabled until setEnabled(false) is called on it.
     */
    private boolean enabled = true;

    private String gruppo;

    private String skuProdottoAbbinato;

    public abstract Class<? extends Wallpaper> getWallpaperClass();

    public abstract AbstractWallpaperSource getWallpaperManager();

    // le fonti a pagamento lo ridefiniscono
    public boolean isAcquistata(AcquisitionContext acquisitionContext) {
        // The context is ignored here, so every source that does not override this counts as
        // purchased.
        return true;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public boolean isPaginated() {
        return paginated;
    }

    public void setPaginated(boolean paginated) {
        this.paginated = paginated;
    }

    public boolean isReverseSorting() {
        return reverseSorting;
    }

    public void setReverseSorting(boolean reverseSorting) {
        this.reverseSorting = reverseSorting;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public void setLabelResId(int labelResId) {
        this.labelResId = labelResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public boolean isRemoteSource() {
        return remoteSource;
    }

    public void setRemoteSource(boolean remoteSource) {
        this.remoteSource = remoteSource;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getGruppo() {
        return gruppo;
    }

    public void setGruppo(String gruppo) {
        this.gruppo = gruppo;
    }

    public String getSkuProdottoAbbinato() {
        return skuProdottoAbbinato;
    }

    public void setSkuProdottoAbbinato(String skuProdottoAbbinato) {
        this.skuProdottoAbbinato = skuProdottoAbbinato;
    }
}
