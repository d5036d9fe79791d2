package events;

import java.io.Serializable;

import app.navigation.ScreenArguments;

/**
 * Evento utilizzato per mostrare o nascondere una schermata (fragment o dialog)
 */
public class DialogEvent implements Serializable {

    /**
     * Operazione da effettuare: 1 = mostra, 2 = nascondi
     */
    private int type;

    /**
     * Tag identificativo della schermata
     */
    private String screenTag;

    /**
     * Argomenti da passare alla schermata
     */
    private ScreenArguments arguments;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getScreenTag() {
        return screenTag;
    }

    public void setType(String screenTag) {
        this.screenTag = screenTag;
    }

    public ScreenArguments getArguments() {
        return arguments;
    }

    public void setArguments(ScreenArguments arguments) {
        this.arguments = arguments;
    }
}
