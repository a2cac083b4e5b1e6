/* Stand-in for Huawei AGConnect Cloud DB's CloudDBZoneObjectList: a cursor over a query's objects. */
package com.huawei.agconnect.cloud.database;

import java.util.Iterator;

public class CloudDBZoneObjectList<T extends CloudDBZoneObject> {
    private final Iterator<T> objects;

    CloudDBZoneObjectList(Iterator<T> objects) {
        this.objects = objects;
    }

    public boolean hasNext() {
        return objects.hasNext();
    }

    public T next() {
        return objects.next();
    }
}
