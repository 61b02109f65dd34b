package io.adaptivecards.renderer.http;

/**
 * Stand-in for AdaptiveCards' result of a network load: the loaded object or the error.
 */
public class HttpRequestResult {

    private final Object result;
    private final Exception exception;

    public HttpRequestResult(Object result) {
        this.result = result;
        this.exception = null;
    }

    public HttpRequestResult(Exception exception) {
        this.result = null;
        this.exception = exception;
    }
}
