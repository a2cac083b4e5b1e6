/*
 * Requests a download token for a storage object and turns it into a download URI. The constructor
 * fixes the request target from the reference's storage URI. createHttpRequestClient wraps that
 * configuration in a CreateTokenRequest. scheduleRun sends the request with the given retry
 * counter, parses the JSON array reply and hands the resulting Uri or a StorageException to
 * taskSource. Its finally block disconnects the client whatever the outcome.
 */
package com.huawei.agconnect.cloud.storage.core;

import android.net.Uri;
import android.util.Log;

import com.huawei.agconnect.cloud.storage.task.RequestTask;
import com.huawei.agconnect.cloud.storage.config.common.util.ResponseUtils;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;
import com.huawei.agconnect.cloud.storage.core.request.CreateTokenRequest;
import com.huawei.agconnect.cloud.storage.core.request.HttpRequestClient;
import com.huawei.agconnect.cloud.storage.core.request.RequestConfig;
import com.huawei.agconnect.cloud.storage.core.request.retry.RetryCounter;

import h0.k_2;

import org.json.JSONArray;
import org.json.JSONException;

public class GetDownloadUrlTask extends RequestTask<Uri> {
    private static final String TAG = "GetDownloadUrlTask";

    /**
     * Request configuration set once in the constructor and reused by every client that
     * createHttpRequestClient makes.
     */
    private RequestConfig builder;

    /**
     * Create GetDownloadUrlTask.
     */
    public GetDownloadUrlTask(StorageReference storageReference, HttpURLConnectionFactory urlFactory,
                               k_2<Uri> taskSource) {
        super(storageReference, urlFactory, taskSource);
        // The target URI is built from the reference and its storage URI before any client exists,
        // so each client created later gets the same target.
        builder = requestBuilder.setUri(referenceConfig.buildUri(storageReference, storageReference.getStorageUri()))
                                  .build();
    }

    /**
     * Takes the last element of the JSON array as the token and appends it as a token query
     * parameter to the reference's storage URI. For example, a reply of ["a","b"] yields
     * storageUri?token=b. An empty array returns null, and text that is not a JSON array throws
     * JSONException.
     */
    private Uri parseDownloadUrl(String text) throws JSONException {
        Uri downloadUri = null;
        JSONArray jsonArray = new JSONArray(text);
        if (jsonArray.length() > 0) {
            Uri.Builder uri = reference.getStorageUri().buildUpon();
            int length = jsonArray.length();
            String token = jsonArray.get(length - 1).toString();
            uri.appendQueryParameter("token", token);
            downloadUri = uri.build();
        }
        return downloadUri;
    }

    @Override
    public HttpRequestClient createHttpRequestClient() {
        return new CreateTokenRequest(factory, builder);
    }

    @Override
    public boolean scheduleRun(HttpRequestClient requestClient, RetryCounter retryCounter) {
        try {
            // The trace id is read right after the call so the empty-response error below can
            // carry it.
            requestClient.call(retryCounter);
            requestId = requestClient.getTraceId();
            if (requestClient.isSuccess()) {
                requestClient.receiveResponse();
                // A successful status with an empty body is reported as ERROR_SERVER_RSP_INVALID,
                // and the run ends with true.
                if (ResponseUtils.isEmpty(requestClient.getResponseText())) {
                    Log.e(TAG, "empty response.");
                    taskSource.c(StorageException.fromErrorAndRequestId(
                            StorageException.ERROR_SERVER_RSP_INVALID, requestId));
                    return true;
                }
                try {
                    Uri downloadUrl = parseDownloadUrl(requestClient.getResponseText());
                    if (taskSource != null) {
                        // A null Uri from an empty array is still passed to completeTask.
                        requestClient.completeTask(taskSource, downloadUrl);
                    }
                    return true;
                } catch (JSONException e) {
                    Log.e(TAG, "response error.");
                    taskSource.c(StorageException.fromException(e));
                    return true;
                }
            }
            // Reaching here means isSuccess was false. Nothing has been given to taskSource, and
            // the method returns false after the finally block.
            Log.e(TAG, "request failed. code:" + requestClient.getErrorCode());
        } finally {
            disConnectClient(requestClient);
        }
        return false;
    }
}
