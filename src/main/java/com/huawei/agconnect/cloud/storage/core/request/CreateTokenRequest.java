package com.huawei.agconnect.cloud.storage.core.request;

import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;

/**
 * Represents the request that creates a token.
 */
public class CreateTokenRequest extends HttpRequestClient {

    /**
     * Instantiates the create token request class.
     *
     * @param factory HttpUrlConnectionFactory
     * @param builder request config
     */
    public CreateTokenRequest(HttpURLConnectionFactory factory, RequestConfig builder) {
        super(factory, builder);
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
        // The new token is expected in the response text, which stays null unless the status is
        // 2xx.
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
        // The fixed query parameter token=create is what marks this GET as a token-creation call
        // rather than a plain read.
        requestParams.put("token", "create");
    }
}
