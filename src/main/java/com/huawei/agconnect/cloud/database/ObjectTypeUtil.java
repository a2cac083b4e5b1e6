/*
 * Checks that every object in a list shares the first object's package name and object type name.
 */
package com.huawei.agconnect.cloud.database;

import android.util.Log;

import java.util.List;

final class ObjectTypeUtil {
    public static boolean isSameObjectType(List<? extends CloudDBZoneObject>
                                                   objectList) {
        ArgumentChecker.requireNonNull(objectList, "The object list must not be null.");
        // An empty list is treated as uniform, and a warning is logged.
        if (objectList.isEmpty()) {
            Log.w("CloudDBZoneObjectUtil", "isSameObjectType:the object list is empty");
            return true;
        }
        String firstPkgName = objectList.get(0).getPackageName();
        String firstName = objectList.get(0).getObjectTypeName();
        // The loop starts with the first element, which trivially matches itself. The first
        // mismatch in either name returns false at once.
        for (CloudDBZoneObject obj : objectList) {
            if (!firstPkgName.equals(obj.getPackageName()) ||
                    !firstName.equals(obj.getObjectTypeName())) {
                return false;
            }
        }
        return true;
    }
}
