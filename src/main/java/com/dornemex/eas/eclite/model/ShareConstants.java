package com.dornemex.eas.eclite.model;

/**
 * What a share from a page or another app carries, by its "shareType".
 */
public class ShareConstants {

    public enum ShareTypes {
        TEXT("1"), IMAGE("2"), NEWS("3"), LIGHT_APP("4"), REDPACKET("5"), MINIPROGRAM("6"), CARD("7");

        private final String value;

        ShareTypes(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
