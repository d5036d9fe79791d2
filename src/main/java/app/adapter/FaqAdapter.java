package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.faq.FaqEntry;
import ph.norvilor.tangodev.randomwallpaper.utils.ConvertUtils;

public class AdapterListaFaq extends RecyclerView.Adapter<AdapterListaFaq.FaqViewHolder> {

    private List<FaqEntry> listaFaq;
    private Context context;

    public AdapterListaFaq(Context context, List<FaqEntry> listaFaq) {
        this.context = context;
        this.listaFaq = listaFaq;
    }

    @Override
    public int getItemCount() {
        return listaFaq.size();
    }

    @Override
    public void onBindViewHolder(FaqViewHolder FaqViewHolder, int position) {
        FaqEntry faq = listaFaq.get(position);
        FaqViewHolder.cellListaFaqDomanda.setText(faq.getDomanda());
        FaqViewHolder.cellListaFaqRisposta.setText(faq.getRisposta());

        if (position == 0) {
            FaqViewHolder.cellMainContainer.setPadding(0, ConvertUtils.getPixelsFromDp(context, 15), 0, 0);
        }
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_lista_faq, viewGroup, false);
        return new FaqViewHolder(itemView);
    }

    public static class FaqViewHolder extends RecyclerView.ViewHolder {

        private View cellMainContainer;
        private TextView cellListaFaqDomanda, cellListaFaqRisposta;

        public FaqViewHolder(View v) {
            super(v);

            cellMainContainer = v.findViewById(R.id.cellMainContainer);
            cellListaFaqDomanda = (TextView) v.findViewById(R.id.cellListaFaqDomanda);
            cellListaFaqRisposta = (TextView) v.findViewById(R.id.cellListaFaqRisposta);
        }
    }
}
