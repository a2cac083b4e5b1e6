/*
 * Fetches the metadata of a single storage object. The constructor rejects a reference whose name
 * equals its root's name, then fixes the request URI. createHttpRequestClient builds a
 * MetadataRequest from that configuration. scheduleRun sends it, parses the JSON body through
 * FileMetadata.Builder and passes the FileMetadata or a StorageException to taskSource,
 * disconnecting the client in its finally block.
 */
package com.huawei.agconnect.cloud.storage.core;

import android.util.Log;

import com.huawei.agconnect.cloud.storage.task.RequestTask;
import com.huawei.agconnect.cloud.storage.config.common.util.ResponseUtils;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;
import com.huawei.agconnect.cloud.storage.core.request.HttpRequestClient;
import com.huawei.agconnect.cloud.storage.core.request.MetadataRequest;
import com.huawei.agconnect.cloud.storage.core.request.RequestConfig;
import com.huawei.agconnect.cloud.storage.core.request.retry.RetryCounter;

import h0.k_2;

import org.json.JSONException;

public class GetFileMetadataTask extends RequestTask<FileMetadata> {
    private static final String TAG = "GetFileMetadataTask";

    private RequestConfig builder;

    /**
     * Create GetFileMetadataTask.
     */
    public GetFileMetadataTask(StorageReference storageReference, HttpURLConnectionFactory urlFactory,
                               k_2<FileMetadata> taskSource) {
        super(storageReference, urlFactory, taskSource);
        // The check compares names only, so it fires for any reference whose name equals the
        // root's. It throws before any request configuration is built.
        String rootName = reference.getRoot().getName();
        if (rootName.equals(reference.getName())) {
            throw new IllegalArgumentException("getMetadata() is not supported at the root bucket.");
        }
        builder = requestBuilder.setUri(referenceConfig.buildUri(storageReference, storageReference.getStorageUri()))
                                  .build();
    }

    @Override
    public HttpRequestClient createHttpRequestClient() {
        return new MetadataRequest(factory, builder, null);
    }

    @Override
    public boolean scheduleRun(HttpRequestClient requestClient, RetryCounter retryCounter) {
        try {
            requestClient.call(retryCounter);
            // The trace id is captured before the success check so the empty-response error can
            // include it.
            requestId = requestClient.getTraceId();
            if (requestClient.isSuccess()) {
                requestClient.receiveResponse();
                // An empty body on a successful status yields ERROR_SERVER_RSP_INVALID, and the
                // run still returns true.
                if (ResponseUtils.isEmpty(requestClient.getResponseText())) {
                    Log.e(TAG, "empty response.");
                    taskSource.c(StorageException.fromErrorAndRequestId(
                            StorageException.ERROR_SERVER_RSP_INVALID, requestId));
                    return true;
                }
                try {
                    // FileMetadata.Builder parses the response text for this reference. A
                    // JSONException from it becomes a StorageException wrapping the parse error,
                    // and the run still returns true.
                    FileMetadata.Builder metadataBuilder = new FileMetadata.Builder(reference,
                            requestClient.getResponseText());
                    FileMetadata fileMetadata = metadataBuilder.build();
                    if (taskSource != null) {
                        requestClient.completeTask(taskSource, fileMetadata);
                    }
                    return true;
                } catch (JSONException e) {
                    Log.e(TAG, "failed to parse text");
                    taskSource.c(StorageException.fromException(e));
                    return true;
                }
            }
            Log.e(TAG, "request failed. code:" + requestClient.getErrorCode());
        } finally {
            disConnectClient(requestClient);
        }
        // False is returned only when isSuccess was false, after the failure code has been logged.
        return false;
    }
}
