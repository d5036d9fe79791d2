package app.adapter;

import app.navigation.AdsManager;
import app.navigation.ScreenArguments;
import app.navigation.WallpaperBundles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import events.DialogEvent;
import events.EventBus;
import events.LocalWallpaperChangeEvent;
import images.ImageLoader;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

/**
 * Adapter for the wallpaper grid with two view types: 1 for a wallpaper cell, 2 for a loading cell
 * (items whose tipo is 0). Positions can be read in reverse order.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Listener che gestisce il caricamento di altri Wallpaper quando la lista arriva alla fine
     */
    public interface LoadMoreListener {
        /**
         * Called when the last position is bound, to append more items to the list.
         */
        void loadMore();
    }

    /**
     * Il contesto
     */
    private final Context context;

    /**
     * Lista con i wallpaper da visualizzare
     */
    private final List<Wallpaper> wallpapers;

    /**
     * Listener che reagisce quando è necessario caricare altri elementi
     */
    private final LoadMoreListener loadMoreListener;

    /**
     * Indica se gli elementi della lista vanno visualizzati in ordine inverso
     */
    private boolean reversed = false;

    /**
     * Valore che indica se mostrare il bottone che permette di cancellare un wallpaper locale
     */
    private boolean showDelete = false;

    /**
     * Indica se la lista deve essere bloccata.
     * Se vero, tutti i wallpaper della lista mostreranno un lucchetto e al click avviseranno l'utente che deve acquistare
     * per sbloccare questa lista di wallpaper
     */
    private boolean locked = false;

    /**
     * Chiave SKU dell'oggetto extra da acquistare per sbloccare la lista.
     * Usata quando locked è vero. Null di default
     */
    private String skuKey = null;


    /**
     * Constructor costruttore
     *
     * @param context contesto
     * @param wallpapers  lista dei wallpaper da visualizzare
     * @param loadMoreListener listener che gestisce il caricamento di ulteriori elementi nel caso sia arrivti in fondo alla lista
     */
    public WallpaperAdapter(Context context, List<Wallpaper> wallpapers,  LoadMoreListener loadMoreListener) {
        this.context = context;
        this.wallpapers = wallpapers;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Il tipo 0 e' riservato per gli oggetti loading (2: cella di caricamento, 1: cella wallpaper)
        // Stesso ordine di bindWallpaper
        int index = reversed ? wallpapers.size() - 1 - position : position;
        if (wallpapers.get(index).getTipo() == 0) {

            // onCreateViewHolder inflates the loading layout for any view type other than 1.
            return 2;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Se l'elemento della lista e' un elemento di caricamento
        boolean loading = holder instanceof LoadingViewHolder;

        // The branch follows the holder's class, which follows the view type chosen in
        // getItemViewType.
        if (loading) {
            bindLoading((LoadingViewHolder) holder, position);
        } else {
            bindWallpaper((WallpaperViewHolder) holder, position);
        }



        // Se sono arrivato in fondo alla lista
        boolean last = position == getItemCount() - 1;
        // loadMore runs whenever the last position is bound, including rebinds, so it can fire
        // more than once per page. The only exception is a list whose single item is a loading
        // cell.
        if (last && !(position == 0 && loading)) {
            // Gestisco il caricamento di ulteriori elementi se sono arrivato in fondo a questa lista
            loadMoreListener.loadMore();
        }


    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 1 gets a wallpaper cell. Every other value gets the loading layout.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_lista_wallpaper, parent, false);
            return new WallpaperViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_lista_wallpaper_loading, parent, false);
            return new LoadingViewHolder(v);
        }
    }

    /**
     * Cambia il valore che indica se la lista e' bloccata
     *
     * @param locked nuovo valore
     */
    public void setLocked(boolean locked) {
        // Nothing here notifies the adapter, so only cells bound after this call show the new lock
        // state.
        this.locked = locked;
    }

    /**
     * Cambia il valore che indica come ordinare i wallpaper all'interno della lista
     *
     * @param reversed nuovo valore
     */
    public void setReversed(boolean reversed) {
        // Must match the item order already shown: getItemViewType and bindWallpaper both read
        // this flag, and nothing here triggers a refresh.
        this.reversed = reversed;
    }

    /**
     * Cambia il valore che indica se mostrare un pulsante in grado di cancellare i wallpaper
     *
     * @param showDelete nuovo valore
     */
    public void setShowDelete(boolean showDelete) {
        // Takes effect only on cells bound after the call.
        this.showDelete = showDelete;
    }

    /**
     * Cambia il valore che indica quale oggetto extra è necessario acquistare per sbloccare i contenuti della lista
     *
     * @param skuKey nuovo valore
     */
    public void setSkuKey(String skuKey) {
        // Used only while the list is locked. It stays null unless set, and is then passed as is
        // to the purchase dialog.
        this.skuKey = skuKey;
    }

    @Override
    public int getItemCount() {
        return this.wallpapers.size();
    }

    private void bindWallpaper(WallpaperViewHolder holder, int position) {


        Wallpaper wallpaper;

        // Reversed mapping: with 5 wallpapers, position 0 shows index 4 and position 4 shows index
        // 0.
        if (reversed) {
            wallpaper = this.wallpapers.get(this.wallpapers.size() - 1 - position);
        } else {
            wallpaper = this.wallpapers.get(position);
        }

        // La label
        holder.label.setText(wallpaper.getLabel(context));

        // Click manager
        holder.container.setOnClickListener(v -> onPreviewClicked(wallpaper, v));

        // Click manager sul delete
        holder.deleteButton.setOnClickListener(v -> onDeleteClicked(wallpaper, v));

        // Il pulsante "delete" appare solo in determinate condizioni (wallpaper locale, tipo 7)
        boolean showButtonDeleteVisible = this.showDelete && wallpaper.getTipo() == 7;
        // The delete button shows only when the list allows deletion and the wallpaper has tipo 7.
        holder.deleteButton.setVisibility(showButtonDeleteVisible ? View.VISIBLE : View.GONE);


        // Se la lista è bloccata allora questo deve essere indicato da un lucchetto sopra ogni item
        holder.lockIcon.setVisibility(locked ? View.VISIBLE : View.GONE);

        // Effettuo il caricamento della miniatura
        String thumb = wallpaper.getThumbUrl();
        // The thumbnail is loaded with the wallpaper's own effect id applied.
        int id = wallpaper.getTipoEffect();

        ImageLoader.load(context, thumb, id).into(holder.preview);
    }

    /**
     * The loading cell has no per-position content to bind.
     */
    private void bindLoading(LoadingViewHolder holder, int position) {
    }

    private void onPreviewClicked(Wallpaper wallpaper, View view) {
        openDetail(wallpaper);
    }

    private static void onDeleteClicked(final Wallpaper wallpaper, View view) {
        // Agisco solo sui wallpaper locali
        if (wallpaper.getTipo() != 7) {
            return;
        }

        // Invio l'evento sull'EventBus
        EventBus eventBus = EventBus.getInstance();
        // The adapter does not remove the item from its own list. It only posts the change event.
        eventBus.post(new LocalWallpaperChangeEvent(wallpaper, false));
    }

    /**
     * Mostra il dettaglio del wallpaper
     * @param wallpaper wallpaper
     */
    private void openDetail(Wallpaper wallpaper) {

        EventBus eventBus;
        DialogEvent event;

        // Se la lista in cui mi trovo è bloccata allora devo mostrare il messaggio di avviso
        if(this.locked) {

            // Parametri della schermata
            ScreenArguments screenArguments = new ScreenArguments();
            // skuKey may be null here if setSkuKey was never called.
            screenArguments.putString("DIALOG_ACQUISTO_HINT_SKU_KEY", skuKey);


            // Evento per mostrare il dialog di acquisto
            event = new DialogEvent();
            event.setType(1);
            event.setType("DIALOG_ACQUISTO_HINT");
            event.setArguments(screenArguments);

            // Invio l'evento
            eventBus = EventBus.getInstance();
            eventBus.post(event);
            // A locked list never opens the detail, whatever wallpaper is tapped.
            return;
        }

        // Costruisco i parametri della schermata
         ScreenArguments args = WallpaperBundles.toBundle(wallpaper);

        // Evento per mostrare il dettaglio del wallpaper
        event = new DialogEvent();
        event.setType(1);
        event.setType("DETTAGLIO_WALLPAPER");
        event.setArguments(args);

        // The detail event goes through AdsManager.showRewardedOrPost instead of being posted on
        // the bus directly.
        AdsManager ads = AdsManager.getInstance();
        ads.showRewardedOrPost(context, event);
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        /**
         * Main container
         */
        protected View container;

        /**
         * Constructor
         *
         * @param itemView View cella
         */
        public LoadingViewHolder(View itemView) {
            super(itemView);
            // The loading cell keeps only its container, since nothing in it is bound.
            container = itemView.findViewById(R.id.cellMainContainerLoading);
        }
    }

    /**
     * ViewHolder di ogni cella wallpaper
     */
    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {

        /**
         * Etichetta contenente il nome del Wallpaper
         */
        protected TextView label;

        /**
         * Anteprima del wallpaper
         */
        protected ImageView preview;

        /**
         * Pulsante che permette la cancellazione del wallpaper
         */
        protected TextView deleteButton;

        /**
         * Lucchetto che puo' comparire sopra ogni cella per indicare che la lista intera e' bloccata
         */
        protected ImageView lockIcon;

        /**
         * Main container
         */
        protected View container;

        /**
         * Constructor
         *
         * @param itemView View cella
         */
        public WallpaperViewHolder(View itemView) {
            super(itemView);
            // All cell views are looked up once here. Each bind sets their content and visibility
            // again.
            label = itemView.findViewById(R.id.textViewLabelCellListaWallpaper);
            preview = itemView.findViewById(R.id.imageViewPreviewCellListaWallpaper);
            deleteButton = itemView.findViewById(R.id.imageViewDeleteLocalWallpaperCellListaWallpaper);
            lockIcon = itemView.findViewById(R.id.imageViewLockFonteBloccataCellListaWallpaper);
            container = itemView.findViewById(R.id.cellMainContainer);
        }
    }
}
