/*
 * Stand-in for Huawei AGConnect Cloud DB's CloudDBZoneConfig: the name of a zone and how it is
 * kept. The stand-in keeps every zone in a folder of this machine, which serves as cloud and
 * local cache alike, so the sync and access properties and the persistence flag change nothing.
 */
package com.huawei.agconnect.cloud.database;

public class CloudDBZoneConfig {
    public enum CloudDBZoneSyncProperty {
        CLOUDDBZONE_CLOUD_CACHE,
        CLOUDDBZONE_LOCAL_ONLY
    }

    public enum CloudDBZoneAccessProperty {
        CLOUDDBZONE_PUBLIC
    }

    final String zoneName;
    private boolean persistenceEnabled;

    public CloudDBZoneConfig(String zoneName, CloudDBZoneSyncProperty syncProperty,
            CloudDBZoneAccessProperty accessProperty) {
        this.zoneName = zoneName;
    }

    public boolean getPersistenceEnabled() {
        return persistenceEnabled;
    }

    public void setPersistenceEnabled(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }
}
