package com.example.ecrbtb.event;

/**
 * A new account was registered: the login screen fills it in.
 */
public class RegisterSuccessEvent {
    public String mobilePhone;
    public String password;

    public RegisterSuccessEvent(String mobilePhone, String password) {
        this.mobilePhone = mobilePhone;
        this.password = password;
    }
}
