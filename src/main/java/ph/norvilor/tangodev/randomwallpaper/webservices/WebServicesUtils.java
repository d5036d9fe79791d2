package ph.norvilor.tangodev.randomwallpaper.webservices;

public class WebServicesUtils {
	public static String getResizedImageUrl(String urlFoto, int width, int height) {
		String weservQueryParams = "?url=" + urlFoto + "&w=" + width + "&h=" + height + "&t=square";
		return "https://images.weserv.nl/" + weservQueryParams;
	}
}
