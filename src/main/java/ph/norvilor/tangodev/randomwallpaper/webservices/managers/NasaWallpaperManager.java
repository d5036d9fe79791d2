/*
 * Fetches wallpapers from the NASA web service through two kinds of Retrofit call: a page listing
 * that returns node ids, then a detail request per id. A list request fans out one detail request
 * for each node on the page and reports once every one has either succeeded or failed. A random
 * request first reads page 0 for the total row count, picks a page and a position within it, then
 * fetches that page and the detail of the chosen node. All results and errors reach the caller
 * through the given WallpaperCallback.
 */
package ph.norvilor.tangodev.randomwallpaper.webservices.managers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.nasa.NasaWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.nasa.NasaWallpaperResponse;
import ph.norvilor.tangodev.randomwallpaper.models.nasa.NasaWallpaperResponseUberNode;
import ph.norvilor.tangodev.randomwallpaper.webservices.WallpaperCallback;
import ph.norvilor.tangodev.randomwallpaper.webservices.nasa.NasaApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NasaWallpaperManager extends AbstractWallpaperManager {

    /**
     * Looks up the page, clamps the position to its last node, then chains to the detail fetch for
     * that node's id.
     */
    private void getWallpaperNasa(int mainPage, final int position, final WallpaperCallback<Wallpaper> CB) {
        NasaApi.getInstance().getWebService().getListaWallpaper(mainPage, new Callback<NasaWallpaperResponse>() {
            @Override
            public void failure(RetrofitError error) {
                CB.onFailure(error.getMessage());
            }

            @Override
            public void success(NasaWallpaperResponse response, Response r) {
                int p;
                // A page can hold fewer nodes than the requested position: with 10 nodes and
                // position 15, p becomes 9.
                if (position >= response.getUbernodes().size()) {
                    p = response.getUbernodes().size() - 1;
                } else {
                    p = position;
                }
                NasaWallpaperResponseUberNode node = response.getUbernodes().get(p);
                String id = node.getNid();

                getWallpaperNasaById(id, CB);
            }
        });
    }

    /**
     * Forwards the detail response, or the Retrofit error message, unchanged to the callback.
     */
    private void getWallpaperNasaById(String id, final WallpaperCallback<Wallpaper> CB) {
        NasaApi.getInstance().getWebService().getWallpaper(id, new Callback<NasaWallpaper>() {
            @Override
            public void failure(RetrofitError error) {
                CB.onFailure(error.getMessage());
            }

            @Override
            public void success(NasaWallpaper nasaWallpaper, Response r) {
                CB.onSuccess(nasaWallpaper);
            }
        });
    }

    @Override
    public void getListaWallpaper(Context context, final int offset, final int limit, final WallpaperCallback<List<? extends Wallpaper>> CB) {
        // The offset is turned into a page index by integer division: offset 48 with limit 24
        // gives page 2.
        int mainPage = offset / limit;

        NasaApi.getInstance().getWebService().getListaWallpaper(mainPage, new Callback<NasaWallpaperResponse>() {
            @Override
            public void failure(RetrofitError error) {
                CB.onFailure(error.getMessage());
            }

            @Override
            public void success(final NasaWallpaperResponse result, Response r) {
                final List<Wallpaper> listaWallper = new ArrayList<>();
                // A single-element array lets the anonymous callbacks increment a shared failure
                // count.
                final int[] failed = {0};
                // Pagina oltre la fine: lista vuota (altrimenti nessuno chiamerebbe il callback)
                if (result.getUbernodes().isEmpty()) {
                    CB.onSuccess(listaWallper);
                }
                for (NasaWallpaperResponseUberNode node : result.getUbernodes()) {

                    // Items are appended as each detail request completes, so the list follows
                    // completion order rather than node order.
                    getWallpaperNasaById(node.getNid(), new WallpaperCallback<Wallpaper>() {
                        @Override
                        public void onSuccess(Wallpaper item) {
                            listaWallper.add(item);
                            // Reports only when the last outstanding response arrives: with 24
                            // nodes, 20 successes and 4 failures, onSuccess fires once with 20
                            // items.
                            if (listaWallper.size() + failed[0] == result.getUbernodes().size()) {
                                CB.onSuccess(listaWallper);
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            failed[0]++;
                            if (listaWallper.size() + failed[0] == result.getUbernodes().size()) {
                                // Failure is reported only when every detail request failed, and
                                // it carries the last error message.
                                if (listaWallper.isEmpty()) {
                                    CB.onFailure(errorMessage);
                                } else {
                                    CB.onSuccess(listaWallper);
                                }
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    public void getRandomWallpaper(Context context, final WallpaperCallback<Wallpaper> CB) {

        NasaApi.getInstance().getWebService().getListaWallpaper(0, new Callback<NasaWallpaperResponse>() {
            @Override
            public void failure(RetrofitError error) {
                CB.onFailure(error.getMessage());
            }

            @Override
            public void success(NasaWallpaperResponse response, Response r) {
                // Pages are taken to hold 24 rows: 1000 total rows give pages 0 to 40 and
                // positions 0 to 23.
                int max_main_page = response.getMeta().getTotalRows() / 24;
                Random rand = new Random();
                int main_page = rand.nextInt(max_main_page);
                int position_in_main_page = rand.nextInt(24);

                getWallpaperNasa(main_page, position_in_main_page, CB);
            }
        });
    }

}
