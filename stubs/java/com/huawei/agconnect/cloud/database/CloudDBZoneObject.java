/*
 * Stand-in for Huawei AGConnect Cloud DB's CloudDBZoneObject: the base class of the object types.
 * A zone stores an object's own fields (see CloudDBZone).
 */
package com.huawei.agconnect.cloud.database;

public abstract class CloudDBZoneObject {
}
