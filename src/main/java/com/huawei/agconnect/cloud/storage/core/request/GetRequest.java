package com.huawei.agconnect.cloud.storage.core.request;

import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;
import com.huawei.agconnect.cloud.storage.internal.common.util.ResponseUtils;

/**
 * Represents a GET request with optional query parameters.
 */
public class GetRequest extends HttpRequestClient {

    /**
     * Creates the get request class.
     *
     * @param factory HttpUrlConnectionFactory
     * @param builder request config
     */
    public GetRequest(HttpURLConnectionFactory factory, RequestConfig builder) {
        super(factory, builder);
    }

    @Override
    public void addRequestParams(String key, String value) {
        // Empty keys or values are dropped silently, so callers cannot send a parameter with an
        // empty value.
        if (ResponseUtils.isEmpty(key)) {
            return;
        }

        if (ResponseUtils.isEmpty(value)) {
            return;
        }

        // Stored in a HashMap, so a repeated key keeps only the last value and parameter order in
        // the URL is not fixed.
        requestParams.put(key, value);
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
        // nothing to do.
    }

    @Override
    public void setCustomParams() {
        // nothing to do.
    }
}
