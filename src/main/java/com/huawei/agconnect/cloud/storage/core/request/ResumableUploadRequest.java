package com.huawei.agconnect.cloud.storage.core.request;

import com.huawei.agconnect.cloud.storage.core.FileMetadata;
import com.huawei.agconnect.cloud.storage.core.net.connection.HttpURLConnectionFactory;

import java.util.Locale;

/**
 * Represents upload request client, obtain the token for subsequently uploading data blocks.
 */
public class ResumableUploadRequest extends HttpRequestClient {

    private long fileSize;

    private FileMetadata metadata;

    /**
     * Constructor an upload request.
     *
     * @param factory http request factory
     * @param builder request config
     * @param fileSize file size
     * @param metadata file metadata
     */
    public ResumableUploadRequest(HttpURLConnectionFactory factory, RequestConfig builder, long fileSize,
                                  FileMetadata metadata) {
        super(factory, builder);
        this.fileSize = fileSize;
        this.metadata = metadata;
    }

    @Override
    public void addRequestParams(String key, String value) {
        // Not support params.
    }

    @Override
    public HttpMethod getCustomMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void receiveResponse() {
        receiveInputStream();
    }

    @Override
    public void sendCustomRequest() {
        // nothing to do.
    }

    /**
     * Sets or modifies the user-defined HTTP request header.
     */
    @Override
    public void setCustomHeaders() {
        // The header name is lower-cased, unlike the other headers here.
        requestHeaders.put("X-Agc-Upload-Protocol".toLowerCase(Locale.ENGLISH), "resumable");
        requestHeaders.put("X-Agc-File-Size", String.valueOf(fileSize));
        // The hash header is sent only when one is set; the file size is always sent, even when it
        // is 0.
        if (metadata != null && metadata.getSHA256Hash() != null) {
            requestHeaders.put("X-Agc-Sha256", metadata.getSHA256Hash());
        }
    }

    @Override
    public void setCustomParams() {
        // nothing to do.
    }
}
