package com.huawei.agconnect.cloud.database;

/**
 * Holds the signed-in user's id, token and login state; the id and token start as empty strings,
 * not null.
 */
class UserInfo {

    private String mUserId = "";

    private String mAccessToken = "";

    private boolean mIsLoginUser = false;

    /**
     * public constructor
     */
    public UserInfo() {}

    /**
     * GetAccessToken
     *
     * @return AccessToken
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * GetUserId
     *
     * @return UserId
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * IsLoginUser
     *
     * @return is logined user
     */
    public boolean isLoginUser() {
        return mIsLoginUser;
    }

    /**
     * SetAccessToken
     *
     * @param accessToken AccessToken
     */
    public void setAccessToken(String accessToken) {
        // No check is made, so null can replace the empty default.
        this.mAccessToken = accessToken;
    }

    /**
     * SetIsLoginUser
     *
     * @param isLoginUser is logined user
     */
    public void setIsLoginUser(boolean isLoginUser) {
        this.mIsLoginUser = isLoginUser;
    }

    /**
     * SetUserId
     *
     * @param userId UserId
     */
    public void setUserId(String userId) {
        // No check is made, so null can replace the empty default.
        this.mUserId = userId;
    }

}
