/*
 * Stand-in for Huawei AGConnect Cloud DB's CloudDBZoneSnapshot: the objects a query found.
 * release() lets them go; a cursor taken after it finds none.
 */
package com.huawei.agconnect.cloud.database;

import java.util.ArrayList;
import java.util.List;

public class CloudDBZoneSnapshot<T extends CloudDBZoneObject> {
    private List<T> objects;

    CloudDBZoneSnapshot(List<T> objects) {
        this.objects = objects;
    }

    public CloudDBZoneObjectList<T> getSnapshotObjects() {
        return new CloudDBZoneObjectList<>(objects.iterator());
    }

    public void release() {
        objects = new ArrayList<>();
    }
}
