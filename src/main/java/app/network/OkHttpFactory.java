/*
 * Builds OkHttp requests from the network library's Request objects and hands out the shared
 * OkHttp clients that run them. buildRequest turns a library request into a GET with query
 * parameters or a POST with a JSON, multipart, stream multipart or form body, then adds headers
 * and tags the result with its request id for NetworkEventListener. getClient lazily builds one
 * main client with a disk cache, a CA certificate from the assets when present, the event listener
 * factory and dnsResolver. dnsResolver in turn uses getShortTimeoutClient to look up one host over
 * HTTP, and both clients share the single Dispatcher from getDispatcher.
 */
package app.network;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.galvonex.android.service.ITraceEventService;
import com.galvonex.networksdk.network.INamedInputStream;
import com.galvonex.networksdk.network.InputStreamRequestBody;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.NetworkInterceptor;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.request.AbstractCleanMultipartRequest;
import com.galvonex.networksdk.request.AbstractCleanRequest;
import com.galvonex.networksdk.request.InputStreamMultipartRequest;
import com.galvonex.networksdk.request.MultipartRequest;
import com.galvonex.networksdk.request.PureJSONRequest;

import locator.ServiceLocator;
import server.ServerConfig;
import common.ResourceUtils;
import files.CacheDirs;
import util.HexCodec;
import util.Md5Utils;
import hr.ServerTimeManager;
import config.StringIds;
import logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class OkHttpFactory {
    /**
     * Main client, built once by getClient and reused; null until the first call.
     */
    private static OkHttpClient client;
    /**
     * Separate client with 3-second timeouts, used by dnsResolver for its HTTP lookup.
     */
    private static OkHttpClient shortTimeoutClient;
    /**
     * One Dispatcher shared by both clients, so they draw on the same executor and request limits.
     */
    private static Dispatcher dispatcher;

    /**
     * Maps the request's method code to an OkHttp request: 0 builds a GET, 1 a POST, and anything
     * else throws. userAgent and acceptLanguage are added only when non-null and the request asks
     * for them.
     */
    public static Request buildRequest(com.galvonex.networksdk.request.Request<?> request, String userAgent, String acceptLanguage) throws Exception {
        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl());
        String requestId = request.getRequestId();
        if (userAgent != null && request.needUseAgentInHeader()) {
            // Appends the language to the agent string, e.g. agent/2.0 and zh-CN give
            // agent/2.0;lang:zh-CN;.
            builder.addHeader("User-Agent", userAgent + ";lang:" + acceptLanguage + ";");
        }
        if (acceptLanguage != null && request.needAcceptLanguageInHeader()) {
            builder.addHeader("Accept-Language", acceptLanguage);
        }

        // Always sent; the same id also becomes the request tag at the end, which
        // NetworkEventListener prints.
        builder.addHeader("X-Request-Id", requestId);

        if (request.getMethod() == 0) {
            //GET请求
            HttpUrl.Builder urlBuilder = builder.build().url().newBuilder();
            Map<String, String> params = request.getParams();
            for (String key : params.keySet()) {
                // Null keys are skipped; each other entry becomes one query parameter, e.g. page=2
                // and size=20 give ?page=2&size=20.
                if (key != null) {
                    urlBuilder.addQueryParameter(key, params.get(key));
                }
            }
            builder.url(urlBuilder.build());
        } else {
            if (request.getMethod() != 1) {
                // Any method code other than 0 or 1 ends here, with a message made of two
                // localized strings around the numeric code.
                throw new IllegalArgumentException(ResourceUtils.getString(StringIds.not_support_temporary) + request.getMethod() + ResourceUtils.getString(StringIds.method_request));
            }
            //Post请求
            if (request instanceof PureJSONRequest) {
                PureJSONRequest<?> pureJSONRequest = (PureJSONRequest) request;
                String pureJSONStr = pureJSONRequest.getPureJSON();
                // Sends the request's JSON string unchanged with the media type the request
                // declares.
                RequestBody requestBody = RequestBody.create(MediaType.parse(pureJSONRequest.getMediaType()), pureJSONStr);
                builder.post(requestBody);
            } else if (request instanceof AbstractCleanRequest && ((AbstractCleanRequest) request).isJsonPost()) {
                AbstractCleanRequest<?> cleanRequest = (AbstractCleanRequest) request;
                String jsonData = cleanRequest.getJsonData();
                // JSON posts from AbstractCleanRequest take their media type from getContentType.
                RequestBody requestBody = RequestBody.create(MediaType.parse(cleanRequest.getContentType()), jsonData);
                builder.post(requestBody);
            } else if (request instanceof MultipartRequest) {
                MultipartRequest<?> multipartRequest = (MultipartRequest) request;
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                bodyBuilder.setType(MultipartBody.FORM);
                Map<String, String> params = multipartRequest.getParams();
                String value;
                for (String key : params.keySet()) {
                    value = params.get(key);
                    // Text fields with a null value are left out instead of failing the build.
                    if (value != null) {
                        bodyBuilder.addFormDataPart(key, value);
                    }
                }

                Map<String, List<String>> filePaths = multipartRequest.getFilePaths();
                // One media type, from the request, is applied to every file part.
                MediaType mediaType = MediaType.parse(multipartRequest.getMediaType());
                if (null != filePaths && !filePaths.isEmpty()) {
                    for (String key : filePaths.keySet()) {
                        final List<String> paths = filePaths.get(key);
                        int index = 0;
                        if (null != paths && !paths.isEmpty()) {
                            for (String filePath : paths) {
                                // Empty or null paths are skipped before index advances, so they
                                // leave no gap in the numbered part names.
                                if (null == filePath || filePath.isEmpty()) {
                                    continue;
                                }

                                File file = new File(filePath);

                                // The first file of a key keeps the bare key and later ones get a
                                // counter: key photo with three paths yields parts photo, photo1
                                // and photo2.
                                String name = index > 0 ? key + index : key;
                                index++;

                                if (file.exists()) {
                                    bodyBuilder.addFormDataPart(name, file.getName(), RequestBody.create(mediaType, file));
                                } else {
                                    // A missing file aborts the whole request build with this
                                    // exception, so no partial body is posted.
                                    throw new FileNotFoundException("File[" + filePath + "] Not Found");
                                }
                            }
                        }
                    }
                }
                RequestBody requestBody = bodyBuilder.build();
                if (multipartRequest.getProgressListener() != null) {
                    // Wraps the finished multipart body together with the request's progress
                    // listener; without a listener the plain body is posted.
                    requestBody = new ProgressRequestBody(requestBody, multipartRequest.getProgressListener());
                }

                builder.post(requestBody);
            } else if (request instanceof InputStreamMultipartRequest) {
                InputStreamMultipartRequest<?> inputStreamMultipartRequest = (InputStreamMultipartRequest) request;
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                bodyBuilder.setType(MultipartBody.FORM);
                Map<String, String> params = inputStreamMultipartRequest.getParams();
                String value;
                for (String key : params.keySet()) {
                    value = params.get(key);
                    if (value != null) {
                        bodyBuilder.addFormDataPart(key, value);
                    }
                }

                Map<String, List<INamedInputStream>> namedInputStreamMap = inputStreamMultipartRequest.getInputStreamMap();
                MediaType mediaType = MediaType.parse(inputStreamMultipartRequest.getMediaType());
                if (null != namedInputStreamMap && !namedInputStreamMap.isEmpty()) {
                    int index;
                    for (String key : namedInputStreamMap.keySet()) {
                        final List<INamedInputStream> namedInputStreamList = namedInputStreamMap.get(key);
                        // Reused for each stream of a key: setLength trims it back to the bare key
                        // before the counter is appended, giving img, img1 and img2 for three
                        // streams.
                        StringBuilder keyBuilder = new StringBuilder(key);
                        index = 0;
                        if (null != namedInputStreamList) {
                            for (INamedInputStream namedInputStream : namedInputStreamList) {
                                if (null == namedInputStream) {
                                    // Null entries are skipped before index advances, so numbering
                                    // stays contiguous.
                                    continue;
                                }

                                if (index > 0) {
                                    keyBuilder.setLength(key.length());
                                    keyBuilder.append(index);
                                }

                                index++;
                                // A part is added only when the stream has a name and
                                // createInputStream returns non-null; otherwise the build stops
                                // with FileNotFoundException naming the stream, or unknown name.
                                if (null != namedInputStream.getName() && null != namedInputStream.createInputStream()) {
                                    bodyBuilder.addFormDataPart(keyBuilder.toString(), namedInputStream.getName(), new InputStreamRequestBody(mediaType, namedInputStream));
                                } else {
                                    throw new FileNotFoundException("NamedStream[" + (null != namedInputStream.getName() ? namedInputStream.getName() : "unknown name") + "] Not Found");
                                }
                            }
                        }
                    }
                }

                RequestBody requestBody = bodyBuilder.build();
                if (inputStreamMultipartRequest.getProgressListener() != null) {
                    requestBody = new ProgressRequestBody(requestBody, inputStreamMultipartRequest.getProgressListener());
                }
                builder.post(requestBody);
            } else if (request instanceof AbstractCleanRequest && ((AbstractCleanRequest) request).isOctetStreamPost()) {
                AbstractCleanMultipartRequest<?> cleanMultipartRequest = (AbstractCleanMultipartRequest) request;
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                bodyBuilder.setType(MultipartBody.FORM);
                Map<String, String> params = cleanMultipartRequest.getParams();
                String value;
                for (String key : params.keySet()) {
                    value = params.get(key);
                    if (value != null) {
                        bodyBuilder.addFormDataPart(key, value);
                    }
                }

                Map<String, List<String>> filePaths = cleanMultipartRequest.getFilePaths();
                MediaType mediaType = MediaType.parse(cleanMultipartRequest.getContentType());
                // File parts go through addFilePaths, which numbers names and rejects missing
                // files the same way as the multipart branch above.
                addFilePaths(bodyBuilder, mediaType, filePaths);

                RequestBody requestBody = bodyBuilder.build();

                if (cleanMultipartRequest.getProgressListener() != null) {
                    requestBody = new ProgressRequestBody(requestBody, cleanMultipartRequest.getProgressListener());
                }

                builder.post(requestBody);

            } else {
                // Fallback for every other POST: a URL-encoded form body from the params, skipping
                // null values.
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                Map<String, String> params = request.getParams();
                String value;
                for (String key : params.keySet()) {
                    value = params.get(key);
                    if (value != null) {
                        bodyBuilder.add(key, value);
                    }
                }
                builder.post(bodyBuilder.build());
            }
        }

        // Request-specific headers come after the body; addHeader appends, so a key repeating
        // User-Agent or Accept-Language sends both values rather than replacing the first.
        Map<String, String> headers = request.getHeaders();
        for (String key : headers.keySet()) {
            builder.addHeader(key, headers.get(key));
        }
        builder.tag(requestId);
        return builder.build();
    }

    /**
     * Adds one file part per non-empty path under each key, naming repeats key, key1, key2; a path
     * that does not exist throws FileNotFoundException and stops the build.
     */
    private static void addFilePaths( MultipartBody.Builder bodyBuilder, MediaType mediaType, Map<String, List<String>> filePaths ) throws FileNotFoundException
    {
        if ( null != filePaths && !filePaths.isEmpty() ) {
            for ( String key : filePaths.keySet() ) {
                final List<String> paths = filePaths.get( key );
                int index = 0;
                for ( String filePath : paths ) {
                    if ( null == filePath || filePath.isEmpty() ) {
                        continue;
                    }

                    File file = new File( filePath );

                    String name = key;
                    if ( index > 0 ) {
                        name = key + index;
                    }

                    index++;

                    if ( file.exists() ) {
                        bodyBuilder.addFormDataPart( name, file.getName(), RequestBody.create( mediaType, file ) );
                    } else {
                        throw new FileNotFoundException( "File[" + filePath + "] Not Found" );
                    }
                }
            }
        }
    }

    /**
     * Returns a socket factory whose trust manager trusts only the first certificate in the assets
     * cert folder, or null when that folder is empty or absent, which leaves getClient on the
     * default trust settings.
     */
    public static SSLSocketFactory createSslSocketFactory() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        String[] sslCertFolder = ResourceUtils.getContext().getAssets().list("cert");
        if (sslCertFolder == null || sslCertFolder.length == 0) {
            Logger.error("createSocketFactory", "we don't need ssl factory!");
            return null;
        }
        // Only the first listed file is used; any other files in the folder are ignored.
        final String certificatePath = "cert" + File.separator + sslCertFolder[0];
        Log.d("createSocketFactory", "https certificatePath = " + certificatePath);
        InputStream caInput = new BufferedInputStream(ResourceUtils.getContext().getAssets().open(certificatePath));
        X509Certificate ca;
        try {
            ca = (X509Certificate) certificateFactory.generateCertificate(caInput);
            Log.d("createSocketFactory", "ca=" + ca.getSubjectDN());
        } finally {
            // Closed in finally, whether or not the certificate parses.
            caInput.close();
        }

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null input creates an empty keystore, so the CA added next is its only
        // entry.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are passed, so no client certificate is offered; the null random source
        // selects the default one.
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext.getSocketFactory();
    }

    /**
     * Key bytes shared by the encrypt call that builds the lookup URL and the decrypt call on its
     * reply.
     */
    private final static byte[] desKey = "YOUR_DES_KEY".getBytes(StandardCharsets.UTF_8);
    /**
     * Resolver for the main client: IPv4 literals and every host but one go straight to the system
     * resolver, while that one host is resolved from a cached best IP or an encrypted HTTP query,
     * falling back to the system resolver on failed or malformed replies.
     */
    public static Dns dnsResolver = (hostname) -> {
        List<InetAddress> systemLookups = null;
        if (hostname.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")) {//如果输入内容已经是IP格式，就不走自定义DNS解析。
            return Dns.SYSTEM.lookup(hostname);
        } else if (hostname.equalsIgnoreCase("www.appserver.example")) {
            //   1.从内存中返回本次服务启动时查询成功的bestIP。
            String memCachedIP = NetManager.getInstance().getYZJBestIP();
            // Step 1 reuses the IP saved by an earlier successful lookup in this process and skips
            // the network entirely.
            if (!TextUtils.isEmpty(memCachedIP)) {
                Logger.info("OkHttpUtil", "HTTP_DNS get memory cached ip -> " + memCachedIP);
                return Arrays.asList(InetAddress.getAllByName(memCachedIP));
            }

            //   2.如果内存中没有缓存ip , 就通过HTTP请求获取ip
            Request.Builder builder = new Request.Builder();
            Request request;
            Response dnsResponse;
            String dnsResolverDomainName = "www.appserver.example";
            ITraceEventService traceEvent = (ITraceEventService) ServiceLocator.getInstance().getService("TraceEvent");
            try {
                // The domain is encrypted with desKey using DES/ECB/PKCS5Padding, hex-encoded,
                // then lowercased into the dn query parameter.
                final byte[] des = Md5Utils.encrypt(dnsResolverDomainName.getBytes(StandardCharsets.UTF_8), desKey, "DES/ECB/PKCS5Padding", null);
                String desHex = HexCodec.encode(des);
                String url = String.format("http://%s/d?dn=%s&id=YOUR_DNS_ACCOUNT_ID", ServerConfig.httpDnsHost(), desHex.toLowerCase());
                Logger.info("OkHttpUtil", "HTTP_DNS url assemble -> " + url);
                request = builder.url(url).get().build();
                // Runs on the short-timeout client, which sets no custom Dns, so resolving the
                // lookup host does not re-enter this resolver; its 3-second limits bound how long
                // a lookup can hold up the main call.
                dnsResponse = getShortTimeoutClient().newCall(request).execute();
                // The reply body is hex text; only when the status succeeded and the decoded bytes
                // are non-null are they decrypted with the same key and transformation.
                byte[] dnsDesHex = HexCodec.decode(dnsResponse.body().string());
                if (dnsResponse.isSuccessful() && dnsDesHex != null) {
                    String realIPInfo = new String(Md5Utils.decrypt(dnsDesHex, desKey, "DES/ECB/PKCS5Padding", null));
                    Logger.info("OkHttpUtil", "HTTP_DNS success! (" + hostname + " -> " + realIPInfo + ")");
                    String bestIP = realIPInfo.split(";")[0];
                    Logger.info("OkHttpUtil", "HTTP_DNS fetch bestIP ->" + bestIP);

                    // The cached IP is replaced only by a value matching the IPv4 pattern;
                    // anything else falls back to the system resolver and leaves the cache as it
                    // was.
                    if (bestIP.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")) {//HTTP DNS解析成功，且ip地址符合规范的情况下才把内存ip替换。
                        NetManager.getInstance().setYZJBestIP(bestIP);
                    } else {
                        Logger.info("OkHttpUtil", "HTTP_DNS ip result is Illegal！return DNS SYSTEM lookup");
                        return Dns.SYSTEM.lookup(hostname);
                    }
                    return Arrays.asList(InetAddress.getAllByName(bestIP));
                } else {
                    Logger.info("OkHttpUtil", "HTTP_DNS fail dnsResponse code -> " + dnsResponse.code());
                    if (traceEvent != null) {
                        // Non-success replies are reported under app_httpdns_fail with the HTTP
                        // status code as detail.
                        traceEvent.traceEvent("app_httpdns_fail", "" + dnsResponse.code());
                    }
                    return Dns.SYSTEM.lookup(hostname);
                }
            } catch (Exception e) {
                Logger.info("OkHttpUtil", "HTTP_DNS fail -> " + e.getLocalizedMessage());
                if (traceEvent != null) {
                    // Exceptions are reported with detail -99 plus the message, then control drops
                    // to the system lookup below.
                    traceEvent.traceEvent("app_httpdns_fail", "-99(" + e.getLocalizedMessage() + ")");
                }
            }
            return Dns.SYSTEM.lookup(hostname);
        }
        //   3.其他域名直接走系统的DNS解析。
        systemLookups = Dns.SYSTEM.lookup(hostname);
        return systemLookups;
    };

    /**
     * Builds the main client on the first call and returns that same instance afterwards;
     * synchronized so concurrent first calls cannot build two.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(new NetworkInterceptor());
            if (ServerTimeManager.getInstance().isDebug()) {
                // Stetho's network interceptor is added only when ServerTimeManager reports debug
                // mode.
                clientBuilder.addNetworkInterceptor(new StethoInterceptor());
            }
            // 60 * 1024 * 1024 = 62,914,560 bytes of disk cache in the HTTP cache directory.
            final long DEFAULT_CACHE_SIZE = 60 * 1024 * 1024;
            Cache cache = new Cache(CacheDirs.getHttpCacheDir(), DEFAULT_CACHE_SIZE);
            clientBuilder.cache(cache);
            clientBuilder.dispatcher(getDispatcher());

            //HTTP DNS查询
            clientBuilder.dns(dnsResolver);
            clientBuilder.eventListenerFactory(NetworkEventListener.createFactory());
            try {
                SSLSocketFactory sslSocketFactory = createSslSocketFactory();
                if (sslSocketFactory != null) {
                    clientBuilder.sslSocketFactory(sslSocketFactory);
                }
            } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
                // Certificate errors are only printed, and the client is then built without the
                // custom socket factory.
                e.printStackTrace();
            }
            client = clientBuilder.build();
        }

        return client;
    }

    /**
     * Creates the Dispatcher on first use; synchronized so getClient and getShortTimeoutClient end
     * up with the same instance.
     */
    public static synchronized Dispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new Dispatcher();
        }
        return dispatcher;
    }

    /**
     * Built once with 3-second connect, read and write timeouts and its own 1 MiB cache in the DNS
     * cache directory.
     */
    public static synchronized OkHttpClient getShortTimeoutClient() {
        if (shortTimeoutClient == null) {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.connectTimeout(3, TimeUnit.SECONDS);
            okHttpClientBuilder.readTimeout(3, TimeUnit.SECONDS);
            okHttpClientBuilder.writeTimeout(3, TimeUnit.SECONDS);
            okHttpClientBuilder.dispatcher(getDispatcher());
            // Rewrites each network response to Cache-Control max-age=600 (10 * 60 seconds), so
            // the cache can answer a repeat of the same lookup URL for ten minutes without a
            // network call.
            okHttpClientBuilder.addNetworkInterceptor(new Interceptor() {
                @NonNull
                @Override
                public Response intercept(@NonNull Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .header("Cache-Control", "max-age=" + 10 * 60)
                            .build();
                }
            })
                    .cache(new Cache(CacheDirs.getDnsCacheDir(), 1024 * 1024));
            shortTimeoutClient = okHttpClientBuilder.build();
        }
        return shortTimeoutClient;
    }
}
