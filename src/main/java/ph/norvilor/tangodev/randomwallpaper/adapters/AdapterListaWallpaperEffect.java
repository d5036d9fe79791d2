/*
 * Shows every enabled wallpaper effect as a grid cell with its label, a lock overlay and a preview
 * image built from the current wallpaper's reduced-size URL and the effect's type. Tapping a
 * purchased effect reports it to the listener and moves the highlight to that cell. Tapping an
 * unpurchased one posts a purchase-hint dialog on the event bus. The highlight is kept as a single
 * position index into the effect list, and updateSelectedTipoWallpaper turns an effect type into
 * that index and refreshes the affected cells.
 */
package ph.norvilor.tangodev.randomwallpaper.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.dialogs.AcquistoHintDialog;
import ph.norvilor.tangodev.randomwallpaper.efx.WallpaperEffect;
import ph.norvilor.tangodev.randomwallpaper.efx.WallpaperEffects;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.ShowDialogEvent;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.picasso.CustomPicasso;
import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;

public class AdapterListaWallpaperEffect extends RecyclerView.Adapter<AdapterListaWallpaperEffect.WallpaperEffectViewHolder> {

    private List<WallpaperEffect> wallpaperEffectList;
    private Context context;
    private AdapterListaWallpaperEffectListener listener;
    /**
     * Index into wallpaperEffectList of the highlighted cell; as an int field it starts at 0, so
     * the first effect is highlighted until updateSelectedTipoWallpaper runs.
     */
    private int positionTipoEffectSelected;
    private Wallpaper currentWallpaper;
    private PreferencesManager preferencesManager;


    public AdapterListaWallpaperEffect(Context context, Wallpaper currentWallpaper, AdapterListaWallpaperEffectListener listener) {
        this.context = context;
        this.currentWallpaper = currentWallpaper;
        this.listener = listener;
        // The list is read once here, and every position used by getItemCount, binding and
        // selection indexes into this same list.
        wallpaperEffectList = WallpaperEffects.getListaWallpaperEffectsEnabled();
        preferencesManager = new PreferencesManager(context);
    }


    @Override
    public int getItemCount() {
        return wallpaperEffectList.size();
    }


    @Override
    public void onBindViewHolder(final WallpaperEffectViewHolder holder, int position) {


        final WallpaperEffect wallpaperEffect = wallpaperEffectList.get(position);
        final String label = context.getString(wallpaperEffect.getLabelResId());
        // Every cell shares this 150 by 100 preview URL of the same wallpaper; only the effect
        // type passed to the image request differs between cells.
        final String previewUrl = currentWallpaper.getLowerQualityDownloadUrl(150, 100);


        // Holders are recycled, so the listener is replaced on each bind to capture the effect at
        // this position.
        holder.containerCellWallpaperEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Purchase state is checked at tap time, so an effect bought after the cell was
                // bound becomes selectable without a rebind.
                if (wallpaperEffect.isAcquistato(preferencesManager)) {
                    listener.onEffectSelected(wallpaperEffect);
                    updateSelectedTipoWallpaper(wallpaperEffect.getTipo());
                } else {
                    EventBus.getInstance().post(new ShowDialogEvent(new AcquistoHintDialog(), "AcquistoHintDialog"));
                }
            }
        });


        // Only the cell whose position equals the stored index gets the selected background; all
        // others get the normal one.
        int bgColorLabel = (position == positionTipoEffectSelected ?
                R.color.backgroundLabelListaEffectsSelected : R.color.backgroundLabelListaEffects);

        holder.textViewLabelWallpaperEffect.setBackgroundColor(context.getResources().getColor(bgColorLabel));
        holder.textViewLabelWallpaperEffect.setText(label);


        // INVISIBLE rather than GONE keeps the overlay's layout space, so cells keep the same
        // layout whether locked or not.
        boolean showLock = !wallpaperEffect.isAcquistato(preferencesManager);
        holder.lockOverlayCellWallpaperEffect.setVisibility(showLock ? View.VISIBLE : View.INVISIBLE);


        // aggiunta preview immagine
        CustomPicasso.getDefaultRequestCreator(context, previewUrl, wallpaperEffect.getTipo()).into(holder.previewCellWallpaperEffect);


    }



    /**
     * Finds the first effect whose type matches and stores its position, then rebinds the old and
     * new cells so the highlight moves. If no effect matches, the index is unchanged and the same
     * cell is refreshed twice. Example: highlight at 0 and type found at index 3 gives refreshes
     * of cells 0 and 3.
     */
    public void updateSelectedTipoWallpaper(int tipoWallpaper) {

        int oldPositionSelected = positionTipoEffectSelected;

        for (int i = 0; i < wallpaperEffectList.size(); i++) {
            WallpaperEffect te = wallpaperEffectList.get(i);
            if (te.getTipo() == tipoWallpaper) {
                positionTipoEffectSelected = i;
                break;
            }
        }

        // The old cell must be rebound too, or it would keep the selected background.
        notifyItemChanged(oldPositionSelected);
        notifyItemChanged(positionTipoEffectSelected);

    }


    @Override
    public WallpaperEffectViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_lista_wallpaper_effect, parent, false);
        return new WallpaperEffectViewHolder(itemView);
    }



    // view holder
    public static class WallpaperEffectViewHolder extends RecyclerView.ViewHolder {

        private View containerCellWallpaperEffect;
        private View lockOverlayCellWallpaperEffect;
        private TextView textViewLabelWallpaperEffect;
        private ImageView previewCellWallpaperEffect;

        /**
         * Views are looked up once per holder, so binding does not repeat findViewById.
         */
        public WallpaperEffectViewHolder(View itemView) {
            super(itemView);
            containerCellWallpaperEffect = itemView.findViewById(R.id.containerCellWallpaperEffect);
            lockOverlayCellWallpaperEffect = itemView.findViewById(R.id.lockOverlayCellWallpaperEffect);
            textViewLabelWallpaperEffect = (TextView) itemView.findViewById(R.id.textViewLabelWallpaperEffect);
            previewCellWallpaperEffect = (ImageView) itemView.findViewById(R.id.previewCellWallpaperEffect);
        }
    }


    // interfaccia
    public interface AdapterListaWallpaperEffectListener {
        void onEffectSelected(WallpaperEffect wallpaperEffect);
    }

}
