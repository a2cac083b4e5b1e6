/*
 * Holds one font entry as a Cloud DB row keyed by the string key, with five string fields reached
 * only through plain getters and setters. ObjectTypeInfoHelper lists the class among the zone's
 * object types, so the zone can hold it.
 */
package com.fenverix.libmodel.clouddb.bean;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

/**
 * Cloud DB object type of the fonts that text can use; the file {key}.ttf comes from WebDAV (url,
 * account, pas).
 */
@PrimaryKeys({"key"})
public class TypeFaceInfo extends CloudDBZoneObject {
    // The primary key. Like every field here it starts as an empty string, so no getter returns
    // null on a new object, and two objects whose key was never set share the same key.
    private String key = "";
    private String name = "";
    private String url = "";
    private String account = "";
    private String pas = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPas() {
        return pas;
    }

    public void setPas(String pas) {
        this.pas = pas;
    }
}
