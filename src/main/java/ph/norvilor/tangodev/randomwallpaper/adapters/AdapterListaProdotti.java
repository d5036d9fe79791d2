/*
 * Shows products with a thumbnail, title, description, price and a buy button. Whether a product
 * is already owned comes from a PreferencesManager, created once in the constructor from the
 * context. Owned products get a disabled green button with the purchased label. For the rest, a
 * tap is forwarded to AdapterListaProdottiListener.onAcquistaProdotto with that product. The
 * adapter starts no purchase itself, and the first cell gets a 15 dp top padding.
 */
package ph.norvilor.tangodev.randomwallpaper.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.acquisti.Prodotto;
import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;
import ph.norvilor.tangodev.randomwallpaper.utils.ConvertUtils;

public class AdapterListaProdotti extends RecyclerView.Adapter<AdapterListaProdotti.ProdottoViewHolder> {

    private List<Prodotto> listaProdotti;
    private Context context;
    /**
     * Queried on every bind, so a purchase recorded in preferences shows as purchased the next
     * time that cell is bound.
     */
    private PreferencesManager preferencesManager;
    private AdapterListaProdottiListener listener;

    public AdapterListaProdotti(Context context, List<Prodotto> listaProdotti, AdapterListaProdottiListener listener) {
        this.listaProdotti = listaProdotti;
        this.context = context;
        this.preferencesManager = new PreferencesManager(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return listaProdotti.size();
    }

    @Override
    public void onBindViewHolder(ProdottoViewHolder prodottoViewHolder, int position) {
        final Prodotto prodotto = listaProdotti.get(position);
        prodottoViewHolder.cellListaProdottiTitolo.setText(prodotto.getTitolo());
        prodottoViewHolder.cellListaProdottiDescrizione.setText(prodotto.getDescrizione());
        // getThumbResId must be a drawable resource id, because Resources.getDrawable throws
        // NotFoundException for an unknown id.
        prodottoViewHolder.cellListaProdottiThumb.setImageDrawable(context.getResources().getDrawable(prodotto.getThumbResId()));
        prodottoViewHolder.cellListaProdottiPrezzo.setText(prodotto.getPrezzo());

        // Ownership is looked up by product id, so two products sharing an id would show the same
        // purchased state.
        if (preferencesManager.isProdottoAcquistato(prodotto.getId())) {
            prodottoViewHolder.cellListaProdottiButton.setEnabled(false);
            prodottoViewHolder.cellListaProdottiButton.setBackground(context.getResources().getDrawable(R.drawable.rounded_corner_green));
            prodottoViewHolder.cellListaProdottiButton.setText(context.getResources().getString(R.string.labelBottoneAcquistato));
        } else {
            // The listener captures this bind's final product, so the tap reports the product the
            // cell currently displays.
            prodottoViewHolder.cellListaProdottiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAcquistaProdotto(prodotto);
                }
            });
        }

        // Padding is reset to zero for other positions because holders are recycled; a cell first
        // bound at position 0 would otherwise keep its top space.
        if (position == 0) {
            prodottoViewHolder.cellMainContainer.setPadding(0, ConvertUtils.getPixelsFromDp(context, 15), 0, 0);
        } else {
            prodottoViewHolder.cellMainContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public ProdottoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_lista_prodotti, viewGroup, false);
        return new ProdottoViewHolder(itemView);
    }

    public static class ProdottoViewHolder extends RecyclerView.ViewHolder {

        private View cellMainContainer;
        private Button cellListaProdottiButton;
        private ImageView cellListaProdottiThumb;
        private TextView cellListaProdottiTitolo;
        private TextView cellListaProdottiDescrizione;
        private TextView cellListaProdottiPrezzo;

        public ProdottoViewHolder(View v) {
            super(v);

            cellMainContainer = v.findViewById(R.id.cellMainContainer);
            // These casts throw ClassCastException unless the layout defines each id with the
            // matching widget type.
            cellListaProdottiButton = (Button) v.findViewById(R.id.cellListaProdottiButton);
            cellListaProdottiThumb = (ImageView) v.findViewById(R.id.cellListaProdottiThumb);
            cellListaProdottiTitolo = (TextView) v.findViewById(R.id.cellListaProdottiTitolo);
            cellListaProdottiDescrizione = (TextView) v.findViewById(R.id.cellListaProdottiDescrizione);
            cellListaProdottiPrezzo = (TextView) v.findViewById(R.id.cellListaProdottiPrezzo);
        }
    }

    /**
     * Receives the product the user tapped to buy. It is called only for products not yet marked
     * as purchased when the cell was bound.
     */
    public interface AdapterListaProdottiListener {
        void onAcquistaProdotto(Prodotto prodottoSelezionato);
    }
}
