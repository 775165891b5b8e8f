/*
 * Login result: the id is also the IM account, and the token is kept for later requests. The
 * identity code is a string, so "0" and "1" must be compared as strings.
 */
package com.ixrerio.doctor.bean;

/**
 * 登录返回
 */
public class LoginResponse {
    //用户ID（IM 账号）
    private String id;
    //登录令牌
    private String token;
    //身份 0 牙医 1 助理
    private String identity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
