/*
 * Lists the enabled wallpaper sources that carry an info URL, each cell showing the source's icon
 * and its label with the URL on a second line. The filtered list is built once in the constructor.
 * Touching a cell builds an intent that opens the source's URL and posts it as a
 * StartActivityEvent on the event bus, so the adapter needs no activity to launch it.
 */
package ph.norvilor.tangodev.randomwallpaper.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.events.EventBus;
import ph.norvilor.tangodev.randomwallpaper.events.StartActivityEvent;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSources;
import ph.norvilor.tangodev.randomwallpaper.utils.IntentUtils;

public class AdapterListaWallpaperInfo extends RecyclerView.Adapter<AdapterListaWallpaperInfo.WallpaperInfoViewHolder> {

    /**
     * Only enabled sources with a non-null info URL, fixed at construction.
     */
    private List<WallpaperSource> listaWallpaperSource;

    private Context context;


    public AdapterListaWallpaperInfo(Context context) {
        this.context = context;
        this.listaWallpaperSource = getListaWallpaperSourceConInfo();
    }


    @Override
    public int getItemCount() {
        return listaWallpaperSource.size();
    }


    @Override
    public void onBindViewHolder(WallpaperInfoViewHolder holder, int position) {

        final WallpaperSource wallpaperSource = listaWallpaperSource.get(position);

        Drawable icon = context.getResources().getDrawable(wallpaperSource.getIconResId());
        holder.imageViewIconWallpaperInfo.setImageDrawable(icon);

        String label = context.getResources().getString(wallpaperSource.getLabelResId());
        // Example: a label "Source" and URL u display as "Source" on one line and u on the next.
        label = label + "\n" + wallpaperSource.getInfoUrl();
        holder.textViewLabelWallpaperInfo.setText(label);


        // Returning true for every event, including ACTION_DOWN, keeps the touch stream coming to
        // this listener so ACTION_UP arrives; acting only on ACTION_UP sends one event per tap
        // instead of one per touch event.
        holder.cellListaWallpaperInfoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // The intent is posted rather than started here, leaving the launch to whoever
                    // handles StartActivityEvent.
                    Intent intent = IntentUtils.getOpenUrlIntent(wallpaperSource.getInfoUrl());
                    EventBus.getInstance().post(new StartActivityEvent(intent));
                }

                return true;
            }
        });


    }



    @Override
    public WallpaperInfoViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_lista_wallpaper_info, parent, false);
        return new WallpaperInfoViewHolder(itemView);
    }




    /**
     * Keeps sources whose info URL is non-null; an empty string still passes, only null is
     * dropped. Order of the enabled list is kept.
     */
    private List<WallpaperSource> getListaWallpaperSourceConInfo() {

        List<WallpaperSource> listaWallpaperSource = WallpaperSources.getListaWallpaperSourcesEnabled();

        List<WallpaperSource> listaWallpaperSourceConInfo = new ArrayList<>();

        for (WallpaperSource ws : listaWallpaperSource)
            if (ws.getInfoUrl() != null) listaWallpaperSourceConInfo.add(ws);

        return listaWallpaperSourceConInfo;
    }




    // view holder
    public static class WallpaperInfoViewHolder extends RecyclerView.ViewHolder {

        private View cellListaWallpaperInfoContainer;
        private ImageView imageViewIconWallpaperInfo;
        private TextView textViewLabelWallpaperInfo;

        public WallpaperInfoViewHolder(View itemView) {
            super(itemView);
            // The container is the touch target for the whole cell.
            cellListaWallpaperInfoContainer = itemView.findViewById(R.id.cellListaWallpaperInfoContainer);
            imageViewIconWallpaperInfo = (ImageView) itemView.findViewById(R.id.imageViewIconWallpaperInfo);
            textViewLabelWallpaperInfo = (TextView) itemView.findViewById(R.id.textViewLabelWallpaperInfo);
        }
    }

}
