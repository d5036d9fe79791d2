package events;

/**
 * Evento inviato quando un prodotto risulta acquistato
 */
public class PurchaseEvent {

    private final String sku;

    public PurchaseEvent(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
