package com.galvonex.web.miniapp.data;

/**
 * The server's answer to a mini app's update check: the newest package's pid, the SHA-1 (lower-case
 * hex) of its bytes, and where to download it.
 */
public class MiniAppRemoteData {
    private String pid;
    private String auth;
    private String url;

    public String getPid() {
        return pid;
    }

    public String getAuth() {
        return auth;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "MiniAppRemoteData{pid=" + pid + ", auth=" + auth + ", url=" + url + "}";
    }
}
