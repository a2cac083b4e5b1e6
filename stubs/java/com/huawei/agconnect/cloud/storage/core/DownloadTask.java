/*
 * Stand-in for Huawei AGConnect Cloud Storage's DownloadTask: a download from the storage
 * (see StorageReference), with its bytes transferred out of the total.
 */
package com.huawei.agconnect.cloud.storage.core;

public class DownloadTask extends StorageTask<DownloadTask.DownloadResult> {
    public static class DownloadResult {
        private final long bytesTransferred;
        private final long totalByteCount;

        DownloadResult(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    DownloadTask(DownloadResult result, Exception exception) {
        super(result, exception, result);
    }
}
