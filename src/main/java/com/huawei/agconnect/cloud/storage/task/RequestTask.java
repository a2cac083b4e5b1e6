/*
 * Runs one storage HTTP request with retries on the thread that calls run. The constructor copies
 * the storage's connect and read timeouts, keep-alive and retry count into a request builder; run
 * then creates one client and calls the subclass's scheduleRun until it reports true. A false
 * result is retried unless the HMS error code is 131017 or the status is 429, and when retries run
 * out the failure is put on the shared TaskCompletionSource as a StorageException carrying the
 * request id.
 */
package com.huawei.agconnect.cloud.storage.task;

import android.content.Context;

import com.huawei.agconnect.cloud.storage.core.StorageException;
import com.huawei.agconnect.cloud.storage.core.StorageReference;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;
import com.huawei.agconnect.cloud.storage.core.request.HttpRequestClient;
import com.huawei.agconnect.cloud.storage.core.request.RequestConfig;
import com.huawei.agconnect.cloud.storage.core.request.policy.ReferenceConfig;
import com.huawei.agconnect.cloud.storage.core.request.policy.RetryCounter;

import tasks.TaskCompletionSource;

/**
 * The base class responsible for executing all sorts of http requests related
 * to agc cloud storage.
 *
 */
public abstract class RequestTask<TResult> implements Runnable {
    public StorageReference reference;

    public HttpURLConnectionFactory factory;

    public RequestConfig.Builder requestBuilder;

    public TaskCompletionSource<TResult> taskSource;

    public String requestId;

    public int retryTimes;

    public ReferenceConfig referenceConfig;

    /**
     * The constructor.
     *
     * @param reference An initialized {@link StorageReference} instance.
     * @param factory An initialized {@link HttpURLConnectionFactory}
     *               instance.
     * @param taskSource The {@link TaskCompletionSource} instance associated
     *               with this request.
     * @throws IllegalArgumentException if the context of the reference is null.
     */
    public RequestTask(StorageReference reference, HttpURLConnectionFactory factory, TaskCompletionSource<TResult> taskSource) {
        // Fails fast without an Android context, before any field is set, since the request
        // builder needs one.
        Context context = reference.getAGConnectInstance().getContext();
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.reference = reference;
        this.factory = factory;
        this.taskSource = taskSource;
        this.referenceConfig = ReferenceConfig.getInstance();
        // The timeouts from the storage are narrowed to int by cast.
        this.requestBuilder = new RequestConfig.Builder(context)
                .setConnectTimeout((int) reference.getStorage().getMaxRequestTimeout())
                .setReadTimeout((int) reference.getStorage().getMaxDownloadTimeout()).setKeepAlive(true);
        this.retryTimes = reference.getStorage().getRetryTimes();
    }

    public abstract HttpRequestClient createHttpRequestClient();

    /**
     * Returns true when the attempt needs no retry; on false, run reads the client's error and
     * status codes to decide what to do next.
     */
    public abstract boolean scheduleRun(HttpRequestClient httpRequest, RetryCounter remainingRetries);

    public void disConnectClient(HttpRequestClient httpRequest) {
        if (httpRequest != null) {
            httpRequest.disconnect();
        }
    }

    @Override
    public void run() {
        RetryCounter remainingRetries = new RetryCounter(reference, retryTimes);
        // One client is created and reused by every attempt of the loop.
        HttpRequestClient httpRequest = createHttpRequestClient();
        while (true) {
            // Runs one attempt of the request.
            boolean result = scheduleRun(httpRequest, remainingRetries);
            if (result) {
                break;
            }
            int hmsErrorCode = httpRequest.getErrorCode();
            int statusCode = httpRequest.getStatusCode();
            // These codes are not retried.
            if (hmsErrorCode == 131017
                    || statusCode == 429) {
                taskSource.setException(StorageException.fromHttpCodeAndRequestId(httpRequest.getStatusCode(),
                        hmsErrorCode, requestId));
                return;
            }
            // With a counter starting at 3 and not otherwise changed, failures count it down 3, 2,
            // 1, so the third failed attempt reports the exception: three attempts in all.
            if (remainingRetries.remainingRetries > 1) {
                remainingRetries.remainingRetries--;
                continue;
            }
            taskSource.setException(StorageException.fromHttpCodeAndRequestId(httpRequest.getStatusCode(), hmsErrorCode, requestId));
            break;
        }
    }
}
