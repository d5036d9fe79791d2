package ph.norvilor.tangodev.randomwallpaper.webservices;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ph.norvilor.tangodev.randomwallpaper.analytics.AnalyticsManager;
import ph.norvilor.tangodev.randomwallpaper.analytics.AnalyticsUtils;
import ph.norvilor.tangodev.randomwallpaper.efx.WallpaperEffect;
import ph.norvilor.tangodev.randomwallpaper.efx.WallpaperEffects;
import ph.norvilor.tangodev.randomwallpaper.localservices.wallpaperrecenti.WallpaperRecentiDatabaseService;
import ph.norvilor.tangodev.randomwallpaper.log.CusLog;
import ph.norvilor.tangodev.randomwallpaper.models.Wallpaper;
import ph.norvilor.tangodev.randomwallpaper.picasso.SafeTransformation;
import ph.norvilor.tangodev.randomwallpaper.preferences.PreferencesManager;
import ph.norvilor.tangodev.randomwallpaper.utils.BitmapUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.CommonUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.DownloadUtils;
import ph.norvilor.tangodev.randomwallpaper.utils.FileUtils;

public class WallpaperSetter extends AsyncTask<Void, Void, Boolean> {
	private int desiredHeight;
	private int desiredWidth;
	private PreferencesManager preferencesManager;
	private String errorMessage;
	private WallpaperManager wallpaperManager;
	private Context context;
	private WallpaperCallback<Wallpaper> callback;
	private Wallpaper wallpaper;
	private long startTime;
	private long endTime;

	public WallpaperSetter(Context context, Wallpaper wallpaper, WallpaperCallback<Wallpaper> callback) {
		this.context = context;
		this.wallpaper = wallpaper;
		this.callback = callback;
		preferencesManager = new PreferencesManager(context);
		wallpaperManager = WallpaperManager.getInstance(context);
		errorMessage = null;
	}

	private void sendErrorEvent(String label, Exception e) {
		AnalyticsManager.sendEvent("Errore impostazione wallpaper", e.getClass()
																	 .getSimpleName(), label, AnalyticsUtils.getCustomDimensionsMap(wallpaper));
	}

	@TargetApi(24)
	private void setWallpaperFromBitmap(Bitmap bitmap) throws IOException {
		if (CommonUtils.isNougatOrGreater()) {
			int idWallpaperSetter = preferencesManager.isCambiaWallpaperLockScreen() ? WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK :
						   WallpaperManager.FLAG_SYSTEM;
			wallpaperManager.setBitmap(bitmap, null, true, idWallpaperSetter);
		} else {
			wallpaperManager.setBitmap(bitmap);
		}
	}

	@TargetApi(24)
	private void setWallpaperFromStream(InputStream inputStream) throws IOException {
		if (CommonUtils.isNougatOrGreater()) {
			int idWallpaperSetter = preferencesManager.isCambiaWallpaperLockScreen() ? WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK :
						   WallpaperManager.FLAG_SYSTEM;
			wallpaperManager.setStream(inputStream, null, true, idWallpaperSetter);
		} else {
			wallpaperManager.setStream(inputStream);
		}
	}

	private void setWallpaperFromUri(String uri) throws Exception {
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		Bitmap bitmap = null;

		try {
			// tipo effect 0 means no effect
			boolean isWallpaperWithEffect = wallpaper.getTipoEffect() != 0;
			InputStream inputStream1;

			if (CommonUtils.isLocalImageUrl(uri)) {
				bitmap = BitmapUtils.getSampledAndCroppedBitmap(context, Uri.parse(uri), desiredWidth, desiredHeight, null, false);
			} else {
				urlConnection = (HttpURLConnection) new URL(uri).openConnection();
				urlConnection.setReadTimeout(30000 /* milliseconds */);
				urlConnection.setConnectTimeout(30000 /* milliseconds */);
				inputStream1 = urlConnection.getInputStream();
				inputStream = inputStream1;

				if (isWallpaperWithEffect) {
					bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream1));
				}
			}

			if (bitmap != null) {
				if (isWallpaperWithEffect) {
					WallpaperEffect wallpaperEffect = WallpaperEffects.getWallpaperEffectByTipo(wallpaper.getTipoEffect());

					CusLog.i("Applicazione effetto: " + context.getString(wallpaperEffect.getLabelResId()));
					Bitmap transform = new SafeTransformation(wallpaperEffect.getTransformation(context), new SafeTransformation.SafeTransformationListener() {
						@Override
						public void onSafeTransformationError(Exception e) {
							wallpaper.setTipoEffect(0);
						}
					}).transform(bitmap);

					if (transform != bitmap) {
						bitmap.recycle();
					}

					bitmap = transform;
				}

				setWallpaperFromBitmap(bitmap);
			} else if (inputStream != null) {
				setWallpaperFromStream(new BufferedInputStream(inputStream));
			}

			if (preferencesManager.isSalvataggioAutomaticoSfondi()) {
				FileUtils.saveCurrentWallpaperToFile(context);
			}
		} catch (Exception e) {
			CusLog.e("Errore setWallpaperWithStream: " + uri, e);
			throw e;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					CusLog.e("Errore chiusura input stream: " + e);
				}
			}
		}
	}

	private void setupWallpaperDimensions() {
		if (preferencesManager.isAdattaWallpaperViewport()) {
			CommonUtils.setViewportSizeWallpaperDimension(context);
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
			DownloadUtils.sendDownloadEventToUnsplash(wallpaper, false);
			CusLog.i("Tentativo 1 con URL: " + downloadUrl);
			setWallpaperFromUri(downloadUrl);
			CusLog.i("Tentativo 1 SUCCESS");
			return true;
		} catch (Exception e) {
			errorMessage = e.getClass()
							.getSimpleName();
			CusLog.e("Tentativo 1 FAIL", e);

			try {
				//Seconda prova con una qualità minore dell'immagine
				CusLog.i("Tentativo 2 con URL: " + lowerQualityDownloadUrl);
				setWallpaperFromUri(lowerQualityDownloadUrl);
				CusLog.i("Tentativo 2 SUCCESS");
				return true;
			} catch (Exception e2) {
				CusLog.e("Tentativo 2 FAIL", e2);
				sendErrorEvent(downloadUrl, e);
				return false;
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if (success) {
			if (wallpaper.getIdWallpaperRecente() == null) {
				new WallpaperRecentiDatabaseService(context).inserisciWallpaperRecente(wallpaper);
			}

			endTime = System.currentTimeMillis();

			long elapsedTime = endTime - startTime;

			AnalyticsManager.sendTimingEvent("Tempo impostazione wallpaper", "Tempo impostazione wallpaper", elapsedTime, AnalyticsUtils.getCustomDimensionsMap(wallpaper));
			CusLog.i("Wallpaper impostato in " + elapsedTime + " millis");
			callback.onSuccess(wallpaper);
		} else {
			callback.onFailure(errorMessage);
		}
	}
}
