package com.example.ecrbtb.event;

/**
 * The automatic login with the stored token answered.
 */
public class LoginSuccessEvent {
    public boolean isSuccess;

    public LoginSuccessEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
