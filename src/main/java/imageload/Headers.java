/*
 * Wraps Glide's LazyHeaders behind a builder, so callers assemble request headers with chained
 * addHeader calls. build() turns them into a Headers whose getHeaders simply delegates to the
 * wrapped value.
 */
package imageload;

import com.bumptech.glide.load.model.LazyHeaders;

import java.util.Map;

/**
 * Request headers for an image load (e.g. the page's cookie), handed to Glide.
 */
public class Headers implements com.bumptech.glide.load.model.Headers {
    private final com.bumptech.glide.load.model.Headers headers;

    /**
     * The constructor is private, so instances come only from Builder.build().
     */
    private Headers(com.bumptech.glide.load.model.Headers headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    public static class Builder {
        private final LazyHeaders.Builder builder = new LazyHeaders.Builder();

        public Builder addHeader(String key, String value) {
            builder.addHeader(key, value);
            return this;
        }

        public Headers build() {
            return new Headers(builder.build());
        }
    }
}
