/*
 * Builds a URL for an image-resizing service that fetches a photo and serves it at a given width
 * and height.
 */
package ph.norvilor.tangodev.randomwallpaper.webservices;

import android.net.Uri;

public class WebServicesUtils {
	public static String getResizedImageUrl(String urlFoto, int width, int height) {
		// The source URL is percent-encoded so that its own query characters stay inside the url
		// parameter.
		String weservQueryParams = "?url=" + Uri.encode(urlFoto) + "&w=" + width + "&h=" + height + "&t=square";
		return "https://images.weserv.nl/" + weservQueryParams;
	}
}
