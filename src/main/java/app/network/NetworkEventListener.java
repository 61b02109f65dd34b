/*
 * Logs each stage of an OkHttp call with the time elapsed since the call began. createFactory
 * gives OkHttp a new listener for every call, so the two fields hold per-call state: callStart
 * records the start time and the request id, and every later callback reads the start time to
 * print a use duration. Callbacks that fire before a connection exists log the request URL,
 * connection callbacks log the route, and the others log the request id. All lines go through log
 * under one tag.
 */
package app.network;

import androidx.annotation.Nullable;

import com.galvonex.android.service.IRuntimeService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import locator.ServiceLocator;
import logging.Logger;

/**
 * 网络请求的打印日志。
 */
public class NetworkEventListener extends EventListener {
    /**
     * Wall-clock milliseconds taken at callStart; each later callback subtracts it from the
     * current time, e.g. a start at 1000 and dnsEnd at 1040 logs use:40ms.
     */
    private long startTime;
    /**
     * Read from the request tag in callStart, which OkHttpFactory.buildRequest sets to the
     * request's id.
     */
    private String requestId;

    /**
     * The factory's create builds a fresh listener for each Call, so startTime and requestId
     * belong to that call alone and are not shared between concurrent calls.
     */
    public static Factory createFactory() {
        return new Factory() {
            @NotNull
            @Override
            public EventListener create(@NotNull Call call) {
                return new NetworkEventListener();
            }
        };
    }

    /**
     * Writes one info line under the NetworkEvent tag; every callback sends its message through
     * here.
     */
    private void log(String log) {
        IRuntimeService runtimeService = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
        Logger.info("NetworkEvent", log);
    }

    @Override
    public void callEnd(@NotNull Call call) {
        super.callEnd(call);
        // Subtraction binds before string concatenation, so the elapsed milliseconds are computed
        // as a number first and then get the ms suffix, e.g. useTime:250ms.
        log(String.format("callEnd [requestId:%1$s] [useTime:%2$s]", requestId, System.currentTimeMillis() - startTime + "ms"));
    }

    @Override
    public void callFailed(@NotNull Call call, @NotNull IOException ioe) {
        super.callFailed(call, ioe);
        // Logged in place of callEnd when the call fails, with the exception's localized message
        // after the elapsed time.
        log(String.format("callFailed [requestId:%1$s] [use:%2$s] ioe:%3$s", requestId, System.currentTimeMillis() - startTime + "ms", ioe.getLocalizedMessage()));
    }

    @Override
    public void callStart(@NotNull Call call) {
        super.callStart(call);
        // Must be set before any other callback runs, because every later log line measures from
        // it; OkHttp delivers callStart first for a call.
        startTime = System.currentTimeMillis();
        Request request = call.request();
        // Relies on the tag being a String, as set by OkHttpFactory.buildRequest; any other tag
        // type would fail this cast.
        requestId = (String) request.tag();
        log(String.format("callStart [url:%1$s] [requestId:%2$s] [startTime:%3$s]", request.url().toString(), requestId, startTime + ""));
    }

    @Override
    public void connectEnd(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        log(String.format("connectEnd [url:%1$s] [use:%2$s] [inetSocketAddress:%3$s] [proxy:%4$s]", call.request().url().toString(), System.currentTimeMillis() - startTime + "ms", inetSocketAddress.toString(), proxy.toString()));
    }

    @Override
    public void connectFailed(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol, @NotNull IOException e) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, e);
        // OkHttp may follow a connectFailed with another connectStart on the next route, so
        // several attempts can appear for one call.
        log(String.format("connectFailed [url:%1$s] [use:%2$s] [inetSocketAddress:%3$s] [proxy:%4$s] ioe:%5$s", call.request().url().toString(), System.currentTimeMillis() - startTime + "ms", inetSocketAddress.toString(), proxy.toString(), e.getLocalizedMessage()));
    }

    @Override
    public void connectStart(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        log(String.format("connectStart url:%1$s use:%2$s inetSocketAddress:%3$s proxy:%4$s", call.request().url().toString(), System.currentTimeMillis() - startTime + "ms", inetSocketAddress.toString(), proxy.toString()));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // Logs the connection's route; a pooled connection reaches this callback without any dns
        // or connect events before it.
        log(String.format("connectionAcquired [requestId:%1$s] [use:%2$s] [connection:%3$s]", requestId, System.currentTimeMillis() - startTime + "ms", connection.route().toString()));
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        // Pairs with connectionAcquired; the difference between their use values is how long this
        // call held the connection.
        log(String.format("connectionReleased [requestId:%1$s] [use:%2$s] [connection:%3$s]", requestId, System.currentTimeMillis() - startTime + "ms", connection.route().toString()));
    }

    @Override
    public void dnsEnd(@NotNull Call call, @NotNull String domainName, @NotNull List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // Logs the domain and resolved address list, which for the host OkHttpFactory.dnsResolver
        // handles specially may come from its HTTP lookup or cache.
        log(String.format("dnsEnd [url:%1$s] [use:%2$s] [domainName:%3$s] [inetAddressList:%4$s]", call.request().url().toString(), System.currentTimeMillis() - startTime + "ms", domainName, inetAddressList.toString()));
    }

    @Override
    public void dnsStart(@NotNull Call call, @NotNull String domainName) {
        super.dnsStart(call, domainName);
        log(String.format("dnsStart [url:%1$s] [use:%2$s] [domainName:%3$s]", call.request().url().toString(), System.currentTimeMillis() - startTime + "ms", domainName));
    }

    @Override
    public void requestBodyEnd(@NotNull Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // byteCount is the number of request body bytes written, turned into a string before
        // formatting.
        log(String.format("requestBodyEnd [requestId:%1$s] [use:%2$s] [byteCount:%3$s]", requestId, System.currentTimeMillis() - startTime + "ms", byteCount + ""));
    }

    @Override
    public void requestBodyStart(@NotNull Call call) {
        super.requestBodyStart(call);
        log(String.format("requestBodyStart [requestId:%1$s] [use:%2$s]", requestId, System.currentTimeMillis() - startTime + "ms"));
    }

    @Override
    public void requestHeadersEnd(@NotNull Call call, @NotNull Request request) {
        super.requestHeadersEnd(call, request);
        log(String.format("requestHeadersEnd [requestId:%1$s] [use:%2$s]", requestId, System.currentTimeMillis() - startTime + "ms"));
    }

    @Override
    public void requestHeadersStart(@NotNull Call call) {
        super.requestHeadersStart(call);
        log(String.format("requestHeadersStart [requestId:%1$s] [use:%2$s]", requestId, System.currentTimeMillis() - startTime + "ms"));
    }

    @Override
    public void responseBodyEnd(@NotNull Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // The gap between this use value and the one from responseBodyStart is the time spent
        // reading the response body.
        log(String.format("responseBodyEnd [requestId:%1$s] [use:%2$s] [byteCount:%3$s]", requestId, System.currentTimeMillis() - startTime + "ms", byteCount));
    }

    @Override
    public void responseBodyStart(@NotNull Call call) {
        super.responseBodyStart(call);
        log(String.format("responseBodyStart [requestId:%1$s] [use:%2$s]", requestId, System.currentTimeMillis() - startTime + "ms"));
    }

    @Override
    public void responseHeadersEnd(@NotNull Call call, @NotNull Response response) {
        super.responseHeadersEnd(call, response);
        log(String.format("responseHeadersEnd [requestId:%1$s] [use:%2$s]", requestId, System.currentTimeMillis() - startTime + "ms"));
    }

    @Override
    public void responseHeadersStart(@NotNull Call call) {
        super.responseHeadersStart(call);
        log(String.format("responseHeadersStart [requestId:%1$s] [use:%2$s]", requestId, System.currentTimeMillis() - startTime + "ms"));
    }

    @Override
    public void secureConnectEnd(@NotNull Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        // Logs only the URL and elapsed time; the nullable handshake is not read.
        log(String.format("secureConnectEnd [url:%1$s] [use:%2$s]", call.request().url().toString(), System.currentTimeMillis() - startTime + "ms"));
    }

    @Override
    public void secureConnectStart(@NotNull Call call) {
        super.secureConnectStart(call);
        log(String.format("secureConnectStart url:%1$s use:%2$s", call.request().url().toString(), System.currentTimeMillis() - startTime + "ms"));
    }
}
