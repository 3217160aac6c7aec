/*
 * Runs token logins on the IntentService worker thread and arms or cancels their repeating alarm.
 * A login intent with the alarm flag only arms AlarmManager with getAlarmIntent, whose intent
 * carries the flag false, so each firing comes back here and runs userLogin. userLogin sends the
 * store or supplier request by Constants.IS_SUPPLIER_LOGIN, saves a full answer through UserBiz,
 * and every outcome ends in postResult. Cancelling rebuilds the same PendingIntent so AlarmManager
 * can match it.
 */
package com.example.ecrbtb.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.LoginResponse;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.biz.UserBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Automatic login with the stored token (store or supplier, as the last login), answered by
 * LoginSuccessEvent on the main thread. With the alarm flag, the login is repeated every half hour
 * until startActionCancelAlarm.
 */
public class UserLoginService extends IntentService {
    private static final String ACTION_USER_LOGIN = "com.example.ecrbtb.service.action.USER_LOGIN";
    private static final String ACTION_CANCEL_ALARM = "com.example.ecrbtb.service.action.CANCEL_ALARM";
    private static final String EXTRA_IS_ALARM = "is_alarm";

    /**
     * Set in onCreate, which the platform runs before any onHandleIntent, so userLogin can rely on
     * it.
     */
    private UserBiz mUserBiz;

    public UserLoginService() {
        super("UserLoginService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUserBiz = UserBiz.getInstance(this);
    }

    /**
     * @param isAlarm false: log in now; true: repeat the login every half hour from now on
     */
    public static void startActionUserLogin(Context context, boolean isAlarm) {
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_USER_LOGIN);
        intent.putExtra(EXTRA_IS_ALARM, isAlarm);
        context.startService(intent);
    }

    public static void startActionCancelAlarm(Context context) {
        Intent intent = new Intent(context, UserLoginService.class);
        intent.setAction(ACTION_CANCEL_ALARM);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_USER_LOGIN.equals(intent.getAction())) {
            if (intent.getBooleanExtra(EXTRA_IS_ALARM, false)) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // No login happens now: at elapsedRealtime 600000 ms the first fires at 2400000
                // ms, then every 1800000 ms. ELAPSED_REALTIME does not wake a sleeping device, and
                // arming again with an equal PendingIntent replaces the earlier alarm instead of
                // adding one.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
                        AlarmManager.INTERVAL_HALF_HOUR, getAlarmIntent());
            } else {
                userLogin();
            }
        } else if (ACTION_CANCEL_ALARM.equals(intent.getAction())) {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(getAlarmIntent());
        }
    }

    /** The login the alarm starts. */
    private PendingIntent getAlarmIntent() {
        Intent intent = new Intent(this, UserLoginService.class);
        intent.setAction(ACTION_USER_LOGIN);
        // False, so each firing runs userLogin instead of arming the alarm again;
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent.
        intent.putExtra(EXTRA_IS_ALARM, false);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void userLogin() {
        String token = mUserBiz.getToken();
        // Without a stored token a failure is posted and no request is sent.
        if (TextUtils.isEmpty(token)) {
            postResult(false);
            return;
        }
        if (Constants.IS_SUPPLIER_LOGIN) {
            mUserBiz.requstSupplierTokenLogin(token, new MyResponseListener<LoginResponse<Supplier>>() {
                @Override
                public void onResponse(LoginResponse<Supplier> response) {
                    // Only an answer with both role and manager counts, and it is saved before the
                    // event, so subscribers already find the new login in UserBiz; null answers
                    // and onError post false.
                    boolean success = response != null && response.role != null && response.manager != null;
                    if (success) {
                        mUserBiz.supplierLoginSuccess(response);
                    }
                    postResult(success);
                }

                @Override
                public void onError(String error) {
                    postResult(false);
                }
            });
        } else {
            mUserBiz.requstStoreTokenLogin(token, new MyResponseListener<LoginResponse<Store>>() {
                @Override
                public void onResponse(LoginResponse<Store> response) {
                    // Same rule as the supplier branch, saved with storeLoginSuccess.
                    boolean success = response != null && response.role != null && response.manager != null;
                    if (success) {
                        mUserBiz.storeLoginSuccess(response);
                    }
                    postResult(success);
                }

                @Override
                public void onError(String error) {
                    postResult(false);
                }
            });
        }
    }

    private void postResult(final boolean isSuccess) {
        // The event reaches EventBus on the main thread, whatever thread called the listener.
        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new LoginSuccessEvent(isSuccess));
            }
        });
    }
}
