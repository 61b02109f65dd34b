package com.galvonex.web.view;

/**
 * Told when a page starts a download, with the page that asked for it as referer.
 */
public interface WebDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                         long contentLength, String referer);
}
