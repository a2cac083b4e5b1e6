/*
 * Lists one page of objects and subdirectories under a storage reference. The constructor trims
 * the reference's URI down to its first two path segments and stores the paging marker and page
 * size. scheduleRun adds prefix, delimiter, marker and max-keys query parameters to the GetRequest
 * built by createHttpRequestClient, sends it, and parses the JSON reply into a ListResult through
 * ListResult.Builder. The result or a StorageException goes to taskSource, and the client is
 * disconnected in the finally block.
 */
package com.huawei.agconnect.cloud.storage.core;

import android.net.Uri;
import android.util.Log;

import com.huawei.agconnect.cloud.storage.task.RequestTask;
import com.huawei.agconnect.cloud.storage.config.common.util.QueryCondition;
import com.huawei.agconnect.cloud.storage.config.common.util.ResponseUtils;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;
import com.huawei.agconnect.cloud.storage.core.request.GetRequest;
import com.huawei.agconnect.cloud.storage.core.request.HttpRequestClient;
import com.huawei.agconnect.cloud.storage.core.request.RequestConfig;
import com.huawei.agconnect.cloud.storage.core.request.retry.RetryCounter;

import h0.k_2;

import java.util.List;

import org.json.JSONException;

public class GetObjectListTask extends RequestTask<ListResult> {
    private static final String TAG = "GetObjectListTask";
    /**
     * Paging marker supplied by the caller; a null marker is sent as an empty string.
     */
    private String marker;
    /**
     * Page size kept as a string and sent as max-keys through String.valueOf.
     */
    private String maxRecords;
    /**
     * Last parsed page, still held by the task after completion.
     */
    private ListResult result;
    /**
     * Error code from the latest call, kept for the failure log.
     */
    private int errorCode;

    private RequestConfig builder;

    /**
     * Create GetObjectListTask.
     */
    public GetObjectListTask(StorageReference storageReference, HttpURLConnectionFactory urlFactory,
                             k_2<ListResult> taskSource, String marker, String maxRecords) {
        super(storageReference, urlFactory, taskSource);
        Uri srcUri = referenceConfig.buildUri(storageReference, storageReference.getStorageUri());
        Uri dstUri = getListUri(srcUri);
        builder = requestBuilder.setUri(dstUri).build();
        this.marker = marker;
        this.maxRecords = maxRecords;
    }

    private Uri getListUri(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        return new Uri.Builder().scheme(uri.getScheme())
                                .encodedAuthority(uri.getAuthority())
                                .appendEncodedPath(pathSegments.get(0))
                                .appendEncodedPath(pathSegments.get(1)).build();
    }

    @Override
    public HttpRequestClient createHttpRequestClient() {
        return new GetRequest(factory, builder);
    }

    @Override
    public boolean scheduleRun(HttpRequestClient requestClient, RetryCounter retryCounter) {
        try {
            // Query parameters have to be added before call. The reference path, encoded by
            // QueryCondition, is the prefix, and the delimiter is a single slash.
            requestClient.addRequestParams("prefix", QueryCondition.encode(reference.getPath()));
            requestClient.addRequestParams("delimiter", "/");
            requestClient.addRequestParams("marker", marker == null ? "" : marker);
            requestClient.addRequestParams("max-keys", String.valueOf(maxRecords));

            requestClient.call(retryCounter);
            requestId = requestClient.getTraceId();
            // errorCode is stored before the success check so the failure log below can report it.
            errorCode = requestClient.getErrorCode();
            if (requestClient.isSuccess()) {
                requestClient.receiveResponse();
                // A successful status with an empty body yields ERROR_SERVER_RSP_INVALID, and the
                // run ends with true.
                if (ResponseUtils.isEmpty(requestClient.getResponseText())) {
                    Log.e(TAG, "empty response.");
                    taskSource.c(StorageException.fromErrorAndRequestId(
                            StorageException.ERROR_SERVER_RSP_INVALID, requestId));
                    return true;
                }
                try {
                    // ListResult.Builder sorts the reply into directory and file references. A
                    // JSONException becomes a StorageException, and the run still returns true.
                    ListResult.Builder listResultBuilder = new ListResult.Builder(
                            reference, requestClient.getResponseText());
                    result = listResultBuilder.build();
                    if (taskSource != null) {
                        requestClient.completeTask(taskSource, result);
                    }
                    return true;
                } catch (JSONException e) {
                    Log.e(TAG, "failed to parse text");
                    taskSource.c(StorageException.fromException(e));
                    return true;
                }
            }
            Log.e(TAG, "request failed. code:" + errorCode);
        } finally {
            // Disconnects directly rather than through disConnectClient, guarding against a null
            // client.
            if (requestClient != null) {
                requestClient.disconnect();
            }
        }
        return false;
    }
}
