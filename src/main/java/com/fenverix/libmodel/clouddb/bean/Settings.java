/*
 * Defines the Cloud DB object type for app notices, keyed by title, with plain getters and setters
 * over fields that default to empty strings and false.
 */
package com.fenverix.libmodel.clouddb.bean;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

/**
 * Cloud DB object type of the app's notices, one row per title: "新版公告" holds the tips, the help
 * address and whether covers show; "update_app" holds the newest version code in helpUrl and its
 * notes in tips.
 */
@PrimaryKeys({"title"})
public class Settings extends CloudDBZoneObject {
    private String title = "";
    private String helpUrl = "";
    private String tips = "";
    private boolean enableCover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    // The getter is named getEnableCover rather than isEnableCover; it returns false until set.
    public boolean getEnableCover() {
        return enableCover;
    }

    public void setEnableCover(boolean enableCover) {
        this.enableCover = enableCover;
    }
}
