/*
 * Logged-in user's uid and token; Serializable, so SharedPreferencesUtil.setObject can store it as
 * a Base64 string.
 */
package com.data.datasdk.modle;

import java.io.Serializable;

/**
 * 登录用户（存入SharedPreferences）
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uid;
    private String token;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
