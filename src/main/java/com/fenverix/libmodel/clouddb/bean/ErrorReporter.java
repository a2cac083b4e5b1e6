/*
 * Defines the Cloud DB object type for error and usage reports, keyed by id. The string fields
 * start empty, so an unset field is stored as an empty string rather than null. Two reports with
 * the same id count as the same object to Cloud DB.
 */
package com.fenverix.libmodel.clouddb.bean;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

/**
 * Cloud DB object type of the reports of errors and uses of the app, kept in the local zone until
 * they are uploaded to the cloud zone.
 */
@PrimaryKeys({"id"})
public class ErrorReporter extends CloudDBZoneObject {
    // Stays 0 until set, so reports saved without setId share that key.
    private int id;
    private String key = "";
    private String message = "";
    private String version = "";
    private String extraInfo = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
