/*
 * Sends broadcasts shaped like JPush notifications to the app and checks which screen each tapped
 * one starts. push builds the broadcast, lets the looper run and takes the activity it started.
 * message builds the JSON extra whose RelateType, RelateContent and ReceiverFlag choose the
 * target. The tests log in first, since the targets and the home screen depend on who is logged
 * in.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.MessageInfoActivity;
import com.example.ecrbtb.mvp.order_list.OrderDetailActivity;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

/** J7: a push broadcast in the JPush form, handled by BTBJPushReceiver, opens its screen when tapped. */
public class PushTest extends AppTest {

    /**
     * Returns the next activity intent Robolectric recorded, or null when the broadcast started
     * none. getNextStartedActivity removes the intent from the queue, so each call sees only what
     * its own broadcast caused. A null extra sends the broadcast with no message at all.
     */
    private Intent push(String action, String extra) {
        Intent intent = new Intent(action);
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        if (extra != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app().sendBroadcast(intent);
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String message(String type, String content, int receiver) {
        return "{\"Id\":9,\"Title\":\"订单已发货\",\"Content\":\"已发货\",\"RelateType\":\"" + type + "\",\"RelateContent\":\""
                + content + "\",\"ReceiverFlag\":" + receiver + "}";
    }

    @Test
    public void tappedPushOpensTheOrderItNames() throws Exception {
        login(1, "store01", "123456");
        assertFalse(JPushInterface.isPushStopped(app())); // a login turns push on
        // A received notification that is never tapped must start nothing, so only the opened
        // broadcast below leads anywhere.
        assertNull(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", message("order", "SO202612010002", 1)));
        Intent open = push("cn.jpush.android.intent.NOTIFICATION_OPENED", message("order", "SO202612010002", 1));
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("SO202612010002", ((Order) open.getParcelableExtra("oder_data")).OddNumber);
        Activity detail = launch(OrderDetailActivity.class, open);
        waitUntil("the order's detail", () -> texts(detail).contains("SO202612010002"));
    }

    @Test
    public void pushTargets() throws Exception {
        // The same order or return number opens a different screen for ReceiverFlag 1, 2 and 3,
        // and the notice type with flag 1 opens the message list.
        Object[][] cases = {
                {message("order", "SO202612010002", 2), com.example.ecrbtb.mvp.saleorder_list.OrderDetailActivity.class},
                {message("retreat", "RT202612050001", 1), RetreatDetailActivity.class},
                {message("retreat", "RT202612050001", 2), SupplierRetreatDetailActivity.class},
                {message("order", "SO202612010002", 3), MessageInfoActivity.class},
                {message("notice", "", 1), MessageInfoActivity.class}};
        for (Object[] c : cases) {
            Intent open = push("cn.jpush.android.intent.NOTIFICATION_OPENED", (String) c[0]);
            assertEquals((String) c[0], ((Class<?>) c[1]).getName(), open.getComponent().getClassName());
            // Exactly FLAG_ACTIVITY_NEW_TASK is expected, since Android requires it to start an
            // activity from a receiver's context rather than from an activity.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags());
        }
        // no message in the push: the home of the one logged in, as the only screen
        Intent home = push("cn.jpush.android.intent.NOTIFICATION_OPENED", null);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // Logging in as the supplier (flag 2) switches the target of the empty push to the
        // supplier home.
        login(2, "supplier01", "123456");
        assertEquals(SupplierMainActivity.class.getName(),
                push("cn.jpush.android.intent.NOTIFICATION_OPENED", null).getComponent().getClassName());
    }
}
