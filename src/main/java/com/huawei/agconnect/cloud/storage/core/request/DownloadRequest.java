package com.huawei.agconnect.cloud.storage.core.request;

import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;
import com.huawei.agconnect.cloud.storage.internal.common.util.ResponseUtils;

/**
 * Represents the download request client.
 */
public class DownloadRequest extends HttpRequestClient {
    private long rangeStart;

    private long rangeEnd;

    private String token;

    /**
     * Creates the download request class.
     *
     * @param factory a configurable HttpUrlConnectionFactory used for establishing connections.
     * @param builder stores information used to establish a connection.
     * @param range download from begin size
     * @param rangeEnd download end size This value is only used when the begin is 0
     */
    public DownloadRequest(HttpURLConnectionFactory factory, RequestConfig builder, long range, long rangeEnd) {
        super(factory, builder);
        this.rangeStart = range;
        this.rangeEnd = rangeEnd;
        // No token, so setCustomParams clears usedToken and the request is sent with the usual
        // credentials.
        this.token = null;
    }

    /**
     * Creates the download request class.
     *
     * @param factory a configurable HttpUrlConnectionFactory used for establishing connections.
     * @param builder stores information used to establish a connection.
     * @param range downloads from begin.
     * @param token download token, sent as a query parameter when not empty.
     */
    public DownloadRequest(HttpURLConnectionFactory factory, RequestConfig builder, long range, String token) {
        super(factory, builder);
        this.rangeStart = range;
        this.token = token;

        // No end of range for this kind of request
        this.rangeEnd = 0;
    }

    @Override
    public void addRequestParams(String key, String value) {
        // support nothing to do
    }

    @Override
    public HttpMethod getCustomMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void receiveResponse() {
        // nothing to do.
    }

    @Override
    public void sendCustomRequest() {
        // nothing to do.
    }

    // For a normal download request and a resumable download request, set the request header
    // Range parameter.
    @Override
    public void setCustomHeaders() {
        if (rangeStart > 0) {
            // Resumes from rangeStart to the end of the file, e.g. rangeStart 500 gives
            // "bytes=500-"; any rangeEnd is ignored here.
            requestHeaders.put("Range", "bytes=" + rangeStart + "-");
        }

        // Only applies to a fresh download with a known end; the end is exclusive, so rangeEnd 100
        // requests bytes 0-99.
        if (rangeStart == 0 && rangeEnd > 0) {
            requestHeaders.put("Range", "bytes=" + 0 + "-" + (rangeEnd - 1));
        }
    }

    @Override
    public void setCustomParams() {
        if (!ResponseUtils.isEmpty(token)) {
            // A download token replaces the usual credentials: setCommonHeaders skips the
            // Authorization and app headers when this is true, so this must run before it.
            usedToken = true;
            requestParams.put("token", token);
        } else {
            usedToken = false;
        }
    }
}
