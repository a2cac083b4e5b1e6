/*
 * Defines the Cloud DB object type of a saying, keyed by its own text, so one text maps to one
 * object whatever its source or type.
 */
package com.fenverix.libmodel.clouddb.bean;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

/**
 * Cloud DB object type of the one-word widget: a saying and where it is from, for the source of
 * the given type.
 */
@PrimaryKeys({"words"})
public class OneWordInfo extends CloudDBZoneObject {
    private String words = "";
    private String from = "";
    // Stays 0 until set.
    private int type;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
