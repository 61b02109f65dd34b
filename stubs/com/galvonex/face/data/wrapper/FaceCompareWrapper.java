package com.galvonex.face.data.wrapper;

import java.io.Serializable;

/**
 * Stand-in for the face SDK's comparison result (the face module and its camera can't be had
 * here): whether the user's identity check passed and the face matched, with the token that the
 * clock-in carries.
 */
public class FaceCompareWrapper implements Serializable {
    public Data data;
    public boolean compareSuccess;
    private boolean authPassed;

    public boolean isAuthPassed() {
        return authPassed;
    }

    public static class Data implements Serializable {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
