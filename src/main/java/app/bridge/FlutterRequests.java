package app.bridge;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The Flutter side's request API: a request sent through the app's network (type 1 a form GET,
 * subType 1 a form POST, else a JSON POST), a file downloaded into a path, and a request cancelled;
 * Channel tells the Flutter side a download's progress.
 */
public class FlutterRequests {

    public interface Reply<T> {
        void send(T value);
    }

    public interface RequestHandler {
        void sendRequest2(Request request, Reply<Response> callback);

        void downloadFile(DownloadRequest request, Reply<Response> callback);

        Boolean isRequestCancelled(String requestId);
    }

    public static class Request {
        private final Map<String, Object> fields;

        public Request(Map<String, Object> fields) {
            this.fields = fields;
        }

        public String getRequestId() {
            return (String) fields.get("requestId");
        }

        public String getUrl() {
            return (String) fields.get("url");
        }

        public Long getType() {
            return PigeonChannels.toLong(fields.get("type"));
        }

        public Long getSubType() {
            return PigeonChannels.toLong(fields.get("subType"));
        }

        public Object getParams() {
            return fields.get("params");
        }

        public Object getHeader() {
            return fields.get("header");
        }
    }

    public static class DownloadRequest {
        private final Map<String, Object> fields;

        public DownloadRequest(Map<String, Object> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public Request getRequest() {
            Object request = fields.get("request");
            return request == null ? null : new Request((Map<String, Object>) request);
        }

        public String getTargetPath() {
            return (String) fields.get("targetPath");
        }
    }

    /** The answer: success, else an error code and message; data the body or the file's path. */
    public static class Response extends LinkedHashMap<String, Object> {
        public Boolean getSuccess() {
            return (Boolean) get("success");
        }

        public void setSuccess(Boolean value) {
            put("success", value);
        }

        public Long getCode() {
            return (Long) get("code");
        }

        public void setCode(Long value) {
            put("code", value);
        }

        public String getMessage() {
            return (String) get("message");
        }

        public void setMessage(String value) {
            put("message", value);
        }

        public String getData() {
            return (String) get("data");
        }

        public void setData(String value) {
            put("data", value);
        }
    }

    public static class Channel {
        private final BinaryMessenger messenger;

        public Channel(BinaryMessenger messenger) {
            this.messenger = messenger;
        }

        /** Progress is a fraction, 0 to 1. */
        public void onDownloadProgress(String requestId, Float progress, Reply<Void> callback) {
            messenger.send("FlutterRequests.onDownloadProgress", Arrays.asList(requestId, progress), reply -> callback.send(null));
        }
    }
}
