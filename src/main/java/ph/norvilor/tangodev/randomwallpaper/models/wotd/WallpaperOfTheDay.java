/*
 * A Wallpaper with getTipo 25 that holds a date string and an image URL. getDownloadUrl passes the
 * whole url to the resizer, and getLabel turns the date into a localized long-form string wrapped
 * in a string resource.
 */
package ph.norvilor.tangodev.randomwallpaper.models.wotd;

import android.content.Context;

import ph.norvilor.tangodev.randomwallpaper.webservices.WebServicesUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import ph.norvilor.tangodev.randomwallpaper.R;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;

import logging.Logger2;

public class WallpaperOfTheDay extends Wallpaper {

    String date;

    String url;

    String thumbnailName;

    String thumbnailUrl;

    @Override
    public int getTipo() {
        return 25;
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public String getDownloadUrl(int width, int height) {
        if (width == 0 && height == 0)
            return this.url;
        return WebServicesUtils.getResizedImageUrl(this.url, width, height);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getLabel(Context appContext) {
        // The date must be in yyyy-MM-dd form. Anything else throws DateTimeParseException before
        // the try below, so the exception reaches the caller.
        LocalDate dateParsed = LocalDate.parse(this.date, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        String dataNiceString = dateParsed.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG));
        try {
            return appContext.getString(R.string.wotdLabel, dataNiceString);
        } catch (Exception exc) {
            Logger2.error("Error getLabel WallpaperOfTheDay", exc);
        }
        return dataNiceString;
    }
}
