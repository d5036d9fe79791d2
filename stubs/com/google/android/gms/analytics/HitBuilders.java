/*
 * Stand-in di com.google.android.gms.analytics.HitBuilders (Google Analytics per Android, v4).
 * Non è l'SDK vero: i builder producono le stesse mappe di parametri dell'SDK reale
 * ("&t" tipo di hit, "&ec"/"&ea"/"&el" evento, "&utc"/"&utv"/"&utt" timing, "&cd<n>" custom dimension).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {

        private final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        T put(String name, String value) {
            params.put(name, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return put("&cd" + index, dimension);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return put("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {

        public TimingBuilder() {
            put("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            return put("&utc", category);
        }

        public TimingBuilder setVariable(String variable) {
            return put("&utv", variable);
        }

        public TimingBuilder setValue(long value) {
            return put("&utt", Long.toString(value));
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            put("&t", "screenview");
        }
    }
}
