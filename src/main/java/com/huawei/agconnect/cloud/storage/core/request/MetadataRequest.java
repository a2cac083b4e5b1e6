/*
 * Fetches or updates a stored file's metadata with a GET request whose query parameter "metadata"
 * is "query" or "update". In update mode, the FileMetadata fields go into requestHeaders, and the
 * custom entries are set straight on the connection with an "X-Agc-meta-" prefix. call() runs
 * setCustomParams before opening the connection and setCustomHeaders after it, so the connection
 * exists when custom headers are written.
 */
package com.huawei.agconnect.cloud.storage.core.request;

import com.huawei.agconnect.cloud.storage.core.FileMetadata;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;
import com.huawei.agconnect.cloud.storage.internal.common.util.ResponseUtils;

import java.util.Map;

/**
 * Represents the metadata request.
 */
public class MetadataRequest extends HttpRequestClient {

    private FileMetadata metadata;

    private String operation;

    /**
     * Creates the metadata request.
     *
     * @param factory HttpUrlConnectionFactory
     * @param builder request config
     * @param metadata update config
     */
    public MetadataRequest(HttpURLConnectionFactory factory, RequestConfig builder, FileMetadata metadata) {
        super(factory, builder);
        // A null metadata selects query mode and leaves the field null, which setCustomHeaders
        // relies on by returning early.
        if (metadata == null) {
            this.metadata = null;
            this.operation = "query";
        } else {
            this.metadata = metadata;
            this.operation = "update";
        }
    }

    @Override
    public void addRequestParams(String key, String value) {
        // Do not support params.
    }

    @Override
    public HttpMethod getCustomMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void receiveResponse() {
        receiveInputStream();
    }

    @Override
    public void sendCustomRequest() {
        // nothing to do.
    }

    @Override
    public void setCustomHeaders() {
        // Query mode must return here, before any getter is called on the null metadata.
        if ("query".equalsIgnoreCase(operation)) {
            return;
        }

        requestHeaders.put("X-Agc-Cache-Control", metadata.getCacheControl());
        requestHeaders.put("X-Agc-Content-Disposition", metadata.getContentDisposition());
        requestHeaders.put("X-Agc-Content-Encoding", metadata.getContentEncoding());
        requestHeaders.put("X-Agc-Content-Language", metadata.getContentLanguage());
        requestHeaders.put("X-Agc-Content-Type", metadata.getContentType());

        Map<String, String> customMeta = metadata.getCustomMetadata();
        if (customMeta == null) {
            return;
        }

        for (Map.Entry<String, String> entry : customMeta.entrySet()) {
            addCustomHeader(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void setCustomParams() {
        // Runs before url() builds the address, so the request ends in e.g. "?metadata=update".
        requestParams.put("metadata", operation);
    }

    /**
     * Writes to the connection rather than requestHeaders, so this works only after call() has
     * opened it; empty keys or values are dropped.
     */
    private void addCustomHeader(String key, String value) {
        if (ResponseUtils.isEmpty(key) || ResponseUtils.isEmpty(value)) {
            return;
        }
        connection.setRequestProperty("X-Agc-meta-" + key, value);
    }
}
