/*
 * Stand-in for Huawei AGConnect Cloud DB: the zones are folders of this machine under the
 * clouddb folder of the store (see com.huawei.agconnect.LocalStore; by default under the filesDir
 * of the context given to initialize). A zone holds only the object types created here.
 * Opening a zone that has no folder creates it when allowed, else fails.
 */
package com.huawei.agconnect.cloud.database;

import android.content.Context;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.LocalStore;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AGConnectCloudDB {
    private static Context context;

    private final File dir;
    private final Set<Class<?>> objectTypes = new CopyOnWriteArraySet<>();

    private AGConnectCloudDB(File dir) {
        this.dir = dir;
    }

    public static synchronized void initialize(Context context) {
        AGConnectCloudDB.context = context;
    }

    /**
     * The instance and auth arguments are ignored here, while the SDK uses them to choose the app
     * and the user. Every call builds a new object over the store's clouddb folder.
     */
    public static synchronized AGConnectCloudDB getInstance(AGConnectInstance instance, AGConnectAuth auth) {
        return new AGConnectCloudDB(LocalStore.dir(context, "clouddb"));
    }

    public void createObjectType(ObjectTypeInfo objectTypeInfo) {
        for (Class<? extends CloudDBZoneObject> type : objectTypeInfo.objectTypes) {
            CloudDBZone.primaryKeyFields(type);
            objectTypes.add(type);
        }
    }

    public Task<CloudDBZone> openCloudDBZone2(CloudDBZoneConfig config, boolean isAllowToCreate) {
        return Tasks.call(() -> openCloudDBZone(config, isAllowToCreate));
    }

    public CloudDBZone openCloudDBZone(CloudDBZoneConfig config, boolean isAllowToCreate)
            throws FileNotFoundException {
        File zoneDir = new File(dir, config.zoneName);
        if (!zoneDir.isDirectory() && !(isAllowToCreate && zoneDir.mkdirs())) {
            throw new FileNotFoundException("Cloud DB zone " + config.zoneName + " does not exist in " + dir);
        }
        return new CloudDBZone(this, zoneDir);
    }

    public void closeCloudDBZone(CloudDBZone zone) {
        if (zone != null) {
            zone.close();
        }
    }

    boolean hasObjectType(Class<?> type) {
        return objectTypes.contains(type);
    }
}
