package com.huawei.agconnect.cloud.storage.core.request;

import android.content.Context;
import android.net.Uri;

import com.huawei.agconnect.cloud.storage.internal.common.util.ResponseUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * this is a config for
 * {@link HttpRequestClient}
 */
public class RequestConfig {
    private Uri uri;

    private int connectTimeout;

    private int readTimeout;

    private Map<String, String> headers;

    private Context context;

    /**
     * Instantiates the request configuration.
     *
     * @param builder represents a request configuration
     */
    public RequestConfig(Builder builder) {
        // Values are copied out of the builder, so later changes to the builder do not affect this
        // config.
        this.uri = Builder.getUri(builder);
        this.connectTimeout = Builder.getConnectTimeout(builder);
        this.readTimeout = Builder.getReadTimeout(builder);
        // A fresh map per config, so the Connection and Accept-Encoding headers set below are not
        // shared between configs.
        this.headers = new HashMap<>();
        setKeepAlive(Builder.isKeepAlive(builder));
        this.context = Builder.getContext(builder);
    }

    /**
     * Configures the keep alive request.
     *
     * @param keepAlive active if true, closed otherwise
     */
    private void setKeepAlive(boolean keepAlive) {
        // Keep-alive defaults to true in the Builder, so the header is "keep-alive" unless a
        // caller turns it off.
        this.headers.put("Connection", keepAlive ? "keep-alive" : "close");

        // Ask for an uncompressed response body.
        this.headers.put("Accept-Encoding", "identity");
    }

    /**
     * Obtains the connection timeout as the maximum amount of time (in milliseconds),
     * that can be used to establish a connection.
     *
     * @return connectTimeout the connection timeout
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Obtains headers in the request.
     *
     * @return headers A map collection that stores headers
     */
    public Map<String, String> getHeaders() {
        // The live map is returned, so callers that change it change the headers of every later
        // request using this config.
        return headers;
    }

    /**
     * Obtains the read timeout as the maximum amount of time (in milliseconds)
     * during which the transmission must stop.
     *
     * @return readTimeout the read timeout
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Obtains the connection address.
     *
     * @return uri connection address
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * Represents the builder of a request configuration.
     */
    public static class Builder {
        private Uri uri;

        /**
         * Both timeouts default to 60000 ms, that is 60 seconds.
         */
        private int connectTimeout = 60000;

        private int readTimeout = 60000;

        private boolean keepAlive = true;

        private Context context;

        /**
         * Creates the builder of a request configuration.
         *
         * @param context the context used to check the network
         */
        public Builder(Context context) {
            this.context = context;
        }

        public static Uri getUri(Builder builder) {
            return builder.uri;
        }

        public static int getConnectTimeout(Builder builder) {
            return builder.connectTimeout;
        }

        public static int getReadTimeout(Builder builder) {
            return builder.readTimeout;
        }

        public static boolean isKeepAlive(Builder builder) {
            return builder.keepAlive;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        /**
         * Sets the connection timeout.
         *
         * @param connectTimeout the connection timeout.
         * @return Builder
         */
        public Builder setConnectTimeout(int connectTimeout) {
            // The value goes through ResponseUtils.validateTimeout before it is stored.
            this.connectTimeout = ResponseUtils.validateTimeout(connectTimeout, "Connection timeout");
            return this;
        }

        /**
         * Sets the connection address.
         *
         * @param uri connection address
         * @return Builder
         */
        public Builder setUri(Uri uri) {
            // A null uri fails right away, in this call.
            Objects.requireNonNull(uri, "uri == null");
            this.uri = uri;
            return this;
        }

        /**
         * Sets the keep alive request.
         *
         * @param keepAlive The keep alive request is used if the parameter is true.
         * @return Builder
         */
        public Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        /**
         * Sets the read timeout.
         *
         * @param readTimeout read timeout
         * @return Builder
         */
        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = ResponseUtils.validateTimeout(readTimeout, "Read timeout");
            return this;
        }

        /**
         * Obtains a request configuration based on Builder.
         *
         * @return RequestConfig Request configuration
         */
        public RequestConfig build() {
            // A builder whose setUri was never called cannot build, so every config has a uri.
            if (uri == null) {
                throw new IllegalStateException("url == null");
            }
            return new RequestConfig(this);
        }
    }
}
