package com.huawei.agconnect.cloud.storage.core.request;

import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;

/**
 * Represents the delete request.
 */
public class DeleteRequest extends HttpRequestClient {

    /**
     * Creates the delete request class.
     *
     * @param factory HttpUrlConnectionFactory
     * @param builder request config
     */
    public DeleteRequest(HttpURLConnectionFactory factory, RequestConfig builder) {
        super(factory, builder);
    }

    @Override
    public void addRequestParams(String key, String value) {
        // Do not support params.
    }

    @Override
    public HttpMethod getCustomMethod() {
        // Sent with no request body; the object is identified by the configured URI alone.
        return HttpMethod.DELETE;
    }

    @Override
    public void receiveResponse() {
        // The body is read only on a 2xx status, so a failed delete leaves the response text null.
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
