/*
 * Adapts AGConnectAuth to the core AuthProvider interface for one AGConnectInstance. Every method
 * looks up AGConnectAuth.getInstance(connectInstance) on each call and forwards listeners, uid and
 * token requests to it. Tokens come from the current user's getToken and are repackaged as a
 * QueryCondition holding the expire period and the token string.
 */
package com.huawei.agconnect.auth.internal;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.TokenResult;
import com.huawei.agconnect.core.service.auth.AuthProvider;
import com.huawei.agconnect.core.service.auth.OnTokenListener;
import com.huawei.agconnect.core.service.auth.Token;

import tasks.OnCompleteListener;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.TaskExecutors;

public class AuthProviderImpl implements AuthProvider {
    private final AGConnectInstance connectInstance;

    /**
     * Only the instance is kept; it selects the matching auth service on each call.
     */
    public AuthProviderImpl(Context ctx, AGConnectInstance connectInstance) {
        this.connectInstance = connectInstance;
    }

    @Override
    public void addTokenListener(OnTokenListener tokenListener) {
        AGConnectAuth authInstance = AGConnectAuth.getInstance(connectInstance);
        authInstance.addTokenListener(tokenListener);
    }

    @Override
    public Task<Token> getTokens() {
        // Defaults to not forcing a refresh.
        return getTokens(false);
    }

    @Override
    public Task<Token> getTokens(boolean forceRefresh) {
        final TaskCompletionSource<Token> source = new TaskCompletionSource<>();
        final AGConnectAuth authInstance = AGConnectAuth.getInstance(connectInstance);
        // Without a signed-in user the task completes with a null token.
        if (authInstance.getCurrentUser() == null) {
            source.setResult(null);
        } else {
            authInstance
                    .getCurrentUser()
                    .getToken(forceRefresh)
                    .addOnCompleteListener(
                            TaskExecutors.immediate(),
                            new OnCompleteListener<TokenResult>() {
                                @Override
                                public void onComplete(Task<TokenResult> task) {
                                    if (task.isSuccessful()) {
                                        TokenResult res = task.getResult();
                                        // QueryCondition serves as the Token result: the expire
                                        // period and token string come from TokenResult, and the
                                        // two middle fields are set to 0.
                                        QueryCondition token =
                                                new QueryCondition(
                                                        res.getExpirePeriod(),
                                                        0L,
                                                        0L,
                                                        res.getToken());
                                        source.setResult(token);
                                    } else {
                                        // A failed token fetch fails this task with the same
                                        // exception.
                                        source.setException(task.getException());
                                    }
                                }
                            });
        }
        return source.getTask();
    }

    @Override
    public String getUid() {
        final AGConnectAuth authInstance = AGConnectAuth.getInstance(connectInstance);
        // Returns null when nobody is signed in.
        return authInstance.getCurrentUser() != null
                ? authInstance.getCurrentUser().getUid()
                : null;
    }

    @Override
    public void removeTokenListener(OnTokenListener tokenListener) {
        AGConnectAuth authInstance = AGConnectAuth.getInstance(connectInstance);
        authInstance.removeTokenListener(tokenListener);
    }
}
