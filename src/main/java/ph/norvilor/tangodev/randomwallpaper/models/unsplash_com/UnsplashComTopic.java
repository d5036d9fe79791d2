/*
 * Carries a single count, totalPhotos, through a plain getter and setter.
 */
package ph.norvilor.tangodev.randomwallpaper.models.unsplash_com;

public class UnsplashComTopic {

    int totalPhotos;

    public int getTotalPhotos() {
        return totalPhotos;
    }

    public void setTotalPhotos(int totalPhotos) {
        this.totalPhotos = totalPhotos;
    }
}
