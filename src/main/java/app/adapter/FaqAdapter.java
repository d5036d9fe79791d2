/*
 * Shows a list of question and answer pairs, one inflated cell per FaqItem. onCreateViewHolder
 * inflates the cell layout, and the holder looks up its three views once. onBindViewHolder then
 * fills the question and answer text from the item at that position and gives only the first cell
 * a top padding. The constructor stores the list reference, so its current size and contents are
 * read at each count and bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.FaqItem;
import app.navigation.ResourceUtils;

import ph.norvilor.tangodev.randomwallpaper.R;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    private List<FaqItem> listaFaq;
    private Context context;

    public FaqAdapter(Context context, List<FaqItem> listaFaq) {
        this.context = context;
        this.listaFaq = listaFaq;
    }

    @Override
    public int getItemCount() {
        return listaFaq.size();
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        FaqItem faq = listaFaq.get(position);
        holder.cellListaFaqDomanda.setText(faq.getDomanda());
        holder.cellListaFaqRisposta.setText(faq.getRisposta());

        // Padding is set in both branches because holders are recycled. A holder first bound at
        // position 0 would keep its 15 dp top padding if it were not reset to zero when rebound at
        // another position.
        if (position == 0) {
            holder.cellMainContainer.setPadding(0, ResourceUtils.dpToPx(context, 15), 0, 0);
        } else {
            holder.cellMainContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_lista_faq, viewGroup, false);
        return new FaqViewHolder(itemView);
    }

    /**
     * Caches the container and both text views once per inflated cell, so each bind avoids
     * searching the view tree again.
     */
    public static class FaqViewHolder extends RecyclerView.ViewHolder {

        private View cellMainContainer;
        private TextView cellListaFaqDomanda, cellListaFaqRisposta;

        public FaqViewHolder(View v) {
            super(v);

            cellMainContainer = v.findViewById(R.id.cellMainContainer);
            cellListaFaqDomanda = v.findViewById(R.id.cellListaFaqDomanda);
            cellListaFaqRisposta = v.findViewById(R.id.cellListaFaqRisposta);
        }
    }
}
