/*
 * Sends a file's metadata to cloud storage and completes the task source with the metadata parsed
 * from the server's reply. The constructor adds the reference's URI to the inherited request
 * settings, createHttpRequestClient pairs them with the source metadata in a MetadataRequest, and
 * scheduleRun performs one attempt. scheduleRun returns true when the outcome is final (success,
 * empty body or unparsable body) and false when the request itself failed.
 */
package com.huawei.agconnect.cloud.storage.core;

import android.util.Log;

import com.huawei.agconnect.cloud.storage.task.RequestTask;
import com.huawei.agconnect.cloud.storage.internal.common.util.ResponseUtils;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;
import com.huawei.agconnect.cloud.storage.core.request.HttpRequestClient;
import com.huawei.agconnect.cloud.storage.core.request.MetadataRequest;
import com.huawei.agconnect.cloud.storage.core.request.RequestConfig;
import com.huawei.agconnect.cloud.storage.core.request.retry.RetryCounter;

import h0.k_2;

import org.json.JSONException;

/**
 * To update the metadata of the file to cloud Storage, perform the following steps：
 * 1.Construct the UpdateFileMetadataTask object for the specified file.
 * 2.Upload the object to Cloud Storage.
 *
 */
public class UpdateFileMetadataTask extends RequestTask<FileMetadata> {

    private static final String TAG = "UpdateFileMetadataTask";

    private FileMetadata metadata;
    private FileMetadata srcMetadata;

    private RequestConfig builder;

    public UpdateFileMetadataTask(StorageReference reference, HttpURLConnectionFactory factory, FileMetadata srcMetadata,
                                  k_2<FileMetadata> task) {
        super(reference, factory, task);

        builder = requestBuilder
                .setUri(referenceConfig.buildUri(reference, reference.getStorageUri())).build();

        this.srcMetadata = srcMetadata;
    }

    @Override
    public HttpRequestClient createHttpRequestClient() {
        // Creates a new client per call, each carrying the same source metadata.
        return new MetadataRequest(factory, builder, srcMetadata);
    }

    @Override
    public boolean scheduleRun(HttpRequestClient client, RetryCounter retryCounter) {
        // The finally block disconnects the client on every path, including early returns.
        try {
            client.call(retryCounter);
            requestId = client.getTraceId();
            if (client.isSuccess()) {
                client.receiveResponse();
                // An empty body ends the task with error 11013 and returns true, so no further
                // attempt follows.
                if (ResponseUtils.isEmpty(client.getResponseText())) {
                    Log.e(TAG, "empty response.");
                    this.taskSource.c(StorageException.fromErrorAndRequestId(11013, requestId));
                    return true;
                }
                try {
                    // The parsed result is kept in the metadata field as well as passed to the
                    // task source.
                    metadata = new FileMetadata.Builder(reference, client.getResponseText()).build();
                    if (this.taskSource != null) {
                        client.completeTask(this.taskSource, metadata);
                    }
                    return true;
                } catch (JSONException e) {
                    Log.e(TAG, "failed to parse text");
                    this.taskSource.c(StorageException.fromException(e));
                    return true;
                }
            } else {
                // A failed request only logs here; no exception is set and false is returned.
                Log.e(TAG, "request failed. code:" + client.getErrorCode());
            }
        } finally {
            disConnectClient(client);
        }
        return false;
    }
}
