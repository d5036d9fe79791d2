/*
 * One page of search results: the overall match count, the number of pages and this page's photos,
 * all read-only.
 */
package ph.norvilor.tangodev.randomwallpaper.models.unsplash_com;

import java.util.List;

// Risposta di /search/photos
public class UnsplashComSearchResult {

    private int total;

    private int total_pages;

    private List<UnsplashComWallpaper> results;

    public int getTotal() {
        return total;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public List<UnsplashComWallpaper> getResults() {
        return results;
    }
}
