/*
 * Stand-in for Huawei AGConnect Cloud Storage's DownloadTask: a download from the storage (see
 * StorageReference), copied on its own thread in steps of 16 KB, each step told to the progress
 * listeners as the bytes transferred out of the total. The system property agconnect.storage.rate
 * (bytes per second) paces the steps as a network of that speed would; unset, they run at the
 * disk's pace. A canceled download fails and leaves no file.
 */
package com.huawei.agconnect.cloud.storage.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadTask extends StorageTask<DownloadTask.DownloadResult> {
    public static final String RATE_PROPERTY = "agconnect.storage.rate";
    private static final int STEP = 16 * 1024;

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

    DownloadTask(File source, File destination) {
        Thread thread = new Thread(() -> run(source, destination), "agc-storage-download");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(File source, File destination) {
        try {
            if (!source.isFile()) {
                throw new FileNotFoundException("No object " + source + " in the storage");
            }
            long total = source.length();
            long rate = Long.getLong(RATE_PROPERTY, 0L);
            long done = 0;
            byte[] buffer = new byte[STEP];
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (isCanceled()) {
                        throw new IOException("The download was canceled");
                    }
                    if (rate > 0) {
                        Thread.sleep(read * 1000L / rate);
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    progress(new DownloadResult(done, total));
                }
            }
            finish(new DownloadResult(done, total), null);
        } catch (IOException | InterruptedException e) {
            destination.delete();
            finish(null, e);
        }
    }
}
