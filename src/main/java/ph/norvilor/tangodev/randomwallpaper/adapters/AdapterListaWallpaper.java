/*
 * Shows wallpapers in a list, using a second cell layout for placeholder items of type 0, and
 * tells the listener when the last cell is bound so it can load more. Items of type 7 can show a
 * delete icon once setShowDeleteLocalWallpaperButton enables it, and tapping that icon posts a
 * LocalWallpaperListChangeEvent with false on the EventBus. Tapping a normal cell posts a
 * ChangeViewEvent that asks for the wallpaper detail view, with the wallpaper packed into a
 * Bundle. setReverseSorting makes normal cells read the list from the end. Neither setter
 * refreshes anything, so cells already bound keep their look until they are bound again.
 */
package ph.norvilor.tangodev.randomwallpaper.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.events.ChangeViewEvent;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.LocalWallpaperListChangeEvent;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.picasso.CustomPicasso;
import ph.norvilor.tangodev.randomwallpaper.utils.BundleUtils;

/**
 * Adapter per recyclerview per la lista wallpaper con supporto per mostrare
 * un layout diverso per gli elementi di tipo loading
 *
 */
public class AdapterListaWallpaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and tested in onCreateViewHolder. Any value other than
     * VIEW_TIPE_DEFAULT inflates the loading layout.
     */
    private static final int VIEW_TIPE_DEFAULT = 1;
    private static final int VIEW_TIPE_LOADING = 2;
    private Context context;
    private List<Wallpaper> listaWallpaper;
    private AdapterListaWallpaperListener listener;
    /**
     * When true, normal cells map position p to index size - 1 - p.
     */
    private boolean reverseSorting = false;
    private boolean showDeleteLocalWallpaperButton = false;

    public AdapterListaWallpaper(Context context, List<Wallpaper> listaWallpaper, AdapterListaWallpaperListener listener) {
        this.context = context;
        this.listaWallpaper = listaWallpaper;
        this.listener = listener;
    }

    /**
     * Loading cells carry no data, so this does nothing.
     */
    private void bindWallpaperLoadingViewHolder(WallpaperLoadingViewHolder wallpaperLoadingViewHolder, int position) {

    }

    private void bindWallpaperViewHolder(WallpaperViewHolder wallpaperViewHolder, int position) {
        // With 10 items and reverse sorting on, position 0 binds index 9 and position 9 binds
        // index 0; with it off, both use the position unchanged.
        final Wallpaper wallpaper = listaWallpaper.get(reverseSorting ? listaWallpaper.size() - 1 - position : position);
        wallpaperViewHolder.textViewLabelCellListaWallpaper.setText(wallpaper.getLabel());
        wallpaperViewHolder.cellMainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostraDettaglioWallpaper(wallpaper);
            }
        });

        // The listener is attached to every cell but acts only for type 7, so a tap on another
        // type posts nothing.
        wallpaperViewHolder.imageViewDeleteLocalWallpaperCellListaWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wallpaper.getTipo() == 7) {
                    EventBus.getInstance().post(new LocalWallpaperListChangeEvent(wallpaper, false));
                }
            }
        });

        // Visibility is set both ways on every bind so that a recycled holder does not keep an
        // icon shown for an earlier type-7 wallpaper.
        wallpaperViewHolder.imageViewDeleteLocalWallpaperCellListaWallpaper.setVisibility(showDeleteLocalWallpaperButton && wallpaper.getTipo() == 7 ? View.VISIBLE:View.GONE);

        //carico la versione thumb dell'immagine
        //applicando l'effetto corrispondente al tipo Wallpaper
        CustomPicasso.getDefaultRequestCreator(context, wallpaper.getThumbUrl(), wallpaper.getTipoEffect())
                .into(wallpaperViewHolder.imageViewPreviewCellListaWallpaper);
    }

    /**
     * Builds a show-view request for the detail screen, with the wallpaper's data in its
     * arguments, and posts it on the EventBus instead of navigating directly.
     */
    private void mostraDettaglioWallpaper(Wallpaper wallpaperSelezionato) {
        Bundle bundle = BundleUtils.getBundleFromWallpaper(wallpaperSelezionato);
        ChangeViewEvent changeViewEvent = new ChangeViewEvent();
        changeViewEvent.setOperazione(ChangeViewEvent.OPERAZIONE_SHOW_VIEW);
        changeViewEvent.setViewToShow(ChangeViewEvent.DETTAGLIO_WALLPAPER);
        changeViewEvent.setArguments(bundle);
        EventBus.getInstance().post(changeViewEvent);
    }

    @Override
    public int getItemCount() {
        return listaWallpaper.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks a loading placeholder; every other type uses the normal wallpaper cell.
        return listaWallpaper.get(position).getTipo() == 0 ? VIEW_TIPE_LOADING:VIEW_TIPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder wallpaperViewHolder, int position) {
        // The bind path is chosen by the holder's class, which onCreateViewHolder decided from the
        // view type, not by reading the item again.
        boolean isLoadingViewHolder = wallpaperViewHolder instanceof WallpaperLoadingViewHolder;

        if (isLoadingViewHolder) {
            bindWallpaperLoadingViewHolder((WallpaperLoadingViewHolder)wallpaperViewHolder, position);
        }
        else {
            bindWallpaperViewHolder((WallpaperViewHolder)wallpaperViewHolder, position);
        }

        //notifica al listener il raggiungimento dell'ultimo elemento,
        //tranne quando la lista contiene solo l'elemento di loading
        boolean isLastItem = position == getItemCount() - 1;
        // With 20 items, binding position 19 calls onUltimoElementoRaggiunto. A list holding only
        // the loading item at position 0 does not call it. The call repeats every time the last
        // cell is bound again, for example after scrolling back to it.
        if (isLastItem && !(position == 0 && isLoadingViewHolder)) {
            listener.onUltimoElementoRaggiunto();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only VIEW_TIPE_DEFAULT gets the wallpaper cell; any other view type falls to the loading
        // layout.
        if (viewType == VIEW_TIPE_DEFAULT) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cell_lista_wallpaper, viewGroup, false);
            return new WallpaperViewHolder(itemView);
        }
        else {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cell_lista_wallpaper_loading, viewGroup, false);
            return new WallpaperLoadingViewHolder(itemView);
        }

    }

    /**
     * Affects only cells bound after the call, because the adapter is not notified here.
     */
    public void setReverseSorting(boolean reverseSorting) {
        this.reverseSorting = reverseSorting;
    }

    /**
     * As with reverse sorting, visible cells change only when they are next bound.
     */
    public void setShowDeleteLocalWallpaperButton(boolean showDeleteLocalWallpaperButton) {
        this.showDeleteLocalWallpaperButton = showDeleteLocalWallpaperButton;
    }

    /**
     * Holder for the placeholder cell; it keeps only its container view.
     */
    public static class WallpaperLoadingViewHolder extends RecyclerView.ViewHolder {
        protected View cellMainContainerLoading;

        public WallpaperLoadingViewHolder(View v) {
            super(v);
            cellMainContainerLoading = v.findViewById(R.id.cellMainContainerLoading);
        }
    }

    /**
     * ViewHolder per il Wallpaper
     *
     */
    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {

        protected View cellMainContainer;
        protected TextView textViewLabelCellListaWallpaper;
        protected ImageView imageViewPreviewCellListaWallpaper;
        protected ImageView imageViewDeleteLocalWallpaperCellListaWallpaper;

        public WallpaperViewHolder(View v) {
            super(v);
            textViewLabelCellListaWallpaper = (TextView) v.findViewById(R.id.textViewLabelCellListaWallpaper);
            imageViewPreviewCellListaWallpaper = (ImageView) v.findViewById(R.id.imageViewPreviewCellListaWallpaper);
            imageViewDeleteLocalWallpaperCellListaWallpaper = (ImageView) v.findViewById(R.id.imageViewDeleteLocalWallpaperCellListaWallpaper);
            cellMainContainer = v.findViewById(R.id.cellMainContainer);
        }
    }

    /**
     * Called from onBindViewHolder when the last position is bound, except when that position is a
     * lone loading item.
     */
    public interface AdapterListaWallpaperListener {
        void onUltimoElementoRaggiunto();
    }
}
