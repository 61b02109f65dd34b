package com.galvonex.domain;

/**
 * The workbench's head case: its greeting text (shown between start and end, times as HHmm and
 * dates as yyyyMMdd) and background.
 */
public class HeadCaseBean {
    public Content content;
    public String targetBgImg;
    public boolean crossDay;
    public String highlightKey;
    public String soulUrl;
    public boolean customImg;
    public String bgUrl;

    public String getTargetBgImg() {
        return targetBgImg;
    }

    public boolean isCrossDay() {
        return crossDay;
    }

    public boolean isCustomImg() {
        return customImg;
    }

    @Override
    public String toString() {
        return "HeadCaseBean{content=" + (content == null ? null : content.content) + ", bg=" + targetBgImg + "}";
    }

    public static class Content {
        public String content;
        public String startDate;
        public String endDate;
        public String startTime;
        public String endTime;
    }
}
