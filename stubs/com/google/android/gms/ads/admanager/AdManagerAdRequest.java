// A plain stand-in for the Google Mobile Ads SDK, which no registry here serves.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public final class AdManagerAdRequest {
    private final Bundle customTargeting;
    private final String contentUrl;
    private final String publisherProvidedId;

    private AdManagerAdRequest(Builder builder) {
        this.customTargeting = new Bundle(builder.customTargeting);
        this.contentUrl = builder.contentUrl;
        this.publisherProvidedId = builder.publisherProvidedId;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getPublisherProvidedId() {
        return publisherProvidedId;
    }

    public static final class Builder {
        private final Bundle customTargeting = new Bundle();
        private String contentUrl;
        private String publisherProvidedId;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        /** The values travel as one comma-separated value. */
        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.putString(key, TextUtils.join(",", values));
            return this;
        }

        /**
         * This stub keeps any content URL, null or empty included, while the Google Mobile Ads SDK
         * rejects a null, empty or over-512-character URL with an exception.
         */
        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            this.publisherProvidedId = publisherProvidedId;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
