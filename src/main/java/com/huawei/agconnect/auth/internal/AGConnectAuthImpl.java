/*
 * Implements the auth service for one AGConnectInstance: it creates email and phone accounts,
 * signs in with credentials, third-party providers or anonymously, signs out, deletes the account
 * and resets passwords. Each network operation builds a request and sends it through
 * authRequestClient. Listeners run on TaskExecutors.immediate() and turn the response into a
 * result or an AGCAuthException on a TaskCompletionSource, whose task is returned at once. The
 * signed-in user lives in tokenManager: successful sign-ups and sign-ins store a new
 * AGConnectDefaultUser as SIGNED_IN, sign-out and delete store null as SIGNED_OUT, and
 * getCurrentUser reads it back. signIn(credential) and signInAnonymously reject a non-anonymous
 * current user with code 5, so that user must be signed out before another sign-in. Verify-code
 * requests are handed to VerifyCodeRequester, while token listeners and the AAID setting go to
 * shared singletons.
 */
package com.huawei.agconnect.auth.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.api.AGConnectApi;
import com.huawei.agconnect.auth.AGCAuthException;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.EmailUser;
import com.huawei.agconnect.auth.PhoneUser;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.agconnect.auth.VerifyCodeResult;
import com.huawei.agconnect.auth.VerifyCodeSettings;
import com.huawei.agconnect.auth.api.AuthApi;
import com.huawei.agconnect.auth.api.AuthLoginListener;
import com.huawei.agconnect.auth.internal.credential.AutoCreateCredential;
import com.huawei.agconnect.auth.internal.credential.ProviderCredential;
import com.huawei.agconnect.auth.internal.server.AuthRequestClient;
import com.huawei.agconnect.auth.internal.server.request.AnonymousSignInRequest;
import com.huawei.agconnect.auth.internal.server.request.AuthRequest;
import com.huawei.agconnect.auth.internal.server.request.CredentialSignInRequest;
import com.huawei.agconnect.auth.internal.server.request.ResetPasswordRequest;
import com.huawei.agconnect.auth.internal.server.request.RevokeTokenRequest;
import com.huawei.agconnect.auth.internal.server.request.SignOutRequest;
import com.huawei.agconnect.auth.internal.server.request.SignUpRequest;
import com.huawei.agconnect.auth.internal.server.response.AnonymousSignInResponse;
import com.huawei.agconnect.auth.internal.server.response.CredentialSignInResponse;
import com.huawei.agconnect.auth.internal.server.response.ResetPasswordResponse;
import com.huawei.agconnect.auth.internal.server.response.RevokeTokenResponse;
import com.huawei.agconnect.auth.internal.server.response.SignOutResponse;
import com.huawei.agconnect.auth.internal.server.response.SignUpResponse;
import com.huawei.agconnect.auth.internal.storage.AutoCollectionConfig;
import com.huawei.agconnect.auth.internal.storage.TokenListenerRegistry;
import com.huawei.agconnect.auth.internal.storage.TokenManager;
import com.huawei.agconnect.auth.internal.util.AuthUtils;
import com.huawei.agconnect.auth.internal.user.AGConnectDefaultUser;
import com.huawei.agconnect.common.api.AAID;
import com.huawei.agconnect.core.service.auth.OnTokenListener;
import com.huawei.agconnect.core.service.auth.TokenSnapshot;

import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class AGConnectAuthImpl extends AGConnectAuth {
    /**
     * Sends the sign-up, sign-in, sign-out, revoke and reset requests; verify-code requests use
     * the separate client inside verifyCodeRequester.
     */
    private final AuthRequestClient authRequestClient;

    /**
     * Holds the current user and its state; every sign-in path in this class writes here and
     * getCurrentUser reads from here.
     */
    private final TokenManager tokenManager;

    /**
     * Passed into the sign-up and sign-in requests built below.
     */
    private final AGConnectInstance connectInstance;

    private final VerifyCodeRequester verifyCodeRequester;

    /**
     * Only the instance is used; each collaborator is built from that same instance.
     */
    public AGConnectAuthImpl(Context context, AGConnectInstance instance) {
        connectInstance = instance;
        tokenManager = new TokenManager(instance);
        authRequestClient = new AuthRequestClient(instance);
        verifyCodeRequester = new VerifyCodeRequester(instance);
    }

    /**
     * Exposes the same TokenManager that the sign-in methods update, so callers can read or
     * persist the current user directly.
     */
    public TokenManager getTokenManager() {
        return tokenManager;
    }

    @Override
    public void addTokenListener(OnTokenListener listener) {
        // Listeners are stored in the shared TokenListenerRegistry singleton rather than in this
        // object; removeTokenListener takes them out of the same registry.
        TokenListenerRegistry.getInstance().addListener(listener);
    }

    @Override
    public Task<SignInResult> createUser(EmailUser user) {
        final TaskCompletionSource<SignInResult> taskSource = new TaskCompletionSource<>();
        // A null user throws at once instead of failing the task, while validation problems below
        // fail the returned task.
        if (user == null) {
            throw new IllegalArgumentException("emailUser null");
        }
        int errCode;
        // verifyEmailUser(false) returns 0 when the user passes its checks; any other value is an
        // error code, its message comes from getMsgByCode, and no request is sent.
        if ((errCode = user.verifyEmailUser(false)) != 0) {
            taskSource.setException(new AGCAuthException(AGCAuthException.getMsgByCode(errCode), errCode));
            return taskSource.getTask();
        }
        // Only email is filled and the phone slot is null, mirroring the phone overload, which
        // leaves email null.
        final SignUpRequest req = new SignUpRequest(
                connectInstance, user.getEmail(), null, user.getPassword(), user.getVerifyCode());
        authRequestClient.send(req, SignUpResponse.class)
                .addOnSuccessListener(
                        TaskExecutors.immediate(),
                        new OnSuccessListener<SignUpResponse>() {
                            @Override
                            public void onSuccess(SignUpResponse response) {
                                if (response.isSuccess()) {
                                    // The new user carries the email, the tokens and provider list
                                    // from the response, and provider id 12, the same value
                                    // resetPassword passes for email accounts.
                                    AGConnectDefaultUser newUser =
                                            new AGConnectDefaultUser.Builder()
                                                    .setUserInfo(response.getUserInfo())
                                                    .setEmail(user.getEmail())
                                                    .setAccessToken(response.getAccessToken())
                                                    .setRefreshToken(response.getRefreshToken())
                                                    .setProviderId(12)
                                                    .setProviders(response.getProviders())
                                                    .build();
                                    // The user is stored before the result is set, so task
                                    // listeners already find it through getCurrentUser; the result
                                    // wraps whatever tokenManager returns rather than newUser
                                    // itself.
                                    tokenManager.setCurrentUser(newUser, TokenSnapshot.State.SIGNED_IN);
                                    SignInResultImpl result = new SignInResultImpl(getCurrentUser());
                                    taskSource.setResult(result);
                                } else {
                                    // A reply that arrived but reports failure becomes an
                                    // AGCAuthException built from the response; transport failures
                                    // reach onFailure instead.
                                    AGCAuthException e = new AGCAuthException(response);
                                    taskSource.setException(e);
                                }
                            }
                        })
                .addOnFailureListener(
                        TaskExecutors.immediate(),
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // Network or client errors pass through to the caller unchanged.
                                taskSource.setException(e);
                            }
                        });
        return taskSource.getTask();
    }

    @Override
    public Task<SignInResult> createUser(PhoneUser user) {
        final TaskCompletionSource<SignInResult> taskSource = new TaskCompletionSource<>();
        if (user == null) {
            throw new IllegalArgumentException("phoneUser null");
        }
        int errCode;
        // Same validation as the email path, using verifyPhoneUser(false).
        if ((errCode = user.verifyPhoneUser(false)) != 0) {
            taskSource.setException(new AGCAuthException(AGCAuthException.getMsgByCode(errCode), errCode));
            return taskSource.getTask();
        }
        // Captured in a final local so the callback can set it on the new user; inside onSuccess
        // the name user refers to the built AGConnectDefaultUser, shadowing the parameter.
        final String phone = user.getPhone();
        SignUpRequest req = new SignUpRequest(
                connectInstance, null, phone, user.getPassword(), user.getVerifyCode());
        authRequestClient
                .send(req, SignUpResponse.class)
                .addOnSuccessListener(
                        TaskExecutors.immediate(),
                        new OnSuccessListener<SignUpResponse>() {
                            @Override
                            public void onSuccess(SignUpResponse response) {
                                if (response.isSuccess()) {
                                    // Provider id 11 matches the mode value resetPassword passes
                                    // for phone accounts.
                                    AGConnectDefaultUser user =
                                            new AGConnectDefaultUser.Builder()
                                                    .setUserInfo(response.getUserInfo())
                                                    .setPhone(phone)
                                                    .setAccessToken(response.getAccessToken())
                                                    .setRefreshToken(response.getRefreshToken())
                                                    .setProviderId(11)
                                                    .setProviders(response.getProviders())
                                                    .build();
                                    tokenManager.setCurrentUser(user, TokenSnapshot.State.SIGNED_IN);
                                    SignInResultImpl result = new SignInResultImpl(getCurrentUser());
                                    taskSource.setResult(result);
                                } else {
                                    AGCAuthException e = new AGCAuthException(response);
                                    taskSource.setException(e);
                                }
                            }
                        })
                .addOnFailureListener(
                        TaskExecutors.immediate(),
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                taskSource.setException(e);
                            }
                        });
        return taskSource.getTask();
    }

    @Override
    public Task<Void> deleteUser() {
        // Deletion goes through deleteUserRemote, which fails with code 2 when nobody is signed
        // in.
        return deleteUserRemote();
    }

    @Override
    public AGConnectUser getCurrentUser() {
        return tokenManager.getCurrentUser();
    }

    @Override
    public List<Integer> getSupportedAuthList() {
        // Queries every registered AuthApi component. Ids whose object lookup returns null are
        // skipped, so the result can be shorter than the component list, or empty.
        List<String> authApis = AGConnectApi.getInstance().getComponents(AuthApi.class);
        List<Integer> supportList = new ArrayList<>();
        for (String id : authApis) {
            AuthApi authApi = AGConnectApi.getInstance().getObject(AuthApi.class, id);
            if (authApi != null) {
                supportList.add(authApi.providerId());
            }
        }
        return supportList;
    }

    @Override
    public boolean isAutoCollectionAAID() {
        // Reads the shared AutoCollectionConfig singleton, the same object setAutoCollectionAAID
        // writes.
        return AutoCollectionConfig.getInstance().isAutoCollectionAAID();
    }

    @Override
    public void removeTokenListener(OnTokenListener listener) {
        TokenListenerRegistry.getInstance().removeListener(listener);
    }

    @Override
    public Task<VerifyCodeResult> requestVerifyCode(String email, VerifyCodeSettings settings) {
        return verifyCodeRequester.requestVerifyCode(email, settings);
    }

    @Override
    public Task<VerifyCodeResult> requestVerifyCode(
            String countryCode, String phone, VerifyCodeSettings settings) {
        return verifyCodeRequester.requestVerifyCode(countryCode, phone, settings);
    }

    @Override
    public Task<Void> resetPassword(String email, String password, String verifyCode) {
        TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        // Checks run in the order email, password, code, so when several are empty only the first
        // error is reported; TextUtils.isEmpty treats null and empty strings alike.
        if (TextUtils.isEmpty(email)) {
            taskSource.setException(
                    new AGCAuthException(
                            "email can not be null or empty", 203817223));
            return taskSource.getTask();
        }
        if (TextUtils.isEmpty(password)) {
            taskSource.setException(
                    new AGCAuthException(
                            "newPassword can not be null or empty",
                            203818068));
            return taskSource.getTask();
        }
        // The empty-code error uses code 6 here but 7 in the phone overload.
        if (TextUtils.isEmpty(verifyCode)) {
            taskSource.setException(
                    new AGCAuthException(
                            "verify code can not be null or empty",
                            6));
            return taskSource.getTask();
        }
        // 12 is the value this class uses for email accounts, as in createUser(EmailUser).
        return resetPasswordWithCode(email, password, verifyCode, 12);
    }

    @Override
    public Task<Void> resetPassword(
            String countryCode, String phone, String password, String verifyCode) {
        TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        // The country code and phone are combined first; only password and code are checked here,
        // and the formatted number is passed on as the account.
        String localPhone = AuthUtils.formatPhone(countryCode, phone);
        if (TextUtils.isEmpty(password)) {
            taskSource.setException(
                    new AGCAuthException(
                            "newPassword can not be null or empty",
                            203818068));
            return taskSource.getTask();
        }
        if (TextUtils.isEmpty(verifyCode)) {
            taskSource.setException(
                    new AGCAuthException(
                            "verify code can not be null or empty",
                            7));
            return taskSource.getTask();
        }
        // 11 is the phone value, as in createUser(PhoneUser).
        return resetPasswordWithCode(localPhone, password, verifyCode, 11);
    }

    @Override
    public void setAutoCollectionAAID(boolean allow) {
        AutoCollectionConfig.getInstance().setAutoCollectionAAID(allow);
    }

    @Override
    public Task<SignInResult> signIn(final Activity activity, int signInMode) {
        final TaskCompletionSource<SignInResult> source = new TaskCompletionSource<>();
        // AuthUtils.getAuthApi maps signInMode to a provider component; a null result fails the
        // task with code 101, and login is never started.
        AuthApi authApi = AuthUtils.getAuthApi(signInMode);
        if (authApi == null) {
            source.setException(new AGCAuthException("this login mode not supported", 101));
            return source.getTask();
        }
        // Bridges the provider's callback-style login to the returned task: a failure passes its
        // exception on, a cancel becomes code 100, and a success exchanges the provider credential
        // for a sign-in here.
        AuthLoginListener listener =
                new AuthLoginListener() {
                    @Override
                    public void loginFailure(Exception e) {
                        source.setException(e);
                    }

                    @Override
                    public void loginCancel() {
                        source.setException(
                                new AGCAuthException(
                                        "login cancel by user", 100));
                    }

                    @Override
                    public void loginSuccess(AGConnectAuthCredential credential) {
                        // A new third-party login replaces any existing session.
                        if (getCurrentUser() != null) {
                            // Clearing the current user lets signIn(credential) below go ahead;
                            // with a non-anonymous user still stored, it would fail with code 5.
                            // signOut also calls logout on every registered provider.
                            signOut();
                        }
                        // The inner task's outcome is copied to the outer task; this listener is
                        // added without an executor argument, unlike the network listeners
                        // elsewhere in this class.
                        signIn(credential)
                                .addOnCompleteListener(
                                        new OnCompleteListener<SignInResult>() {
                                            @Override
                                            public void onComplete(Task<SignInResult> task) {
                                                if (task.isSuccessful()) {
                                                    source.setResult(task.getResult());
                                                } else {
                                                    source.setException(task.getException());
                                                }
                                            }
                                        });
                    }
                };
        // Completion depends on the provider calling one of the three listener methods; the task
        // is returned right away.
        authApi.login(activity, connectInstance, listener);
        return source.getTask();
    }

    @Override
    public Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        // Null throws, and an unsupported credential type also throws from signInWithCredential on
        // this thread rather than failing the task.
        if (credential == null) {
            throw new IllegalArgumentException("credential null");
        }
        TaskCompletionSource<SignInResult> taskSource = new TaskCompletionSource<>();
        // An anonymous user may be replaced by a credential sign-in; any other signed-in user
        // blocks it with code 5.
        if ((getCurrentUser() == null || getCurrentUser().isAnonymous())) {
            signInWithCredential(credential, taskSource);
        } else {
            taskSource.setException(
                    new AGCAuthException(
                            "already sign in a user", 5));
        }
        return taskSource.getTask();
    }

    @Override
    public Task<SignInResult> signInAnonymously() {
        TaskCompletionSource<SignInResult> taskSource = new TaskCompletionSource<>();
        // If the user is already anonymous, the existing user is returned and no request is sent,
        // so repeated calls keep the same uid.
        if (getCurrentUser() != null) {
            if (getCurrentUser().isAnonymous()) {
                taskSource.setResult(new SignInResultImpl(getCurrentUser()));
            } else {
                taskSource.setException(
                        new AGCAuthException(
                                "already sign in a user", 5));
            }
        } else {
            signInAnonymouslyRemote(taskSource);
        }
        return taskSource.getTask();
    }

    @Override
    public void signOut() {
        // revokeRemoteToken must run before the user is cleared, because it reads both tokens from
        // tokenManager's current user and does nothing once that is null.
        if (getCurrentUser() != null) {
            revokeRemoteToken();
            tokenManager.setCurrentUser(null, TokenSnapshot.State.SIGNED_OUT);
        }
        // Provider logout runs even when no user was signed in.
        List<String> authApis = AGConnectApi.getInstance().getComponents(AuthApi.class);
        for (String id : authApis) {
            AuthApi authApi = AGConnectApi.getInstance().getObject(AuthApi.class, id);
            if (authApi != null) {
                authApi.logout();
            }
        }
    }

    private void signInWithCredential(final AGConnectAuthCredential credential, final TaskCompletionSource<SignInResult> taskSource) {
        final AuthRequest req = new CredentialSignInRequest(connectInstance);
        // AutoCreateCredential is tested first and also sends its auto-create flag as 1 or 0,
        // while a ProviderCredential only applies its own fields.
        if (credential instanceof AutoCreateCredential) {
            AutoCreateCredential autoCreateCredential = (AutoCreateCredential) credential;
            autoCreateCredential.applyTo(req);
            req.setAutoCreateUser(autoCreateCredential.isAutoCreateUser() ? 1 : 0);
        } else if (credential instanceof ProviderCredential) {
            ((ProviderCredential) credential).applyTo(req);
        } else {
            // Thrown before any request is sent; signIn(credential) calls this method directly, so
            // the exception reaches its caller.
            throw new IllegalArgumentException("credential type error");
        }
        authRequestClient
                .send(req, CredentialSignInResponse.class)
                .addOnSuccessListener(
                        TaskExecutors.immediate(),
                        new OnSuccessListener<CredentialSignInResponse>() {
                            @Override
                            public void onSuccess(CredentialSignInResponse response) {
                                if (response.isSuccess()) {
                                    // The stored user is built from both the response and the
                                    // credential used.
                                    AGConnectDefaultUser user =
                                            AGConnectDefaultUser.fromSignInResponse(response, credential);
                                    tokenManager.setCurrentUser(user, TokenSnapshot.State.SIGNED_IN);
                                    SignInResultImpl signInResult =
                                            new SignInResultImpl(getCurrentUser());
                                    taskSource.setResult(signInResult);
                                } else {
                                    AGCAuthException e = new AGCAuthException(response);
                                    taskSource.setException(e);
                                }
                            }
                        })
                .addOnFailureListener(
                        TaskExecutors.immediate(),
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                taskSource.setException(e);
                            }
                        });
    }

    private void signInAnonymouslyRemote(
            final TaskCompletionSource<SignInResult> taskSource) {
        AuthRequest req = new AnonymousSignInRequest(connectInstance);
        // Anonymous sign-in sends provider 0 with the device AAID as its token; the built user
        // also gets provider id 0 and the anonymous flag, which signIn(credential) and
        // signInAnonymously check later.
        req.setProvider(0);
        req.setToken(AAID.INSTANCE.getId());
        authRequestClient
                .send(req, AnonymousSignInResponse.class)
                .addOnSuccessListener(
                        TaskExecutors.immediate(),
                        new OnSuccessListener<AnonymousSignInResponse>() {
                            @Override
                            public void onSuccess(AnonymousSignInResponse response) {
                                if (response.isSuccess()) {
                                    AGConnectDefaultUser user =
                                            new AGConnectDefaultUser.Builder()
                                                    .setAnonymous(true)
                                                    .setUid(response.getUid())
                                                    .setAccessToken(response.getAccessToken())
                                                    .setRefreshToken(response.getRefreshToken())
                                                    .setProviderId(0)
                                                    .build();
                                    tokenManager.setCurrentUser(user, TokenSnapshot.State.SIGNED_IN);
                                    SignInResultImpl signInResult =
                                            new SignInResultImpl(getCurrentUser());
                                    taskSource.setResult(signInResult);
                                } else {
                                    AGCAuthException e = new AGCAuthException(response);
                                    taskSource.setException(e);
                                }
                            }
                        })
                .addOnFailureListener(
                        TaskExecutors.immediate(),
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                taskSource.setException(e);
                            }
                        });
    }

    // Fire-and-forget sign-out request; the result is not awaited.
    private void revokeRemoteToken() {
        if (tokenManager.getCurrentUser() != null) {
            SignOutRequest signOutReq = new SignOutRequest();
            // Both the access and the refresh token values of the stored user go into the request.
            signOutReq.setBodyAccessToken(tokenManager.getCurrentUser().getAccessTokenValue());
            signOutReq.setRefreshToken(tokenManager.getCurrentUser().getRefreshTokenValue());
            authRequestClient.send(signOutReq, SignOutResponse.class);
        }
    }

    private Task<Void> deleteUserRemote() {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        // Without a signed-in user, the task fails with code 2 and no request is made.
        if (tokenManager.getCurrentUser() != null) {
            // Deletion is requested with a revoke request carrying only the access token.
            RevokeTokenRequest req = new RevokeTokenRequest();
            req.setAccessToken(tokenManager.getCurrentUser().getAccessTokenValue());
            authRequestClient
                    .send(req, RevokeTokenResponse.class)
                    .addOnSuccessListener(
                            TaskExecutors.immediate(),
                            new OnSuccessListener<RevokeTokenResponse>() {
                                @Override
                                public void onSuccess(RevokeTokenResponse response) {
                                    if (response.isSuccess()) {
                                        // The local user is cleared as SIGNED_OUT only after the
                                        // server confirms; on any failure the user stays stored.
                                        taskSource.setResult(null);
                                        tokenManager.setCurrentUser(null, TokenSnapshot.State.SIGNED_OUT);
                                    } else {
                                        taskSource.setException(new AGCAuthException(response));
                                    }
                                }
                            })
                    .addOnFailureListener(
                            TaskExecutors.immediate(),
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    taskSource.setException(e);
                                }
                            });
        } else {
            String msg = AGCAuthException.getMsgByCode(2);
            taskSource.setException(new AGCAuthException(msg, 2));
        }
        return taskSource.getTask();
    }

    /**
     * acct is the email or formatted phone and mode is 12 or 11, as passed by the two
     * resetPassword overloads; this method does no validation itself.
     */
    private Task<Void> resetPasswordWithCode(final String acct, String pwd, String code, int mode) {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        ResetPasswordRequest req = new ResetPasswordRequest(acct, code, pwd, mode);
        authRequestClient
                .send(req, ResetPasswordResponse.class)
                .addOnSuccessListener(
                        TaskExecutors.immediate(),
                        new OnSuccessListener<ResetPasswordResponse>() {
                            @Override
                            public void onSuccess(ResetPasswordResponse response) {
                                if (response.isSuccess()) {
                                    // After a successful reset the signed-in user now has a password.
                                    if (getCurrentUser() != null
                                            && getCurrentUser().getPasswordSetted() == 0) {
                                        // The cast holds for users stored by this class, since
                                        // every one of them is an AGConnectDefaultUser;
                                        // saveCurrentUser persists the changed flag without
                                        // passing a new sign-in state.
                                        AGConnectDefaultUser user =
                                                (AGConnectDefaultUser) getCurrentUser();
                                        user.setPasswordSetted(true);
                                        tokenManager.saveCurrentUser(user);
                                    }
                                    // The result is set only after the stored user has been
                                    // updated.
                                    taskSource.setResult(null);
                                } else {
                                    taskSource.setException(new AGCAuthException(response));
                                }
                            }
                        })
                .addOnFailureListener(
                        TaskExecutors.immediate(),
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                taskSource.setException(e);
                            }
                        });
        return taskSource.getTask();
    }
}
