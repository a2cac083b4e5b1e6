/*
 * Stand-in for Huawei AGConnect Cloud Storage's AGCStorageManagement: the objects are the files
 * under the storage folder of this machine's store (see com.huawei.agconnect.LocalStore; by
 * default under the filesDir of the context last given to AGConnectInstance.initialize, looked up
 * for each reference).
 */
package com.huawei.agconnect.cloud.storage.core;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.LocalStore;
import java.io.File;

public class AGCStorageManagement {
    private AGCStorageManagement() {
    }

    public static AGCStorageManagement getInstance() {
        return new AGCStorageManagement();
    }

    public StorageReference getStorageReference(String path) {
        AGConnectInstance instance = AGConnectInstance.getInstance();
        return new StorageReference(new File(LocalStore.dir(instance != null ? instance.getContext() : null, "storage"), path));
    }
}
