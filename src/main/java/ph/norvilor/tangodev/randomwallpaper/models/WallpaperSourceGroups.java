/*
 * Supplies the fixed set of eight source groups, each a string key paired with its label resource.
 */
package ph.norvilor.tangodev.randomwallpaper.models;

import java.util.Arrays;
import java.util.List;

import ph.norvilor.tangodev.randomwallpaper.R;

public class WallpaperSourceGroups {

    /**
     * Builds a new list on every call, in the declared order; Arrays.asList gives a fixed-size
     * list, so add or remove throws UnsupportedOperationException and callers must copy it first.
     */
    public static List<WallpaperSourceGroup> getListaWallpaperSourceGroups() {
        return Arrays.asList(
                new WallpaperSourceGroup("GROUP_ASSORTED", R.string.groupAssorted),
                new WallpaperSourceGroup("GROUP_NATURE", R.string.groupNature),
                new WallpaperSourceGroup("GROUP_ANIMALS", R.string.groupAnimals),
                new WallpaperSourceGroup("GROUP_CARS_MOTORCYCLES", R.string.groupCarsMotorcycles),
                new WallpaperSourceGroup("GROUP_BUILDINGS", R.string.groupBuildings),
                new WallpaperSourceGroup("GROUP_UNIVERSE", R.string.groupUniverse),
                new WallpaperSourceGroup("GROUP_ABSTRACT", R.string.groupAbstract),
                new WallpaperSourceGroup("GROUP_OTHER", R.string.groupOther));
    }
}
