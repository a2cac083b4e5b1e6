/*
 * Stand-in for Huawei AGConnect Cloud Storage's StorageReference: one object, a file under the
 * storage folder. getFile starts copying it to the given file (see DownloadTask), which fails
 * when the object does not exist or can't be copied.
 */
package com.huawei.agconnect.cloud.storage.core;

import java.io.File;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public DownloadTask getFile(File destination) {
        return new DownloadTask(file, destination);
    }
}
