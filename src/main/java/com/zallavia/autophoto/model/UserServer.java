package com.zallavia.autophoto.model;

public class UserServer {
    private String token;
    private String name;
    private String avatar;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
