/* Stand-in for Huawei AGConnect Cloud DB's ObjectTypeInfo: the object types an app registers. */
package com.huawei.agconnect.cloud.database;

import java.util.List;

public class ObjectTypeInfo {
    final List<Class<? extends CloudDBZoneObject>> objectTypes;

    /**
     * The types are given here to the constructor, whereas Cloud DB's ObjectTypeInfo is built
     * empty and given its types through setObjectTypes.
     */
    public ObjectTypeInfo(List<Class<? extends CloudDBZoneObject>> objectTypes) {
        this.objectTypes = objectTypes;
    }
}
