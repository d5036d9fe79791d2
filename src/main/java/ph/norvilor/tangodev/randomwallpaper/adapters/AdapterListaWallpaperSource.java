/*
 * Builds rows for a list or spinner of WallpaperSource items, inflating each row fresh from the
 * cell layout and filling it with the label and icon that the source names by resource id. The
 * drop-down row is built through getView and then gets a rounded-corner background on its label.
 */
package ph.norvilor.tangodev.randomwallpaper.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.WallpaperSource;

public class AdapterListaWallpaperSource extends ArrayAdapter<WallpaperSource> {

    public AdapterListaWallpaperSource(Context context, int resource, List<WallpaperSource> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Prende la sorgente dalla position e ne ricava etichetta e icona
        WallpaperSource source = getItem(position);
        // The source holds resource ids rather than text or images, so both are resolved here
        // against the current Context's resources.
        String labelSource = getContext().getResources().getString(source.getLabelResId());
        Drawable iconSouce = getContext().getResources().getDrawable(source.getIconResId());

        // Crea la vista da modello layout
        View view = inflater.inflate(R.layout.cell_lista_wallpaper_sources, null);

        // The cell layout must contain both of these ids, or findViewById returns null.
        TextView textViewLabelWallpaperSource = (TextView) view.findViewById(R.id.textViewLabelWallpaperSource);
        textViewLabelWallpaperSource.setText(labelSource);

        ImageView imageViewIconWallpaperSource = (ImageView) view.findViewById(R.id.imageViewIconWallpaperSource);
        imageViewIconWallpaperSource.setImageDrawable(iconSouce);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View defaultView = getView(position, convertView, parent);

        // The background goes on the label TextView found by this id, so only the label gets the
        // rounded corners.
        View cellListaWallpaperSourcesContainer = defaultView.findViewById(R.id.textViewLabelWallpaperSource);
        Drawable dropDownBg = getContext().getResources().getDrawable(R.drawable.rounded_corner);
        cellListaWallpaperSourcesContainer.setBackground(dropDownBg);

        return defaultView;

    }
}
