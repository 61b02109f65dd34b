/*
 * Runs the app's requests on a shared OkHttp client. newCall builds each call with the cached user
 * agent and the default locale's language tag, and toResponse turns a reply into a success or a
 * NetworkException. deliver then posts the outcome to the request's listener on the main thread.
 * sendRequest enqueues the call, performRequest blocks the calling thread, and rxRequest runs
 * performRequest on the io scheduler. cancelRequest cancels the calls whose tag equals the given
 * id.
 */
package com.galvonex.networksdk.network;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.io.IOException;
import java.util.Locale;

import app.network.OkHttpFactory;
import app.network.UserAgentCache;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;

/**
 * Sends the app's requests to its server. {@link #sendRequest} answers the request's listener on
 * the main thread; {@link #performRequest} blocks and returns the {@link Response}.
 */
public final class NetManager {
    private static final NetManager INSTANCE = new NetManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String token;
    private volatile String tokenSecret;
    private volatile String yzjBestIP;

    public static NetManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the request; returns its id, which {@link #cancelRequest} takes.
     */
    public <T> String sendRequest(final Request<T> request) {
        final Call call;
        // A failure while building the call is reported through the listener as code -1. The id is
        // still returned, so callers have a single path.
        try {
            call = newCall(request);
        } catch (Exception e) {
            deliver(request, Response.error(new NetworkException(-1, e.getMessage(), e)));
            return request.getRequestId();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call also lands in onFailure; it is skipped here, so a cancelled
                // request's listener hears nothing, not even onFinish.
                if (!call.isCanceled()) {
                    deliver(request, Response.<T>error(new NetworkException(-1, e.getMessage(), e)));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // toResponse runs on OkHttp's thread, so the body is read and parsed there, and
                // only the finished Response goes to the main thread.
                deliver(request, toResponse(request, response));
            }
        });
        return request.getRequestId();
    }

    public <T> Response<T> performRequest(Request<T> request) {
        try {
            // Any exception from newCall or execute becomes an error Response with code -1, so
            // callers never see a throw.
            return toResponse(request, newCall(request).execute());
        } catch (Exception e) {
            return Response.error(new NetworkException(-1, e.getMessage(), e));
        }
    }

    public <T> Observable<Response<T>> rxRequest(final Request<T> request) {
        return Observable.fromCallable(() -> performRequest(request)).subscribeOn(Schedulers.io());
    }

    public void cancelRequest(String requestId) {
        Dispatcher dispatcher = OkHttpFactory.getDispatcher();
        // Both lists are searched, because a call may still be waiting in the dispatcher or may
        // already be running.
        for (Call call : dispatcher.queuedCalls()) {
            if (requestId.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (requestId.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void setTokenWithSecret(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    String getToken() {
        return token;
    }

    public String getYZJBestIP() {
        return yzjBestIP;
    }

    public void setYZJBestIP(String yzjBestIP) {
        this.yzjBestIP = yzjBestIP;
    }

    private static Call newCall(Request<?> request) throws Exception {
        return OkHttpFactory.getClient().newCall(OkHttpFactory.buildRequest(request,
                UserAgentCache.getUserAgent(), Locale.getDefault().toLanguageTag()));
    }

    private static <T> Response<T> toResponse(Request<T> request, okhttp3.Response response) {
        // try-with-resources closes the reply on every path, including the early return for an
        // HTTP error.
        try (okhttp3.Response reply = response) {
            // A status outside 2xx becomes a NetworkException carrying that status as its code.
            // For example, 404 gives code 404 and a message of "HTTP 404 " followed by the body.
            if (!reply.isSuccessful()) {
                String body = reply.body() != null ? reply.body().string() : "";
                return Response.error(new NetworkException(reply.code(), "HTTP " + reply.code() + " " + body, null));
            }
            // NetworkExceptions from readBody, such as ServerException, pass through unchanged.
            // Any other exception is wrapped as a ParseException with code -2.
            try {
                return Response.success(request.readBody(reply.body()));
            } catch (NetworkException e) {
                return Response.error(e);
            } catch (Exception e) {
                return Response.error(new ParseException(e));
            }
        } catch (IOException e) {
            return Response.error(new NetworkException(-1, e.getMessage(), e));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(Request<T> request, final Response<T> response) {
        final Response.Listener<T> listener = request.getListener();
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> {
            // A Response.Callback whose activity is no longer alive is not called at all, not even
            // onFinish.
            if (listener instanceof Response.Callback && !((Response.Callback<T>) listener).isActivityAlive()) {
                return;
            }
            if (response.isSuccess()) {
                listener.onSuccess(response.getResult());
            } else {
                listener.onFail(response.getError());
            }
            // onFinish follows both onSuccess and onFail, so shared cleanup can go there.
            listener.onFinish();
        });
    }
}
