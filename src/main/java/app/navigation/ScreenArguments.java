/*
 * Collects screen arguments by type in three maps and copies them into an Android Bundle when a
 * screen is opened, so a request can carry them until then.
 */
package app.navigation;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ScreenArguments implements Serializable {
    private final Map<String, Integer> intArgs = new HashMap<>();
    private final Map<String, String> stringArgs = new HashMap<>();
    private final Map<String, Serializable> serializableArgs = new HashMap<>();

    /**
     * Copies ints, then strings, then serializables, so a key put into more than one map ends up
     * with the last type written: a serializable wins over a string or an int stored under the
     * same key.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();

        for(Map.Entry<String, Integer> entry : intArgs.entrySet()) {
            bundle.putInt(entry.getKey(), entry.getValue());
        }

        for(Map.Entry<String, String> entry : stringArgs.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        for(Map.Entry<String, Serializable> entry : serializableArgs.entrySet()) {
            bundle.putSerializable(entry.getKey(), entry.getValue());
        }

        return bundle;
    }

    public void putInt(String key, int value) { intArgs.put(key, value); }
    public void putSerializable(String key, Serializable value) { serializableArgs.put(key, value); }
    public void putString(String key, String value) { stringArgs.put(key, value); }
}
