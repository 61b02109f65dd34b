package com.didi.drouter.router;

/**
 * Stand-in for DRouter's route interceptor: it sees the request before its target and lets it go
 * on with getInterceptor().onContinue().
 */
public interface IRouterInterceptor {

    void handle(Request request);

    interface Next {
        void onContinue();
    }
}
