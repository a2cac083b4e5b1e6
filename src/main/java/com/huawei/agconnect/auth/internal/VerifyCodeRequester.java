/*
 * Requests verification codes for an email address or a phone number, returned either as a Task or
 * through a callback. Each public method builds a VerifyCodeRequest from the settings with
 * buildVerifyCodeRequest, leaving the unused address null. sendVerifyCodeRequest sends it through
 * this object's own AuthRequestClient and turns a successful response into a VerifyCodeResult
 * holding the shortest interval and validity period. The callback variants wrap that task in
 * dispatchVerifyCodeRequest, which calls back on the UI thread.
 */
package com.huawei.agconnect.auth.internal;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.auth.AGCAuthException;
import com.huawei.agconnect.auth.VerifyCodeResult;
import com.huawei.agconnect.auth.VerifyCodeSettings;
import com.huawei.agconnect.auth.internal.server.AuthRequestClient;
import com.huawei.agconnect.auth.internal.server.request.VerifyCodeRequest;
import com.huawei.agconnect.auth.internal.server.response.VerifyCodeResponse;
import com.huawei.agconnect.auth.internal.util.AuthUtils;

import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.TaskExecutors;

public class VerifyCodeRequester {
    /**
     * A client created for this requester alone, separate from the one AGConnectAuthImpl uses for
     * its other requests.
     */
    private AuthRequestClient authRequestClient;

    public VerifyCodeRequester(AGConnectInstance instance) {
        this.authRequestClient = new AuthRequestClient(instance);
    }

    private Task<VerifyCodeResult> sendVerifyCodeRequest(VerifyCodeRequest req) {
        final TaskCompletionSource<VerifyCodeResult> source = new TaskCompletionSource<>();
        // These listeners take no executor argument, unlike those in dispatchVerifyCodeRequest,
        // which name the UI thread.
        authRequestClient
                .send(req, VerifyCodeResponse.class)
                .addOnSuccessListener(
                        new OnSuccessListener<VerifyCodeResponse>() {
                            @Override
                            public void onSuccess(VerifyCodeResponse response) {
                                // A failure reported in the response becomes an AGCAuthException;
                                // transport errors arrive through onFailure.
                                if (response.isSuccess()) {
                                    source.setResult(
                                            new VerifyCodeResult(
                                                    response.getShortestInterval(),
                                                    response.getValidityPeriod()));
                                } else {
                                    source.setException(new AGCAuthException(response));
                                }
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                source.setException(e);
                            }
                        });
        return source.getTask();
    }

    // Delivers the result to the caller's callback on the UI thread.
    private void dispatchVerifyCodeRequest(
            VerifyCodeRequest req, final VerifyCodeSettings.OnVerifyCodeCallBack callback) {
        // A null callback throws before anything is sent; the public methods build the request
        // first, so null settings are reported before a null callback.
        if (callback == null) {
            throw new IllegalArgumentException("callback can not be null.");
        } else {
            sendVerifyCodeRequest(req)
                    .addOnSuccessListener(
                            TaskExecutors.uiThread(),
                            new OnSuccessListener<VerifyCodeResult>() {
                                @Override
                                public void onSuccess(
                                        VerifyCodeResult verifyCodeResult) {
                                    callback.onVerifySuccess(
                                            verifyCodeResult.getShortestInterval(),
                                            verifyCodeResult.getValidityPeriod());
                                }
                            })
                    .addOnFailureListener(
                            TaskExecutors.uiThread(),
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    callback.onVerifyFailure(e);
                                }
                            });
        }
    }

    private VerifyCodeRequest buildVerifyCodeRequest(
            String email, String phone, VerifyCodeSettings settings) {
        // Null settings throw IllegalArgumentException on the caller's thread instead of failing a
        // task.
        if (settings == null) {
            throw new IllegalArgumentException("invalid verifyCodeSettings.");
        } else {
            VerifyCodeRequest req = new VerifyCodeRequest();
            req.setEmail(email);
            req.setPhone(phone);
            req.setAction(settings.getAction());
            req.setLang(settings.getLang());
            // A send interval of 0 is treated as unset and left off the request; for example 0
            // sends nothing, while 30 sets 30.
            if (settings.getSendInterval() != 0) {
                req.setSendInterval(settings.getSendInterval());
            }
            return req;
        }
    }

    public Task<VerifyCodeResult> requestVerifyCode(
            String email, VerifyCodeSettings settings) {
        VerifyCodeRequest req = buildVerifyCodeRequest(email, null, settings);
        return sendVerifyCodeRequest(req);
    }

    public Task<VerifyCodeResult> requestVerifyCode(
            String countryCode, String phone, VerifyCodeSettings settings) {
        // The country code and phone are combined by AuthUtils.formatPhone before the request is
        // built, and the email field stays null.
        String localPhone = AuthUtils.formatPhone(countryCode, phone);
        VerifyCodeRequest req = buildVerifyCodeRequest(null, localPhone, settings);
        return sendVerifyCodeRequest(req);
    }

    public void requestVerifyCodeWithCallback(
            String email, VerifyCodeSettings settings, VerifyCodeSettings.OnVerifyCodeCallBack callBack) {
        VerifyCodeRequest req = buildVerifyCodeRequest(email, null, settings);
        dispatchVerifyCodeRequest(req, callBack);
    }

    public void requestVerifyCodeWithCallback(
            String countryCode,
            String phone,
            VerifyCodeSettings settings,
            VerifyCodeSettings.OnVerifyCodeCallBack callBack) {
        // Same formatting as the task variant; the result goes to callBack instead of a returned
        // task.
        String localPhone = AuthUtils.formatPhone(countryCode, phone);
        VerifyCodeRequest req = buildVerifyCodeRequest(null, localPhone, settings);
        dispatchVerifyCodeRequest(req, callBack);
    }
}
