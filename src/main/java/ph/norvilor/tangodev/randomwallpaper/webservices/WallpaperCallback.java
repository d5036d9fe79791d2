package ph.norvilor.tangodev.randomwallpaper.webservices;

public interface WallpaperCallback<T extends Object> {
	void onSuccess(T response);

	void onFailure(String errorMessage);
}
