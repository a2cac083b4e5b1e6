/*
 * Defines the Cloud DB object type of one gallery template, keyed by cloudId, with one plain
 * getter and setter per field. String fields default to empty and int fields to 0, so a template
 * with no typeId set falls under type 0, and unset version numbers read as 0.
 */
package com.fenverix.libmodel.clouddb.bean;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

/**
 * Cloud DB object type of the template gallery: one widget template, its cover, its type tab, and
 * the WebDAV folder (url, account, pas) that holds its JSON as {cloudId}.json.
 */
@PrimaryKeys({"cloudId"})
public class TemplateInfo extends CloudDBZoneObject {
    private String cloudId = "";
    private String name = "";
    private String desc = "";
    private String cover = "";
    private int coverType;
    private int typeId;
    private int rank;
    // version and updateVersion are separate ints, and nothing in this class relates them.
    private int version;
    private int updateVersion;
    // false until set.
    private boolean allowImportEdit;
    private String url = "";
    private String account = "";
    private String pas = "";

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }

    public boolean getAllowImportEdit() {
        return allowImportEdit;
    }

    public void setAllowImportEdit(boolean allowImportEdit) {
        this.allowImportEdit = allowImportEdit;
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
