/*
 * Sets the device wallpaper from a Wallpaper model on a background thread and reports the result
 * on the main thread. doInBackground reads the desired wallpaper size, builds a full-quality and a
 * lower-quality download URL from it, and tries the first, falling back to the second if anything
 * throws. Each attempt loads a local image or opens a remote stream, applies the wallpaper's
 * effect when one is set, hands the result to WallpaperManager and may save a copy. onPostExecute
 * then records the wallpaper in recents, sends timing analytics and calls the callback, with
 * errorMessage and startTime carrying state between the two phases.
 */
package setter;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import analytics.AnalyticsConstants;
import analytics.AnalyticsInitializer;
import analytics.AnalyticsUtils;
import app.navigation.BitmapUtils;
import app.navigation.DownloadHelper;
import app.navigation.WallpaperFileUtils;
import app.navigation.WallpaperUtils;
import callbacks.LoadCallback;
import effects.Effect;
import effects.EffectsRepository;
import images.SafeTransformation;
import logging.Logger2;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import preferences.AcquisitionContext;
import recents.RecentWallpaperRepository;

public class WallpaperSetTask extends AsyncTask<Void, Void, Boolean> {
	private int desiredHeight;
	private int desiredWidth;
	private AcquisitionContext preferencesManager;
	/**
	 * Holds the simple class name of the first attempt's exception, which is handed to
	 * callback.onError; it stays null on success.
	 */
	private String errorMessage;
	private WallpaperManager wallpaperManager;
	private Context context;
	private LoadCallback<Wallpaper> callback;
	private Wallpaper wallpaper;
	/**
	 * Set just before the first attempt, so the reported time covers both attempts when the
	 * fallback runs, plus the wait until onPostExecute.
	 */
	private long startTime;
	private long endTime;

	public WallpaperSetTask(Context context, Wallpaper wallpaper, LoadCallback<Wallpaper> callback) {
		this.context = context;
		this.wallpaper = wallpaper;
		this.callback = callback;
		preferencesManager = new AcquisitionContext(context);
		wallpaperManager = WallpaperManager.getInstance(context);
		errorMessage = null;
	}

	/**
	 * Reports a failure with the exception's simple class name as the action and the given label,
	 * which is the first-attempt URL.
	 */
	private void sendErrorEvent(String label, Exception e) {
		AnalyticsInitializer.sendEvent(AnalyticsConstants.CATEGORY_ERRORE_IMPOSTAZIONE_WALLPAPER, e.getClass()
																	 .getSimpleName(), label, AnalyticsUtils.getCustomDimensionsMap(wallpaper));
	}

	@TargetApi(Build.VERSION_CODES.N)
	private void setWallpaperFromBitmap(Bitmap bitmap) throws IOException {
		if (WallpaperUtils.isAtLeastNougat()) {
			// On Nougat and later, the lock-screen preference decides whether the lock screen also
			// gets the image; the null crop hint uses the whole bitmap and true allows backup.
			// Older versions set only the system wallpaper.
			int which = preferencesManager.isLockScreenEnabled() ? WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK :
						   WallpaperManager.FLAG_SYSTEM;
			wallpaperManager.setBitmap(bitmap, null, true, which);
		} else {
			wallpaperManager.setBitmap(bitmap);
		}
	}

	@TargetApi(Build.VERSION_CODES.N)
	private void setWallpaperFromStream(InputStream inputStream) throws IOException {
		if (WallpaperUtils.isAtLeastNougat()) {
			int which = preferencesManager.isLockScreenEnabled() ? WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK :
						   WallpaperManager.FLAG_SYSTEM;
			wallpaperManager.setStream(inputStream, null, true, which);
		} else {
			wallpaperManager.setStream(inputStream);
		}
	}

	/**
	 * Loads one image source and applies it. Content and file URIs are decoded and cropped to the
	 * desired size. Remote URLs are streamed and decoded into a bitmap only when an effect must be
	 * applied; otherwise the raw stream goes straight to WallpaperManager.
	 */
	private void setWallpaperFromUri(String uri) throws Exception {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		Bitmap bitmap = null;

		try {
			boolean isWallpaperWithEffect = wallpaper.getTipoEffect() != Effect.NO_EFFECT;

			if (WallpaperUtils.isContentOrFileUri(uri)) {
				bitmap = BitmapUtils.decodeSampledAndCropped(context, Uri.parse(uri), desiredWidth, desiredHeight, null, false);
			} else {
				urlConnection = (HttpURLConnection) new URL(uri).openConnection();
				// Both timeouts are 30 seconds, so a stalled server fails this attempt instead of
				// blocking the task with no limit.
				urlConnection.setReadTimeout(30000 /* milliseconds */);
				urlConnection.setConnectTimeout(30000 /* milliseconds */);
				inputStream = urlConnection.getInputStream();

				if (isWallpaperWithEffect) {
					bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
				}
			}

			if (bitmap != null) {
				if (isWallpaperWithEffect) {
					Effect wallpaperEffect = EffectsRepository.getWallpaperEffectByTipo(wallpaper.getTipoEffect());

					Logger2.debug("Applicazione effetto: " + context.getString(wallpaperEffect.getNameResId()));
					// A transformation error resets the model's effect type to NO_EFFECT through
					// this listener.
					Bitmap transform = new SafeTransformation(wallpaperEffect.getTransformation(context), new SafeTransformation.SafeTransformationListener() {
						@Override
						public void onSafeTransformationError(Exception e) {
							wallpaper.setTipoEffect(Effect.NO_EFFECT);
						}
					}).transform(bitmap);

					// The original is recycled only when the effect returned a new bitmap;
					// recycling the same instance would destroy the image about to be set.
					if (transform != bitmap) {
						bitmap.recycle();
					}

					bitmap = transform;
				}

				setWallpaperFromBitmap(bitmap);
			} else if (inputStream != null) {
				setWallpaperFromStream(new BufferedInputStream(inputStream));
			}

			// Saving runs only after the wallpaper was applied, because any exception above skips
			// it.
			if (preferencesManager.isAutoSaveEnabled()) {
				WallpaperFileUtils.saveCurrentWallpaper(context);
			}
		} catch (Exception e) {
			Logger2.error("Errore setWallpaperWithStream: " + uri, e);
			throw e;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger2.error("Errore chiusura input stream: " + e);
				}
			}
		}
	}

	/**
	 * The desired width and height feed both download URLs and the cropping of local images, so
	 * this runs first in doInBackground.
	 */
	private void setupWallpaperDimensions() {
		if (preferencesManager.isViewportAdaptEnabled()) {
			WallpaperUtils.setDesiredDimensions(context);
		}

		desiredWidth = wallpaperManager.getDesiredMinimumWidth();
		desiredHeight = wallpaperManager.getDesiredMinimumHeight();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		setupWallpaperDimensions();

		String downloadUrl = wallpaper.getDownloadUrl(desiredWidth, desiredHeight);
		String lowerQualityDownloadUrl = wallpaper.getLowerQualityDownloadUrl(desiredWidth, desiredHeight);

		try {
			startTime = System.currentTimeMillis();

			//Prima prova
			DownloadHelper.sendUnsplashDownloadEvent(wallpaper, false);
			// The download event above is sent only before the first attempt; the fallback does
			// not repeat it.
			Logger2.debug("Tentativo 1 con URL: " + downloadUrl);
			setWallpaperFromUri(downloadUrl);
			Logger2.debug("Tentativo 1 SUCCESS");
			return true;
		} catch (Exception e) {
			errorMessage = e.getClass()
							.getSimpleName();
			Logger2.error("Tentativo 1 FAIL", e);

			try {
				//Seconda prova con una qualità minore dell'immagine
				Logger2.debug("Tentativo 2 con URL: " + lowerQualityDownloadUrl);
				// The fallback uses the lower-quality URL, built from the same dimensions.
				setWallpaperFromUri(lowerQualityDownloadUrl);
				Logger2.debug("Tentativo 2 SUCCESS");
				return true;
			} catch (Exception e2) {
				Logger2.error("Tentativo 2 FAIL", e2);
				// The analytics event and errorMessage both describe the first failure; the second
				// exception is only logged.
				sendErrorEvent(downloadUrl, e);
				return false;
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if (success) {
			// Only wallpapers without a recent-entry id are inserted, so re-applying one taken
			// from recents adds no second entry.
			if (wallpaper.getIdWallpaperRecente() == null) {
				new RecentWallpaperRepository(context).inserisciWallpaperRecente(wallpaper);
			}

			endTime = System.currentTimeMillis();

			long elapsedTime = endTime - startTime;

			AnalyticsInitializer.sendTimingEvent(AnalyticsConstants.CATEGORY_TEMPO_IMPOSTAZIONE_WALLPAPER, "Tempo impostazione wallpaper", elapsedTime, AnalyticsUtils.getCustomDimensionsMap(wallpaper));
			Logger2.debug("Wallpaper impostato in " + elapsedTime + " millis");
			callback.onSuccess(wallpaper);
		} else {
			callback.onError(errorMessage);
		}
	}
}
