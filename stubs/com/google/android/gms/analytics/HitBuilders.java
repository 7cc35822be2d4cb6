// Stand-in for Google Analytics' hit builders (not served here): a hit is a map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hits use plain keys such as hitType and network, unlike the real builders' &t and &sn.
 */
public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("hitType", "screenview");
            return hit;
        }
    }

    public static class SocialBuilder {
        private final Map<String, String> mHit = new HashMap<>();

        public SocialBuilder() {
            mHit.put("hitType", "social");
        }

        public SocialBuilder setNetwork(String network) {
            mHit.put("network", network);
            return this;
        }

        public SocialBuilder setAction(String action) {
            mHit.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mHit);
        }
    }
}
