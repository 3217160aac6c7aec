/*
 * Handles JPush broadcasts. The extras of every intent are logged, and received notifications are
 * logged field by field. An opened notification has its JSON extra parsed into a MessageInfo that
 * chooses which screen to open: orders and retreats go to a detail screen picked by the receiver
 * flag, and other messages go to a message detail screen. Missing or unparseable extras restart
 * the supplier or store main screen, depending on the global login mode.
 */
package com.example.ecrbtb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.MessageInfoActivity;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.order_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.order_retreat.bean.Retreat;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BTBJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-BTB";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception raised during handling, such as one from a missing extras bundle, is
        // caught and discarded, and nothing further is done for that broadcast.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[BTBJPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[BTBJPushReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 接收到推送下来的通知");
                // The notification ID is stored as an int, so it is read with getInt rather than
                // getString.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[BTBJPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                receivingNotification(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 用户点击打开了通知");
                openNotification(context, bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[BTBJPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(
                        TAG, "[BTBJPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[BTBJPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 收到了通知
     */
    private void receivingNotification(Context context, Bundle bundle) {
        // Only logs the title, alert text and raw extra JSON; nothing is displayed or stored here.
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Logger.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.ALERT");
        Logger.d(TAG, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Logger.d(TAG, "extras : " + extras);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds a multi-line dump of every extra. Each key is read with the getter matching its
        // stored type, because NOTIFICATION_ID is an int, CONNECTION_CHANGE is a boolean and all
        // other keys are treated as strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent EXTRA adds nothing to the dump and only logs an info line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    // Each top-level JSON key gets its own line: EXTRA {"a":"1"} appends
                    // "key:cn.jpush.android.EXTRA, value: [a - 1]". Malformed JSON appends nothing
                    // for this key and logs an error.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Gson gson = new Gson();
        // Gson maps the extra JSON onto MessageInfo; a null extra string gives null data and leads
        // to the main-screen branch below.
        MessageInfo data = gson.fromJson(extras, MessageInfo.class);
        Intent mIntent = null;
        if (data != null) {
            if (!StringUtils.isEmpty(data.RelateType)) {
                // RelateType picks the kind of item and ReceiverFlag picks the screen. For
                // "order", flag 1 opens the order_list detail and flag 2 the saleorder_list
                // detail, both receiving the order number under "oder_data". Any other flag leaves
                // mIntent null.
                if (data.RelateType.equals("order")) {
                    Order order = new Order();
                    order.OddNumber = data.RelateContent;
                    switch (data.ReceiverFlag) {
                        case 1:
                            mIntent = new Intent(context, OrderDetailActivity.class);
                            mIntent.putExtra("oder_data", order);
                            break;
                        case 2:
                            mIntent = new Intent(context, com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity.class);
                            mIntent.putExtra("oder_data", order);
                            break;
                    }
                } else if (data.RelateType.equals("retreat")) {
                    Retreat retreat = new Retreat();
                    retreat.OddNumber = data.RelateContent;
                    switch (data.ReceiverFlag) {
                        case 1:
                            mIntent = new Intent(context, RetreatDetailActivity.class);
                            mIntent.putExtra("retreat_data", retreat);
                            break;
                        case 2:
                            mIntent = new Intent(context, SupplierRetreatDetailActivity.class);
                            mIntent.putExtra("retreat_data", retreat);
                            break;
                    }
                }
            }
            // Covers every case that chose no detail screen, including an empty RelateType or an
            // unrecognized type or flag, and shows the whole message instead.
            if (mIntent == null) {
                mIntent = new Intent(context, MessageInfoActivity.class);
                mIntent.putExtra("message_data", data);
            }
            // NEW_TASK is required because the activity is started from a receiver's context
            // rather than from an activity.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // Without parsed data, the main screen for the current login mode opens with all
            // notification extras. CLEAR_TASK together with NEW_TASK discards the existing task,
            // so that screen becomes its only activity.
            mIntent = Constants.IS_SUPPLIER_LOGIN ? new Intent(context, SupplierMainActivity.class) : new Intent(context, MainActivity.class);
            mIntent.putExtras(bundle);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(mIntent);

    }

}
