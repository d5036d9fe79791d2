/*
 * Binds a list of store products to a RecyclerView: null entries render as a header cell and all
 * others as product cells. On each bind, ownership is read from AcquisitionContext. It decides the
 * buy button's state and whether the try option appears. Taps are passed to the StoreListener with
 * the product's SKU. Ownership is read only when a cell is bound, so a new purchase shows only
 * after the list is rebound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.billing.Product;

import preferences.AcquisitionContext;

import ph.norvilor.tangodev.randomwallpaper.R;

/**
 * Adapter per la lista dei prodotti dello store.
 * Un elemento null nella lista e' l'intestazione (mostrata in testa alle collezioni)
 */
public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Azioni dell'utente su un prodotto
     */
    public interface StoreListener {
        void onPreview(String productCode);

        /**
         * Called from the buy button with the product SKU. The listener is attached even when the
         * button is disabled for an owned product.
         */
        void onPurchase(String sku);
    }

    /**
     * Tipi di cella: intestazione e prodotto
     */
    private static final int TIPO_INTESTAZIONE = 0;
    private static final int TIPO_PRODOTTO = 1;

    private final Context context;
    /**
     * Held by reference, not copied. Adapter positions index straight into it, so changes to the
     * list must be followed by a notify call.
     */
    private final List<Product> products;
    private final StoreListener listener;

    /**
     * Store dei prodotti acquistati
     */
    private final AcquisitionContext store;

    public StoreAdapter(Context context, List<Product> products, StoreListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
        this.store = new AcquisitionContext(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Any null entry gives a header, not only the one at position 0.
        return products.get(position) == null ? TIPO_INTESTAZIONE : TIPO_PRODOTTO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TIPO_INTESTAZIONE) {
            return new HeaderViewHolder(inflater.inflate(R.layout.cell_lista_prodotti_header, parent, false));
        }

        return new ProductViewHolder(inflater.inflate(R.layout.cell_lista_prodotti, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Product product = products.get(position);

        // L'intestazione non ha dati da mostrare
        if (product == null) {
            return;
        }

        // The cast holds because a non-null entry gets TIPO_PRODOTTO, for which onCreateViewHolder
        // builds a ProductViewHolder.
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        boolean acquistato = isOwned(product);

        productHolder.title.setText(product.getTitle());
        productHolder.description.setText(product.getDescription());
        // getIconRes must be a valid drawable resource id, because Resources throws
        // NotFoundException for an unknown id.
        productHolder.thumb.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), product.getIconRes(), null));
        productHolder.price.setText(product.getPrice());

        // Bottone acquista, disattivato se il prodotto e' gia' stato acquistato
        productHolder.buyButton.setEnabled(!acquistato);
        // Enabled state, text and visibility are set both ways on every bind. Holders are
        // recycled, so a cell would otherwise keep the previous product's state.
        productHolder.buyButton.setText(acquistato ? R.string.labelBottoneAcquistato : R.string.labelBottoneAcquista);
        productHolder.buyButton.setOnClickListener(v -> listener.onPurchase(product.getSku()));

        // Bottone prova, solo per i prodotti PRO non ancora acquistati
        int visibilitaProva = product.isPro() && !acquistato ? View.VISIBLE : View.GONE;
        // A PRO product that is not owned shows both the label and the try button. If the product
        // is owned, or is not PRO, both are GONE and take no space.
        productHolder.tryLabel.setVisibility(visibilitaProva);
        productHolder.tryButton.setVisibility(visibilitaProva);
        productHolder.tryButton.setOnClickListener(v -> listener.onPreview(product.getSku()));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Un prodotto e' posseduto se e' stato acquistato, oppure se e' compreso in un acquisto
     * (le collezioni nell'abbonamento coll_full_access, le funzioni nel lover_bundle: vedi EntitlementChecker)
     *
     * @param product prodotto
     * @return se l'utente possiede il prodotto
     */
    private boolean isOwned(Product product) {
        // The product's own SKU is checked first, then the umbrella SKU for its type. A collection
        // not bought by itself is still owned when coll_full_access is owned. A feature needs
        // lover_bundle. Any other type depends only on its own SKU.
        if (store.isOwned(product.getSku())) {
            return true;
        }

        // Calling equals on the literal lets a null type fall through to false.
        if ("collection".equals(product.getType())) {
            return store.isOwned("coll_full_access");
        }

        return "feature".equals(product.getType()) && store.isOwned("lover_bundle");
    }

    /**
     * Cella di intestazione
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Cella di un prodotto
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView description;
        private final ImageView thumb;
        private final TextView price;
        private final AppCompatButton buyButton;
        private final TextView tryLabel;
        private final AppCompatButton tryButton;

        /**
         * Child views are looked up once per holder, so binding does no findViewById.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cellListaProdottiTitolo);
            description = itemView.findViewById(R.id.cellListaProdottiDescrizione);
            thumb = itemView.findViewById(R.id.cellListaProdottiThumb);
            price = itemView.findViewById(R.id.cellListaProdottiPrezzo);
            buyButton = itemView.findViewById(R.id.cellListaProdottiButtonAcquista);
            tryLabel = itemView.findViewById(R.id.cellListaProdottiOppureProva);
            tryButton = itemView.findViewById(R.id.cellListaProdottiButtonProva);
        }
    }
}
