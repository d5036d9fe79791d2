package app.billing;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

import events.ErrorEvent;
import events.EventBus;

import o5.h_2;
import o5.i_2;

/**
 * Classe di utility che espone il {@link BillingClient} come flussi RxJava.
 * Gli acquisti notificati dal listener vengono pubblicati nello stream {@link #purchasesSubject}.
 */
public class BillingClientWrapper {

	private final BillingClient billingClient;
	private final g6.a_2<List<Purchase>> purchasesSubject = g6.a_2.J();

	public BillingClientWrapper(Activity context) {
		PurchasesUpdatedListener purchasesUpdatedListener =
				(BillingResult result, List<Purchase> purchases) -> onPurchasesUpdated(result, purchases);
		billingClient = BillingClient.newBuilder(context)
				.setListener(purchasesUpdatedListener)
				.enablePendingPurchases()
				.build();
	}

	private void launchFlow(Activity activity, BillingFlowParams params, o5.b_2 emitter) throws Throwable {
		BillingResult launchBillingResult = billingClient.launchBillingFlow(activity, params);
		if (isResponseOk(launchBillingResult)) {
			emitter.onComplete();
		} else {
			emitter.a(new Exception("launchBillingFlow response code: " + launchBillingResult.getResponseCode()));
		}
	}

	private void ensureConnected(o5.b_2 emitter) throws Throwable {
		if (billingClient.isReady()) {
			emitter.onComplete();
		} else {
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(@NonNull BillingResult setupBillingResult) {
					if (isResponseOk(setupBillingResult)) {
						emitter.onComplete();
					} else {
						emitter.a(new Exception("startConnection response code: " + setupBillingResult.getResponseCode()));
					}
				}

				@Override
				public void onBillingServiceDisconnected() {
					// ignoro
				}
			});
		}
	}

	private void acknowledge(AcknowledgePurchaseParams params, o5.b_2 emitter) throws Throwable {
		AcknowledgePurchaseResponseListener listener = billingResult -> handleAcknowledge(emitter, billingResult);
		billingClient.acknowledgePurchase(params, listener);
	}

	private void handleAcknowledge(o5.b_2 emitter, BillingResult result) {
		if (isResponseOk(result)) {
			emitter.onComplete();
		} else {
			emitter.a(new Exception("acknowledgePurchase response code: " + result.getResponseCode()));
		}
	}

	// l'unico metodo chiamato dal listener di callback
	private void onPurchasesUpdated(BillingResult result, List purchases) {
		if (isResponseOk(result)) {
			purchasesSubject.c(purchases);
		} else {
			EventBus.getDefault().post(new ErrorEvent(new Exception("purchasesUpdatedListener response code: " + result.getResponseCode())));
		}
	}

	private void queryPurchases(String type, i_2<List<Purchase>> emitter) throws Throwable {
		billingClient.queryPurchasesAsync(type,
				(billingResult, purchases) -> onPurchasesQueried(emitter, billingResult, purchases)
		);
	}

	private void onPurchasesQueried(i_2<List<Purchase>> emitter, BillingResult billingResult, List<Purchase> purchases) {
		if (isResponseOk(billingResult)) {
			emitter.c(purchases);
			emitter.onComplete();
		} else {
			emitter.a(new Exception("queryPurchasesAsync response code: " + billingResult.getResponseCode()));
		}
	}

	private void querySkuDetails(SkuDetailsParams params, i_2<List<SkuDetails>> emitter) throws Throwable {
		billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> onSkuDetailsQueried(emitter, billingResult, skuDetailsList));
	}

	private void onSkuDetailsQueried(i_2<List<SkuDetails>> emitter, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
		if (isResponseOk(billingResult)) {
			emitter.c(skuDetailsList);
			emitter.onComplete();
		} else {
			emitter.a(new Exception("querySkuDetailsAsync response code: " + billingResult.getResponseCode()));
		}
	}

	public void endConnection() {
		billingClient.endConnection();
		purchasesSubject.onComplete();
	}

	private boolean isResponseOk(BillingResult billingResult) {
		return billingResult != null
				&& billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
	}

	public o5.a_2 acknowledgePurchase(AcknowledgePurchaseParams params) {
		return o5.a_2.d(emitter -> acknowledge(params, emitter));
	}

	public o5.a_2 connectClient() {
		return o5.a_2.d(this::ensureConnected);
	}

	public g6.a_2<List<Purchase>> getPurchasesSubject() {
		return purchasesSubject;
	}

	public o5.a_2 launchBillingFlow(Activity activity, BillingFlowParams params) {
		return o5.a_2.d(emitter -> launchFlow(activity, params, emitter));
	}

	public h_2<List<Purchase>> queryPurchasesRx(String type) {
		return h_2.l(emitter -> queryPurchases(type, emitter));
	}

	public h_2<List<SkuDetails>> querySkuDetailsRx(SkuDetailsParams params) {
		return h_2.l(emitter -> querySkuDetails(params, emitter));
	}

}
