package com.example.ecrbtb.event;

/**
 * The user logged in or out.
 */
public class LoginStatusEvent {
    public boolean isLogin;

    public LoginStatusEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
