/*
 * A mutable pair of a File, cartella, and an int id, each exposed through a getter and setter with
 * no checks.
 */
package ph.norvilor.tangodev.randomwallpaper.models.sfondi_locali;

import java.io.File;

public class CartellaSfondiLocali {

    private File cartella;

    private int id;

    public File getCartella() {
        return cartella;
    }

    public void setCartella(File cartella) {
        this.cartella = cartella;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
