package app.model;

/**
 * Voce della schermata help: una domanda e la sua risposta
 */
public class FaqItem {

    private final String domanda;
    private final String risposta;

    public FaqItem(String domanda, String risposta) {
        this.domanda = domanda;
        this.risposta = risposta;
    }

    public String getDomanda() {
        return domanda;
    }

    public String getRisposta() {
        return risposta;
    }
}
