/*
 * Stand-in for Huawei AGConnect Cloud Storage's StorageReference: one object, a file under the
 * storage folder. getFile makes the given file's folder and starts copying the object to it (see
 * DownloadTask), which fails when the object does not exist or can't be copied.
 */
package com.huawei.agconnect.cloud.storage.core;

import java.io.File;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public DownloadTask getFile(File destination) {
        File folder = destination.getAbsoluteFile().getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        return new DownloadTask(file, destination);
    }
}
