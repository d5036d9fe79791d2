/*
 * Fetches wallpapers from a paged remote API obtained through ApiFactory. loadList turns an offset
 * into a page, then fetches each node's wallpaper separately and reports once every fetch has
 * finished. loadRandom reads page 0 to learn the row count, picks a random page and slot, then
 * chains through loadNasaPage to loadNasaWallpaper. Each network failure is passed on as onError
 * with the error's message.
 */
package wallpaper.source;

import android.content.Context;

import nasa.ApiFactory;

import retrofit.Callback;
import retrofit.RetrofitError;

import retrofit.client.Response;

import callbacks.LoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.nasa.NasaWallpaper;
import ph.norvilor.tangodev.randomwallpaper.models.nasa.NasaWallpaperResponse;
import ph.norvilor.tangodev.randomwallpaper.models.nasa.NasaWallpaperResponseUberNode;

public class NasaSource extends AbstractWallpaperSource {
    @Override
    public void loadList(final Context context, final int currentPos, final int totalItemCount, final LoadCallback<List<? extends Wallpaper>> callback) {
        // Integer division: with totalItemCount 24, offsets 48 and 50 both give page 2.
        // totalItemCount must be non-zero, or the division throws.
        int page = currentPos / totalItemCount;

        ApiFactory.getInstance()
                .getNasaApi()
                .getPage(page, new Callback<NasaWallpaperResponse>() {
                    @Override
                    public void success(final NasaWallpaperResponse response, Response responseMeta) {
                        // list and the one-element failed array are shared by all the per-node
                        // callbacks; the array lets the anonymous classes increment a count that a
                        // final local int could not.
                        final List<Wallpaper> list = new ArrayList<>();
                        final int[] failed = {0};
                        // pagina oltre la fine: lista vuota (senza, nessuno chiamerebbe il callback)
                        if (response.getUbernodes().isEmpty()) {
                            callback.onSuccess(list);
                        }
                        for(NasaWallpaperResponseUberNode uberNode : response.getUbernodes()) {
                            loadNasaWallpaper(uberNode.getNid(), new LoadCallback<Wallpaper>() {
                                @Override
                                public void onSuccess(Wallpaper item) {
                                    list.add(item);
                                    // Completion is detected by counting: once successes plus
                                    // failures equal the node count, the batch is done. With 3
                                    // nodes, two successes and one failure give 2 + 1 = 3, and the
                                    // two wallpapers are reported.
                                    if(list.size() + failed[0] == response.getUbernodes().size()) {
                                        callback.onSuccess(list);
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    failed[0]++;
                                    if(list.size() + failed[0] == response.getUbernodes().size()) {
                                        // The batch fails only when every node failed, and then
                                        // only the message of the failure that completed the count
                                        // is passed on.
                                        if (list.isEmpty()) {
                                            callback.onError(msg);
                                        } else {
                                            callback.onSuccess(list);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void failure(RetrofitError errorDetails) {
                        callback.onError(errorDetails.getMessage());
                    }
                });
    }

    @Override
    public void loadRandom(Context context, final LoadCallback<Wallpaper> callback) {
        ApiFactory.getInstance()
            .getNasaApi()
            .getPage(0, new Callback<NasaWallpaperResponse>() {
                @Override
                public void success(NasaWallpaperResponse response, Response responseMeta) {
                    // 100 rows give 100 / 24 = 4 pages, numbered 0 to 3.
                    int pages = Math.max(1, response.getMeta().getTotalRows() / 24); // almeno una pagina: nextInt(0) lancia
                    Random rand = new Random();
                    int page = rand.nextInt(pages);
                    // The slot is drawn from 0 to 23 whatever the chosen page holds; loadNasaPage
                    // clamps it.
                    int item = rand.nextInt(24);
                    loadNasaPage(page, item, callback);
                }

                @Override
                public void failure(RetrofitError errorDetails) {
                    callback.onError(errorDetails.getMessage());
                }
            });
    }

    private void loadNasaPage(int page, final int item, final LoadCallback<Wallpaper> callback) {
        ApiFactory.getInstance()
            .getNasaApi()
            .getPage(page, new Callback<NasaWallpaperResponse>() {
                @Override
                public void success(NasaWallpaperResponse response, Response responseMeta) {
                    // Slots past the end are clamped to the last node: slot 10 on a page of 4
                    // nodes picks index 3.
                    int index = item >= response.getUbernodes().size() ? response.getUbernodes().size() - 1 : item;
                    loadNasaWallpaper(response.getUbernodes().get(index).getNid(), callback);
                }

                @Override
                public void failure(RetrofitError errorDetails) {
                    callback.onError(errorDetails.getMessage());
                }
            });
    }

    /**
     * Fetches one wallpaper by node id and forwards the wallpaper or the error message unchanged;
     * both loadList's batch and loadRandom's chain use it.
     */
    private void loadNasaWallpaper(final String nid, final LoadCallback<Wallpaper> callback) {
        ApiFactory.getInstance()
            .getNasaApi()
            .getWallpaper(nid, new Callback<NasaWallpaper>() {
                @Override
                public void success(NasaWallpaper wallpaper, Response responseMeta) {
                    callback.onSuccess(wallpaper);
                }

                @Override
                public void failure(RetrofitError errorDetails) {
                    callback.onError(errorDetails.getMessage());
                }
            });
    }
}
