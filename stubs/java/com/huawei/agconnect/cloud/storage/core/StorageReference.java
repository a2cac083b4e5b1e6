/*
 * Stand-in for Huawei AGConnect Cloud Storage's StorageReference: one object, a file under the
 * storage folder. getFile copies it to the given file and finishes with its size, or fails when
 * the object does not exist or can't be copied.
 */
package com.huawei.agconnect.cloud.storage.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public DownloadTask getFile(File destination) {
        try {
            if (!file.isFile()) {
                throw new FileNotFoundException("No object " + file + " in the storage");
            }
            Files.copy(file.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            long size = Files.size(destination.toPath());
            return new DownloadTask(new DownloadTask.DownloadResult(size, size), null);
        } catch (IOException e) {
            return new DownloadTask(null, e);
        }
    }
}
