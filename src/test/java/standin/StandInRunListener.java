package standin;

import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Listener JUnit4 di surefire (pom.xml, &lt;properties&gt;&lt;listener&gt;): avvia lo stand-in di rete
 * (stubs/standin/StandInServer) una volta per JVM dei test, prima del primo test e fuori dal class loader
 * di Robolectric, e lo ferma dopo l'ultimo. I suoi thread sono daemon: muore comunque con la JVM.
 *
 * <p>Proprietà di sistema (systemPropertyVariables di surefire, o -D sulla riga di mvn): standin.keystore
 * (senza, non parte), standin.images, standin.password (changeit), standin.bind (127.0.0.1),
 * standin.httpsPort (443), standin.httpPort (80), standin.external (true: non avvia nulla, uno stand-in
 * avviato a mano è già in ascolto).
 */
public class StandInRunListener extends RunListener {
    /**
     * This is static so that a second testRunStarted, on any listener instance, sees the running
     * server and returns.
     */
    private static StandInServer server;

    @Override
    public synchronized void testRunStarted(Description description) throws Exception {
        // If a server is already running, or an external one is declared, nothing is started.
        if (server != null || Boolean.getBoolean("standin.external")) {
            return;
        }
        String ks = System.getProperty("standin.keystore");
        // A missing or empty keystore only logs this line. The test run goes on without a server.
        if (ks == null || ks.isEmpty()) {
            System.out.println("[stand-in] standin.keystore non impostato: non avviato");
            return;
        }
        String bind = System.getProperty("standin.bind", "127.0.0.1");
        // Integer.getInteger falls back to the default when the property is absent or not a
        // number. Ports 443 and 80 are below 1024.
        int httpsPort = Integer.getInteger("standin.httpsPort", 443);
        int httpPort = Integer.getInteger("standin.httpPort", 80);
        try {
            server = StandInServer.start(Paths.get(ks), System.getProperty("standin.password", "changeit").toCharArray(),
                    Paths.get(System.getProperty("standin.images", "stubs/standin/images")), bind, httpsPort, httpPort);
        } catch (java.net.BindException e) {
            throw new IllegalStateException("stand-in: impossibile aprire " + bind + ":" + httpsPort + "/" + httpPort
                    + " (" + e.getMessage() + "). Un altro server su queste porte? Non root?", e);
        }
        System.out.println("[stand-in] avviato su " + bind + ":" + httpsPort + " (https) e :" + httpPort + " (http)");
    }

    @Override
    public synchronized void testRunFinished(Result result) {
        // The field is nulled after stop, so a repeated call does nothing and a later run can
        // start a new server.
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
