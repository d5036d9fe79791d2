/*
 * Shows the folders chosen as local wallpaper sources; each cell has the folder name and a delete
 * control. Tapping delete does not touch the list held here. Instead it posts a
 * LocalFolderChangeEvent, carrying the folder and false, on the shared EventBus, and whoever
 * listens to that bus decides how the list and adapter are updated. Only the first two positions
 * get a 15 dp top margin.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.navigation.ResourceUtils;

import events.EventBus;
import events.LocalFolderChangeEvent;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali.CartellaSfondiLocali;

/**
 * Recyclerview adapter utilizzato per mostrare la lista delle cartelle
 * selezionate
 *
 */
public class LocalFolderAdapter extends RecyclerView.Adapter<LocalFolderAdapter.CartellaLocaleViewHolder> {

    /**
     * Only the reference is stored, so items the owner adds or removes appear only after the owner
     * notifies the adapter of the change.
     */
    private List<CartellaSfondiLocali> listCartelleSfondiLocali;
    private Context context;

    public LocalFolderAdapter(Context context, List<CartellaSfondiLocali> listCartelleSfondiLocali) {
        this.context = context;
        this.listCartelleSfondiLocali = listCartelleSfondiLocali;
    }


    @Override
    public int getItemCount() {
        return listCartelleSfondiLocali.size();
    }

    @Override
    public void onBindViewHolder(final LocalFolderAdapter.CartellaLocaleViewHolder cartellaSfondiLocaliViewHolder, int position) {
        final CartellaSfondiLocali cartellaSfondiLocali = listCartelleSfondiLocali.get(position);
        cartellaSfondiLocaliViewHolder.cellListaCartelleLocaliTextView.setText(cartellaSfondiLocali.getCartella().getName());
        // Recreated on each bind so that the captured folder is the one the cell shows now.
        // Without this, a recycled holder would post the folder it displayed earlier.
        cartellaSfondiLocaliViewHolder.cellListaCartelleLocaliButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getInstance().post(new LocalFolderChangeEvent(cartellaSfondiLocali, false));
            }
        });

        //lo spazio superiore è presente solo per i primi due elementi
        int topMarginDp = position == 0 || position == 1 ? 15:0;
        // Requires the cell root to carry GridLayoutManager layout params. Positions 0 and 1 get
        // 15 dp converted to pixels and all others get 0, so cells reused further down drop the
        // extra space.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) cartellaSfondiLocaliViewHolder.cellListaCartelleLocali.getLayoutParams();
        params.topMargin = ResourceUtils.dpToPx(context, topMarginDp);
    }

    @Override
    public CartellaLocaleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cell_lista_cartelle_locali, viewGroup, false);
        return new CartellaLocaleViewHolder(itemView);
    }

    /**
     * Caches the cell root, the delete control and the name view once per inflated cell.
     */
    public static class CartellaLocaleViewHolder extends RecyclerView.ViewHolder {

        private View cellListaCartelleLocali;
        private TextView cellListaCartelleLocaliButtonDelete;
        private TextView cellListaCartelleLocaliTextView;

        public CartellaLocaleViewHolder(View v) {
            super(v);

            cellListaCartelleLocali = v.findViewById(R.id.cellListaCartelleLocali);
            cellListaCartelleLocaliButtonDelete = v.findViewById(R.id.cellListaCartelleLocaliButtonDelete);
            cellListaCartelleLocaliTextView = v.findViewById(R.id.cellListaCartelleLocaliTextView);
        }
    }
}
