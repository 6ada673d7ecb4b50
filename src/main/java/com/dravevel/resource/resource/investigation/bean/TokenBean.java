/*
 * Holder for an access token with its exp value and a refresh token, each in its own static nested
 * bean; all parts are read-only through getters.
 */
package com.dravevel.resource.resource.investigation.bean;

public class TokenBean {
    private AccessTokenBean accessToken;
    private RefreshTokenBean refreshToken;

    public AccessTokenBean getAccessToken() {
        return accessToken;
    }

    public RefreshTokenBean getRefreshToken() {
        return refreshToken;
    }

    public static class AccessTokenBean {
        private String token;
        /**
         * exp is a primitive long, so it reads as 0 when never assigned.
         */
        private long exp;

        public String getToken() {
            return token;
        }

        public long getExp() {
            return exp;
        }
    }

    public static class RefreshTokenBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
