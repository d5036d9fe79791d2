/*
 * Turns the asynchronous billing client into RxJava types: each operation is wrapped with
 * create(), so nothing reaches the client until someone subscribes. The client's callback then
 * picks onComplete or onNext when the response code is OK, and onError otherwise. Purchase updates
 * from the client listener flow into one shared subject, while failed updates go to the event bus
 * as FailedPurchaseEvent instead. Only connectClient establishes the connection; the other
 * operations call the client directly, so callers subscribe them after connectClient, as
 * DefaultBillingManager does for its catalog and purchase flows.
 */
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

import events.FailedPurchaseEvent;
import events.EventBus;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Classe di utility che espone il {@link BillingClient} come flussi RxJava.
 * Gli acquisti notificati dal listener vengono pubblicati nello stream {@link #purchasesSubject}.
 */
public class BillingClientWrapper {

	/**
	 * Built once in the constructor; its listener forwards every purchase update to
	 * onPurchasesUpdated.
	 */
	private final BillingClient billingClient;
	/**
	 * Hot stream without replay: a subscriber only sees purchase lists pushed after it subscribed,
	 * so it must be in place before a billing flow is launched.
	 */
	private final PublishSubject<List<Purchase>> purchasesSubject = PublishSubject.create();

	public BillingClientWrapper(Activity context) {
		PurchasesUpdatedListener purchasesUpdatedListener =
				(BillingResult result, List<Purchase> purchases) -> onPurchasesUpdated(result, purchases);
		// Pending purchases are enabled, so lists holding purchases that are not yet paid can also
		// reach the subject; consumers must check the purchase state themselves.
		billingClient = BillingClient.newBuilder(context)
				.setListener(purchasesUpdatedListener)
				.enablePendingPurchases()
				.build();
	}

	private void launchFlow(Activity activity, BillingFlowParams params, CompletableEmitter emitter) throws Throwable {
		// An OK code here only means the purchase screen was shown; the purchase outcome arrives
		// later through onPurchasesUpdated.
		BillingResult launchBillingResult = billingClient.launchBillingFlow(activity, params);
		if (isResponseOk(launchBillingResult)) {
			emitter.onComplete();
		} else {
			emitter.onError(new Exception("launchBillingFlow response code: " + launchBillingResult.getResponseCode()));
		}
	}

	private void ensureConnected(CompletableEmitter emitter) throws Throwable {
		// A ready client completes at once without reconnecting; otherwise every subscription
		// starts a new connection attempt and is completed from the setup callback.
		if (billingClient.isReady()) {
			emitter.onComplete();
		} else {
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(@NonNull BillingResult setupBillingResult) {
					if (isResponseOk(setupBillingResult)) {
						emitter.onComplete();
					} else {
						emitter.onError(new Exception("startConnection response code: " + setupBillingResult.getResponseCode()));
					}
				}

				// A later disconnection signals nothing to any emitter; the next connectClient
				// subscription sees isReady false and reconnects.
				@Override
				public void onBillingServiceDisconnected() {
					// ignoro
				}
			});
		}
	}

	private void acknowledge(AcknowledgePurchaseParams params, CompletableEmitter emitter) throws Throwable {
		// The emitter is ended from the client's callback through handleAcknowledge, not when
		// acknowledgePurchase returns.
		AcknowledgePurchaseResponseListener listener = billingResult -> handleAcknowledge(emitter, billingResult);
		billingClient.acknowledgePurchase(params, listener);
	}

	private void handleAcknowledge(CompletableEmitter emitter, BillingResult result) {
		if (isResponseOk(result)) {
			emitter.onComplete();
		} else {
			emitter.onError(new Exception("acknowledgePurchase response code: " + result.getResponseCode()));
		}
	}

	// l'unico metodo chiamato dal listener di callback
	private void onPurchasesUpdated(BillingResult result, List purchases) {
		// Any non-OK code, a user cancellation included, is posted as FailedPurchaseEvent and
		// nothing is pushed to the subject, so subscribers only receive lists from successful
		// updates.
		if (isResponseOk(result)) {
			purchasesSubject.onNext(purchases);
		} else {
			EventBus.getInstance().post(new FailedPurchaseEvent(new Exception("purchasesUpdatedListener response code: " + result.getResponseCode())));
		}
	}

	private void queryPurchases(String type, ObservableEmitter<List<Purchase>> emitter) throws Throwable {
		// The callback emits the whole list once and then completes, so each subscription yields
		// one list, which may be empty.
		billingClient.queryPurchasesAsync(type,
				(billingResult, purchases) -> onPurchasesQueried(emitter, billingResult, purchases)
		);
	}

	private void onPurchasesQueried(ObservableEmitter<List<Purchase>> emitter, BillingResult billingResult, List<Purchase> purchases) {
		if (isResponseOk(billingResult)) {
			emitter.onNext(purchases);
			emitter.onComplete();
		} else {
			emitter.onError(new Exception("queryPurchasesAsync response code: " + billingResult.getResponseCode()));
		}
	}

	private void querySkuDetails(SkuDetailsParams params, ObservableEmitter<List<SkuDetails>> emitter) throws Throwable {
		// Same shape as queryPurchases: one list of details per subscription, then completion, or
		// an error carrying the response code.
		billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> onSkuDetailsQueried(emitter, billingResult, skuDetailsList));
	}

	private void onSkuDetailsQueried(ObservableEmitter<List<SkuDetails>> emitter, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
		if (isResponseOk(billingResult)) {
			emitter.onNext(skuDetailsList);
			emitter.onComplete();
		} else {
			emitter.onError(new Exception("querySkuDetailsAsync response code: " + billingResult.getResponseCode()));
		}
	}

	public void endConnection() {
		billingClient.endConnection();
		// Completing the subject after ending the connection terminates every subscriber's stream;
		// any update pushed to the completed subject afterwards is dropped.
		purchasesSubject.onComplete();
	}

	private boolean isResponseOk(BillingResult billingResult) {
		// A null result counts as failure, so no callback dereferences it.
		return billingResult != null
				&& billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
	}

	public Completable acknowledgePurchase(AcknowledgePurchaseParams params) {
		// Deferred: the acknowledgement request is sent on each subscription, not when this method
		// is called.
		return Completable.create(emitter -> acknowledge(params, emitter));
	}

	public Completable connectClient() {
		return Completable.create(this::ensureConnected);
	}

	public PublishSubject<List<Purchase>> getPurchasesSubject() {
		return purchasesSubject;
	}

	public Completable launchBillingFlow(Activity activity, BillingFlowParams params) {
		return Completable.create(emitter -> launchFlow(activity, params, emitter));
	}

	public Observable<List<Purchase>> queryPurchasesRx(String type) {
		return Observable.create(emitter -> queryPurchases(type, emitter));
	}

	public Observable<List<SkuDetails>> querySkuDetailsRx(SkuDetailsParams params) {
		return Observable.create(emitter -> querySkuDetails(params, emitter));
	}

}
