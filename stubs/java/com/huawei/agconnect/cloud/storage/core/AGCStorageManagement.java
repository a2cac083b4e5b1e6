/*
 * Stand-in for Huawei AGConnect Cloud Storage's AGCStorageManagement: the objects are the files
 * under the storage folder of this machine's store (see com.huawei.agconnect.LocalStore; by
 * default under the filesDir of the context given to AGConnectInstance.initialize).
 */
package com.huawei.agconnect.cloud.storage.core;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.LocalStore;
import java.io.File;

public class AGCStorageManagement {
    private final File dir;

    private AGCStorageManagement(File dir) {
        this.dir = dir;
    }

    public static AGCStorageManagement getInstance() {
        AGConnectInstance instance = AGConnectInstance.getInstance();
        return new AGCStorageManagement(LocalStore.dir(instance != null ? instance.getContext() : null, "storage"));
    }

    public StorageReference getStorageReference(String path) {
        return new StorageReference(new File(dir, path));
    }
}
