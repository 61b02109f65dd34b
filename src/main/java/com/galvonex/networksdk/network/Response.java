package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * The outcome of a request: its parsed result, or the error that stopped it.
 */
public class Response<T> {
    private final T result;
    private final NetworkException error;

    protected Response(T result, NetworkException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(NetworkException error) {
        return new Response<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public NetworkException getError() {
        return error;
    }

    /**
     * Hears the outcome of a request sent with {@link NetManager#sendRequest}, on the main thread.
     */
    public abstract static class Listener<T> {
        protected abstract void onSuccess(T result);

        protected abstract void onFail(NetworkException exception);

        /** After onSuccess or onFail. */
        protected void onFinish() {
        }
    }

    /**
     * A listener that is told nothing once its screen is gone.
     */
    public abstract static class Callback<T> extends Listener<T> {
        protected boolean isActivityAlive() {
            return true;
        }
    }
}
