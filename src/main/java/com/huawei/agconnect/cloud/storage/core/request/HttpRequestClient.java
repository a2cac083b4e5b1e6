package com.huawei.agconnect.cloud.storage.core.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.cloud.storage.core.StorageException;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactoryImpl;
import com.huawei.agconnect.cloud.storage.core.request.endpoint.backup.RequestBuilderFactory;
import com.huawei.agconnect.cloud.storage.core.request.support.ReferenceConfig;
import com.huawei.agconnect.cloud.storage.core.request.support.ResponseCharsets;
import com.huawei.agconnect.cloud.storage.core.request.support.RetryCounter;
import com.huawei.agconnect.cloud.storage.config.StorageConfig;
import com.huawei.agconnect.cloud.storage.internal.common.check.Preconditions;
import com.huawei.agconnect.cloud.storage.internal.common.util.AuthTokens;
import com.huawei.agconnect.cloud.storage.protocol.HttpUrlStreamHandler;

import tasks.TaskCompletionSource;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Initiates http requests.
 */
public abstract class HttpRequestClient {
    private static final String TAG = "HttpRequestClient";

    public Map<String, String> requestHeaders = new HashMap<>();

    public Map<String, String> requestParams = new HashMap<>();

    public HttpURLConnection connection;

    /**
     * The params used to judge whether to use token but default false.
     */
    public boolean usedToken = false;

    /**
     * Request configuration
     */
    public RequestConfig builder;

    /**
     * HTTP status code, or a negative code when the request failed
     */
    private int statusCode;

    /**
     * the trace id sent with the request
     */
    private String requestId;

    /**
     * the response body read when the request succeeded
     */
    private String responseText;

    /**
     * Response Content-Length, -1 if unknown
     */
    private long contentLength;

    /**
     * Message exception generated during call to network request
     */
    private Exception messageException;

    /**
     * Response Header
     */
    private Map<String, List<String>> responseHeaders = new HashMap<>();

    /**
     * Interface used to process response data stream
     */
    private InputStream inputStream;

    /**
     * Whether the response status code is 2xx
     */
    private boolean isSuccess;

    /**
     * url connection factory
     */
    private HttpURLConnectionFactory factory;

    /**
     * Initiates a request.
     *
     * @param factory urlConnection factory
     * @param builder the request configuration
     */
    public HttpRequestClient(HttpURLConnectionFactory factory, RequestConfig builder) {
        // A null config is rejected, but a null factory falls back to the default factory.
        Preconditions.checkNotNull(builder);
        this.factory = factory == null ? new HttpURLConnectionFactoryImpl() : factory;
        this.builder = builder;
    }

    /**
     * Set the common request header information used by the default SDK.
     */
    private void assembleRequestHeaders() {
        // Assemble headers
        setRequestHeaders(builder.getHeaders());
        // Flushed after the config headers, so a request header with the same name overrides the
        // config value.
        setRequestHeaders(requestHeaders);

        // The trace id serves as request id
        requestId = requestHeaders.get("X-Agc-Trace-Id");
    }

    /**
     * Reads the content length of the response.
     */
    private void calculateContentLength() {
        // getContentLengthLong needs API 24; older devices parse the header, because the int
        // version overflows above 2 GiB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentLength = connection.getContentLengthLong();
        } else {
            contentLength = getContentLengthFromHeader();
        }
    }

    private void changeUrl(RetryCounter counter) {
        Log.w(TAG, "switch url " + builder.getUri() + ", status code " + statusCode + ", retryTimes = "
                + counter.getRetryTimes());
        // The counter is incremented before the new config is built, and the new uri is saved so
        // later calls in the same context keep using it.
        counter.increment();

        // Update Config
        builder = RequestBuilderFactory.getInstance().createConfig(counter.getCallContext().getAGConnectInstance(),
            builder.getUri(), builder);
        ReferenceConfig.getInstance().saveReference(counter.getCallContext(), builder.getUri());
        // The exception is cleared so the retry with the new address is judged on its own result.
        messageException = null;
    }

    /**
     * Get ContentLength
     *
     * @return -1 if the Content-Length header is missing, otherwise its value
     */
    private long getContentLengthFromHeader() {
        List<String> contentLengths = responseHeaders.get("Content-Length");
        if (contentLengths == null || contentLengths.isEmpty()) {
            return -1;
        }
        String value = contentLengths.get(0);
        // The header is parsed in base 10, so a value that is not a number throws
        // NumberFormatException.
        return value == null ? -1L : Long.parseLong(value, 10);
    }

    /**
     * Check if the network is connected based on the context.
     *
     * @param context used to validate the network
     * @return true if a network is connected
     */
    private boolean hasActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            messageException = new SocketException("Network is unavailable");
            // 15 is the status used when there is no network; it is 0 or less nowhere, so it never
            // triggers the address switch.
            statusCode = 15;
            return false;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        if ((info != null) && info.isConnected()) {
            return true;
        }

        messageException = new SocketException("Network is unavailable");
        statusCode = 15;
        return false;
    }

    /**
     * Checks whether the status code is 2xx.
     */
    private boolean isSuccessful() {
        // 200 through 299 count as success; redirects and errors do not.
        return statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_MULT_CHOICE;
    }

    /**
     * Reads the status code and the response headers.
     */
    private void receiveCommonResponse() throws IOException {
        statusCode = connection.getResponseCode();
        responseHeaders = connection.getHeaderFields();
        calculateContentLength();
        isSuccess = isSuccessful();
    }

    /**
     * Assemble common parameters in the request Header and fill the Header.
     *
     * @param inst the AGConnectInstance instance.
     */
    private void setCommonHeaders(AGConnectInstance inst) {
        StorageConfig config = new StorageConfig(inst);
        requestHeaders.put("User-Agent", config.getUserAgent());
        // With a download token, the token in the query string takes the place of these credential
        // and app headers.
        if (!usedToken) {
            requestHeaders.put("Authorization", "Bearer " + AuthTokens.getAccessToken(inst));
            requestHeaders.put("access_token", AuthTokens.getToken(inst));

            requestHeaders.put("app_id", config.getAppId());
            requestHeaders.put("client_id", config.getClientId());
            requestHeaders.put("productId", config.getProductId());
        }
        requestHeaders.put("X-Agc-Trace-Id", UUID.randomUUID().toString());
    }

    /**
     * Configure custom request method set to connection
     */
    private void setCustomMethod() {
        try {
            connection.setRequestMethod(getCustomMethod().name());
        } catch (ProtocolException unsupported) {
            Log.e(TAG, "unsupported method.");
        }
    }

    /**
     * Flush the request headers into the HttpURLConnection.
     */
    private void setRequestHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Opens the url connection and applies the timeouts.
     *
     * @param instance the AGConnectInstance instance.
     */
    private void startConnection(AGConnectInstance instance) throws IOException, NoSuchAlgorithmException {
        // The url is built here from requestParams, so setCustomParams must run before this call.
        connection = factory.createConnection(url(), instance);

        // Connection timeout in milliseconds.
        connection.setConnectTimeout(builder.getConnectTimeout());

        // Read timeout in milliseconds.
        connection.setReadTimeout(builder.getReadTimeout());
    }

    /**
     * Builds the request url with the query parameters.
     */
    private URL url() throws MalformedURLException {
        Uri uri = builder.getUri();
        // Each query parameter is appended to the configured uri; the config's own uri is left
        // unchanged.
        if (requestParams != null) {
            Uri.Builder newBuilder = uri.buildUpon();
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                newBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            uri = newBuilder.build();
        }
        return new URL(null, uri.toString(), new HttpUrlStreamHandler());
    }

    /**
     * Adds a custom request parameter.
     */
    public abstract void addRequestParams(String key, String value);

    /**
     * Initiates a network request.
     *
     * @param contex retry counter of the call
     */
    public void call(RetryCounter contex) {
        ReferenceConfig config = ReferenceConfig.getInstance();
        // Cleared first so an error from an earlier call on the same client cannot fail this one.
        messageException = null;

        if (!hasActiveNetwork(builder.getContext())) {
            return;
        }

        try {
            // Create Connection
            setCustomParams(); // Subclasses add their own parameters
            startConnection(contex.getCallContext().getAGConnectInstance());
            // The method is set after the connection opens and before any output is written, since
            // it cannot be changed once the request is sent.
            setCustomMethod(); // Set custom Method
            setCommonHeaders(contex.getCallContext().getAGConnectInstance());
            // Custom headers run after the common ones so a subclass can overwrite them, and
            // before assembleRequestHeaders flushes the map.
            setCustomHeaders(); // Set custom Header

            // Set Request Header
            assembleRequestHeaders();

            // Set Request Body
            sendCustomRequest();

            // Get Response
            receiveCommonResponse();
        } catch (IOException | RuntimeException exception) {
            Log.e(TAG,
                "call request failed, method:" + getCustomMethod().name() + ", uri:" + builder.getUri(), exception);

            // -2 marks a timeout, -1 an error before any status was read; a status already
            // received is kept.
            statusCode = exception instanceof SocketTimeoutException ? -2 :
                (statusCode == 0 ? -1 : statusCode);

            messageException = exception;

            // Only the first attempt may switch, and only when the failure gave no HTTP status and
            // the context has no saved address yet.
            if (contex.getRetryTimes() == 1 && statusCode <= 0 && !config
                .hasReference(contex.getCallContext())) {
                // Switch to the backup address only on the first attempt after a network or unknown error.
                changeUrl(contex);
            }
        } catch (NoSuchAlgorithmException exception) {
            // This path sets neither status nor exception, so completeTask reports a failure with
            // the status left from before.
            Log.e(TAG,
                "call request failed, method:" + getCustomMethod().name() + ", uri:" + builder.getUri(), exception);
        }
    }

    /**
     * closeable the stream and ignore any errors.
     */
    public void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException exception) {
                Log.e(TAG, "Unable to close stream!", exception);
            }
        }
    }

    /**
     * Completes the task with the result or the request's exception.
     */
    public <TResult> void completeTask(TaskCompletionSource<TResult> source, TResult result) {
        // finish the task with either an exception or result.
        Exception exception = getException();
        // Success needs both a 2xx status and no stored exception.
        if (isSuccess() && (exception == null)) {
            source.setResult(result);
        } else {
            source.setException(StorageException.fromException(exception, getStatusCode()));
        }
    }

    /**
     * Disconnects urlconnection
     */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Get Content-Length
     */
    public long getContentLength() {
        return contentLength;
    }

    /**
     * Returns the HTTP method.
     */
    public abstract HttpMethod getCustomMethod();

    /**
     * get Error Code
     *
     * @return error code
     */
    public int getErrorCode() {
        // A server Error-Code header takes priority over the HTTP status; a value that is not a
        // number throws NumberFormatException.
        return getHeaderFields().containsKey("Error-Code") ? Integer
                .parseInt(getHeaderFields().get("Error-Code").get(0)) : getStatusCode();
    }

    /**
     * Gets the exception generated by the request.
     */
    public Exception getException() {
        return messageException;
    }

    /**
     * Obtains the response headers.
     */
    public Map<String, List<String>> getHeaderFields() {
        return responseHeaders;
    }

    /**
     * Obtains the field value of the response header with a specified key.
     */
    public String getHeaderValueByKey(String key) {
        if (responseHeaders != null) {
            List<String> value = responseHeaders.get(key);
            if (value != null && value.size() > 0) {
                return value.get(0);
            }
        }
        return null;
    }

    /**
     * Obtains response string content.
     */
    public String getResponseText() {
        return responseText;
    }

    /**
     * Obtains the HTTP request status code.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Obtains a data stream from the server.
     *
     * @throws IOException if the stream cannot be opened
     */
    public InputStream getStream() throws IOException {
        if (inputStream == null) {
            // Cached after the first call; the error stream is used for non-2xx responses and may
            // be null.
            inputStream = isSuccess() ? connection.getInputStream() : connection.getErrorStream();
        }
        return inputStream;
    }

    /**
     * Gets the TraceId of the response.
     */
    public String getTraceId() {
        return requestId;
    }

    /**
     * Gets the URI of the request.
     */
    public Uri getUri() {
        return builder.getUri();
    }

    /**
     * Obtains the status of the current request.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Reads the response body into the response text when the request succeeded.
     */
    public void receiveInputStream() {
        // Only 2xx bodies are read; the response text stays null otherwise.
        if (!isSuccess()) {
            return;
        }
        InputStream inputStream = null;
        BufferedReader r = null;
        try {
            inputStream = connection.getInputStream();
            r = new BufferedReader(new InputStreamReader(inputStream, ResponseCharsets.charset));
            StringBuilder total = new StringBuilder();
            for (String line; (line = r.readLine()) != null; ) {
                // readLine drops line breaks, so a multi-line body is joined into a single line.
                total.append(line);
            }
            responseText = total.toString();
        } catch (IOException e) {
            Log.e(TAG, "Failed to receive stream", e);
        } finally {
            // Both are closed in the finally block, even when reading fails partway.
            close(inputStream);
            close(r);
        }
    }

    /**
     * Receives the remote response.
     */
    public abstract void receiveResponse();

    /**
     * Sends the request body.
     *
     * @throws IOException if writing the request fails
     */
    public abstract void sendCustomRequest() throws IOException;

    /**
     * Sets a custom header.
     */
    public abstract void setCustomHeaders();

    /**
     * Sets a custom parameter.
     */
    public abstract void setCustomParams();
}
