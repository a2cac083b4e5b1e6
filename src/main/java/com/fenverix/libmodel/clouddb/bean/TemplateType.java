/*
 * Holds one template type as a Cloud DB row keyed by its int id, with an int rank and a name, all
 * reached through plain getters and setters. ObjectTypeInfoHelper lists the class among the zone's
 * object types.
 */
package com.fenverix.libmodel.clouddb.bean;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

/**
 * Cloud DB object type of the template gallery: one type tab; its templates have typeId equal to
 * its id.
 */
@PrimaryKeys({"id"})
public class TemplateType extends CloudDBZoneObject {
    private int id;
    private int rank;
    // Starts as an empty string, so getName on a new object does not return null.
    private String name = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
