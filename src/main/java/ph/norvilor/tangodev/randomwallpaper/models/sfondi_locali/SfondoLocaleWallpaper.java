/*
 * A Wallpaper with getTipo 7 backed by a content URI string and a label, both set through setters.
 */
package ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

public class SfondoLocaleWallpaper extends Wallpaper {

    private String contentUri;

    private String label;

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getTipo() {
        return 7;
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public String getDownloadUrl(int width, int height) {
        // Size is ignored: every width and height yields the same contentUri, with no resizing.
        return contentUri;
    }

    @Override
    public String getLabel(Context appContext) {
        // Returns the stored label; appContext is not used.
        return label;
    }

}
