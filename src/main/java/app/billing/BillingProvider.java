package app.billing;

public class BillingProvider {

	private static BillingManager instance = null;

	/**
	 * Lazy, unsynchronized: the first call creates the only DefaultBillingManager.
	 */
	public static BillingManager getInstance() {
		// creo l'instance solo se necessario, for lazy
		if (instance == null) {
			instance = new DefaultBillingManager();
		}
		return instance;
	}

}
