package com.huawei.agconnect.cloud.storage.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.cloud.storage.BuildConfig;

import java.util.Locale;

/**
 * Encapsulates all the necessary parameters.
 *
 */
public class StorageConfig {

    /**
     * Read once from the options under "client/app_id" when the config is built; later option
     * changes are not seen.
     */
    private final String appId;

    private final String clientId;

    private final String productId;

    private final String userAgent;

    private final String storageUrl;

    /**
     * The constructor.
     *
     * @param instance An initialized {@link AGConnectInstance} instance.
     * @throws IllegalArgumentException if the context of the instance is null.
     */
    public StorageConfig(AGConnectInstance instance) {
        // Checked before anything else so a missing context fails fast, before the options or
        // package manager are touched.
        Context context = instance.getContext();
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        appId = instance.getOptions().getString("client/app_id");
        clientId = instance.getOptions().getString("client/client_id");
        productId = instance.getOptions().getString("client/product_id");
        // The route name picks a fixed endpoint; any unknown route falls back to the configured
        // storage_url option.
        storageUrl = resolveUrl(instance, instance.getOptions().getRoutePolicy().getRouteName());
        // Built after the ids so a failed HMS lookup still leaves every option value already
        // assigned.
        userAgent = buildUserAgent(context);
    }


    /**
     * Returns the installed versionName of the HMS Core package, or a placeholder text when it is
     * absent or has no version name.
     */
    private String getHmsVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionString;
        try {
            PackageInfo pInfo = pm.getPackageInfo("com.huawei.hwid", 0);
            versionString = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is not an error for callers; it is logged and replaced by the
            // placeholder below.
            versionString = null;
            Log.e("AGConnectStorageConfig", "Unable to find HMSCore in package manager", e);
        }
        // versionName can itself be null even when the package exists, so both cases end here.
        if (versionString == null) {
            versionString = "[No HMS native app]";
        }
        return versionString;
    }

    private String buildUserAgent(Context context) {
        return BuildConfig.APPLICATION_ID + "/" + BuildConfig.VERSION_NAME +
                " (OS " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + Build.MANUFACTURER + "; " +
                Build.DISPLAY + ")" + " HMS/" + getHmsVersion(context);
    }

    /**
     * Gets the storage url.
     *
     * @return the storage url.
     */
    public String getStorageUrl() {
        return storageUrl;
    }

    /**
     * Gets the storage url.
     *
     * @param instance An initialized {@link AGConnectInstance} instance.
     * @param routeName the route name from {@code instance.getOptions().getRoutePolicy().getRouteName()}
     * @throws IllegalArgumentException instance context is null throw
     * @return the storage url.
     */
    public String resolveUrl(AGConnectInstance instance, String routeName) {
        // This method is public, so it repeats the null-context check the constructor already
        // makes.
        Context context = instance.getContext();
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        // Matching ignores case, so "RU" and "ru" give the same URL; a null routeName throws
        // NullPointerException here.
        switch (routeName.toLowerCase(Locale.getDefault())) {
            case "ru":
                return BuildConfig.url_ru;
            case "de":
                return BuildConfig.url_de;
            case "cn":
                return BuildConfig.url_cn;
            case "sg":
                return BuildConfig.url_sg;
            case "ru_back":
                return BuildConfig.url_ru_back;
            case "cn_back":
                return BuildConfig.url_cn_back;
            case "de_back":
                return BuildConfig.url_de_back;
            case "sg_back":
                return BuildConfig.url_sg_back;
            default:
                // May return null if the options hold no storage_url entry.
                return instance.getOptions().getString("service/cloudstorage/storage_url");
        }
    }

    /**
     * Gets the app id.
     *
     * @return the app id.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Gets the client id.
     *
     * @return the client id.
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Gets the product id.
     *
     * @return the product id.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Gets the user agent.
     *
     * @return the user agent.
     */
    public String getUserAgent() {
        return userAgent;
    }
}
