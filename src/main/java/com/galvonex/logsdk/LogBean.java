/*
 * Mirrors the log-tag JSON for Gson: a list of groups under "tag", each with a group name and a
 * "tagConfig" list whose entries carry a "key". Any list the JSON lacks stays null.
 */
package com.galvonex.logsdk;

import java.util.List;

/**
 * The log-tag config: groups of tags, each with its tag keys.
 */
public class LogBean {

    private List<TagBean> tag;

    public List<TagBean> getTag() {
        return tag;
    }

    public static class TagBean {
        private String group;
        private List<TagConfigBean> tagConfig;

        public String getGroup() {
            return group;
        }

        public List<TagConfigBean> getTagConfig() {
            return tagConfig;
        }

        public static class TagConfigBean {
            private String key;

            public String getKey() {
                return key;
            }
        }
    }
}
