package com.dornemex.xuntong.lightapp.runtime.jsparams;

import java.util.List;

/**
 * What selectPhoto answers the page.
 */
public class SelectPhotosParams {
    /** The addresses of the uploaded photos. */
    public static class ResponseParams {
        private List<String> urls;

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }
    }
}
