/*
 * Wraps one WallpaperOfTheDay for listeners to show; the reference is fixed at construction, with
 * no null check.
 */
package events;

import ph.norvilor.tangodev.randomwallpaper.models.wotd.WallpaperOfTheDay;

/**
 * Evento utilizzato per mostrare lo sfondo del giorno
 */
public class WallpaperOfTheDayEvent {

    private final WallpaperOfTheDay wallpaperOfTheDay;

    public WallpaperOfTheDayEvent(WallpaperOfTheDay wallpaperOfTheDay) {
        this.wallpaperOfTheDay = wallpaperOfTheDay;
    }

    public WallpaperOfTheDay getWallpaperOfTheDay() {
        return wallpaperOfTheDay;
    }
}
