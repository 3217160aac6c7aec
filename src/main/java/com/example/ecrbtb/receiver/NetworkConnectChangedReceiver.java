package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.NetStateUtils;

/**
 * Registered by the home screens for wifi and connectivity changes: when the network comes back
 * while logged in, the login is renewed with the stored token.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private boolean isConnected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetStateUtils.isNetworkConnected(context);
        // The sticky broadcast delivered at registration only records the current state.
        if (!isInitialStickyBroadcast() && connected && !isConnected && UserBiz.getInstance(context).isLogin()) {
            UserLoginService.startActionUserLogin(context, false);
        }
        isConnected = connected;
    }
}
