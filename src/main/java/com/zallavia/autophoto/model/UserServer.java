/*
 * Login record that PrefUtils stores as JSON: a token and a name.
 */
package com.zallavia.autophoto.model;

public class UserServer {
    private String token;
    private String name;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }
}
