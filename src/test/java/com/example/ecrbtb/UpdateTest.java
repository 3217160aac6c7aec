/*
 * Robolectric tests drive the app's update download, version checks and splash start steps against
 * the fake `server`, whose "Version" record decides what update is offered. The main looper and
 * started services are run by hand, because Robolectric runs neither on its own. Each check is
 * made only after its looper or service step has run. The download's progress is read from
 * notification id 100, which the tests expect to disappear when a download ends or is stopped. The
 * start-step tests advance the looper clock to check the splash's 15 s time-outs.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.WelcomeActivity;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.service.UpdateService;
import com.example.ecrbtb.service.UserLoginService;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J6 update download, and the version rules and start steps (order, time-outs) it rests on. */
public class UpdateTest extends AppTest {
    /**
     * 300 * 1024 = 307200; the installer's file must read back at exactly this length, and the
     * held download answers a string of this many chars.
     */
    private static final int APK_SIZE = 300 * 1024;

    /**
     * Makes the server offer version `code` / `name` and serve a zero-filled file of APK_SIZE
     * bytes as the download.
     */
    private void offerVersion(int code, String name) {
        JsonObject version = server.db.getAsJsonObject("Version");
        version.addProperty("versionCode", code);
        version.addProperty("versionName", name);
        version.addProperty("releaseNote", "修复已知问题");
        server.putFile("/download/ecrbtb.apk", new byte[APK_SIZE]);
    }

    /**
     * Takes started-activity intents off the queue until one has `action`, so skipped intents are
     * lost to later checks; gives null once the queue is empty.
     */
    private static Intent nextStarted(String action) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null && !action.equals(intent.getAction())) {
        }
        return intent;
    }

    /** Runs the main looper one message at a time (only what is due), noting the download notification's text. */
    private static List<String> runNotingNotification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> seen = new ArrayList<>();
        Duration next;
        // A zero time means nothing is scheduled; a task due later than now also ends the loop, so
        // the clock is never moved forward.
        while (!(next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()).isZero()
                && next.toMillis() <= SystemClock.uptimeMillis()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // Checked after every task, so each progress text is caught; once the notification is
            // cancelled nothing more is added.
            Notification n = shadowOf(nm).getNotification(100);
            if (n != null) {
                // Inflates the notification's RemoteViews to read the shown percentage.
                seen.add(((TextView) n.contentView.apply(app(), null).findViewById(R.id.tv_progress)).getText().toString());
            }
        }
        return seen;
    }

    @Test
    public void newVersionFromTheStartDownloadsWithProgressAndOffersTheInstall() throws Exception {
        offerVersion(2, "1.1.0");
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitUntil("the update dialog", () -> texts(latestDialog()).contains("发现新版本V1.1.0"));
        SettingsTest.inLatestDialog("立即更新").performClick();
        // Runs the click's posted work so the service start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app()).getNextStartedService();
        // Skips services started earlier during launch until the UpdateService intent turns up.
        while (!UpdateService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app()).getNextStartedService();
        }
        // Robolectric records service starts without running them, so the service is built and
        // started here.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        // The private download thread is reached by reflection so the test can wait (up to 10 s)
        // for it to finish.
        Field thread = UpdateService.class.getDeclaredField("downloadThread");
        thread.setAccessible(true);
        ((Thread) thread.get(service)).join(10000);

        // Progress updates were posted to the main looper while the thread ran; they are replayed
        // here in order.
        List<String> notified = runNotingNotification();
        assertEquals("0%", notified.get(0));
        assertTrue(notified.toString(), notified.size() > 10 && notified.get(notified.size() - 1).equals("100%"));
        // A finished download cancels its notification.
        assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100));
        Intent install = nextStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer, another app, reads the download through a granted content:// address
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the granted address leads to the whole file.
        try (java.io.InputStream apk = app().getContentResolver().openInputStream(install.getData())) {
            assertEquals(APK_SIZE, com.google.common.io.ByteStreams.exhaust(apk));
        }

        // a download under way (the server holds it) stops when its notification is tapped
        CountDownLatch tapped = new CountDownLatch(1);
        // The handler blocks until the latch opens (or 10 s pass), keeping the download under way;
        // it answers the full body only if released in time.
        server.on("/download/held.apk", form -> tapped.await(10, TimeUnit.SECONDS) ? new String(new char[APK_SIZE]) : "");
        // Cleared so the next started service is this download's own start.
        shadowOf(app()).clearStartedServices();
        UpdateService.startDownloadUpdateService(app(), "http://www.mall.example/download/held.apk");
        UpdateService held = Robolectric.buildService(UpdateService.class).create().get();
        held.onStartCommand(shadowOf(app()).getNextStartedService(), 0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the download's notification", () -> shadowOf(nm).getNotification(100) != null);
        // The tap fires the notification's intent, which issues another start of the service; it
        // is delivered by hand below with start id 2.
        shadowOf(nm).getNotification(100).contentView.apply(app(), null).findViewById(R.id.notify_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        held.onStartCommand(shadowOf(app()).getNextStartedService(), 0, 2);
        // The server is released only after the stop request has been delivered, so the stop
        // reaches a download still in progress.
        tapped.countDown();
        ((Thread) thread.get(held)).join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(100));
        assertNull(nextStarted(Intent.ACTION_VIEW));
    }

    private static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog shown, an empty view lets `waitUntil` keep polling instead of failing on
        // null.
        return dialog == null ? new View(app()) : dialog.getWindow().getDecorView();
    }

    @Test
    public void versionRules() throws Exception {
        // an ignored version is not offered again at the start
        offerVersion(2, "1.1.0");
        WelcomeActivity first = launch(WelcomeActivity.class);
        waitUntil("the update dialog", () -> texts(latestDialog()).contains("发现新版本V1.1.0"));
        SettingsTest.clickInLatestDialog("忽略更新");
        waitUntil("the login screen", () -> shadowOf(first).peekNextStartedActivity() != null);
        // Ignoring stores the version name under "ignored_version" in "b2b_preference".
        assertEquals("1.1.0", app().getSharedPreferences("b2b_preference", Context.MODE_PRIVATE).getString("ignored_version", ""));
        // If the second launch shows no dialog, this count stays the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        WelcomeActivity second = launch(WelcomeActivity.class);
        waitUntil("the login screen", () -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // the update service's check compares dotted version names with this build's 1.0.0
        login(1, "store01", "123456");
        SettingActivity settings = launch(SettingActivity.class);
        TextView label = (TextView) settings.findViewById(R.id.tv_app_version);
        String[][] cases = {{"1.0.10", "发现新版本V1.0.10"}, {"0.9.12", "已是最新版本"}, {"1.0", "已是最新版本"},
                {"1.1", "发现新版本V1.1"}, {"1.0.0.1", "发现新版本V1.0.0.1"}};
        for (String[] c : cases) {
            server.db.getAsJsonObject("Version").addProperty("versionName", c[0]);
            // Cleared so a label left by the previous case cannot pass this one.
            label.setText("");
            UpdateService.startCheckUpdateService(settings);
            int before = server.callCount("/API/CheckUpdate_ECP");
            waitForCalls("/API/CheckUpdate_ECP", before + 1);
            assertEquals(c[0], c[1], label.getText().toString());
        }
    }

    /**
     * Runs the app (the looper and the services it starts, but the one left out) until the splash
     * shows this text. The step began during the launch, which lets up to ~2.5 s of the looper's
     * clock pass: its 15 s wait is checked as "still waiting 10 s later, moved on 5 s after that".
     */
    private static void runUntilShown(TextView progress, String text, Class<?> leftOut) throws Exception {
        // A real-time limit of 10 s; the 20 ms sleeps give background threads time to answer.
        long end = System.currentTimeMillis() + 10000;
        while (!text.contentEquals(progress.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                // The left-out service's intent is taken off the queue but never run, so its step
                // never answers.
                if (!leftOut.getName().equals(service.getComponent().getClassName())) {
                    runService(service);
                }
            }
        }
        assertEquals(text, progress.getText().toString());
    }

    @Test
    public void entityStepTimesOut() throws Exception {
        // a step whose service does not answer moves on after 15 s: operating entity, then login screen
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        TextView progress = (TextView) welcome.findViewById(R.id.tv_progress);
        runUntilShown(progress, "初始化运营主体……", GetCoreConfigService.class);
        // 10 s of looper time with no activity started shows the step is still waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        next(welcome, LoginActivity.class);
        // No domain call was made, since the config service never ran.
        assertEquals(0, server.callCount("vast.core.domain.getproprietordomain"));
    }

    @Test
    public void autoLoginStepTimesOutAndAStaleTokenLogsOut() throws Exception {
        // auto login that does not answer: the stored role decides after 15 s
        login(2, "supplier01", "123456");
        WelcomeActivity supplier = launch(WelcomeActivity.class);
        TextView progress = (TextView) supplier.findViewById(R.id.tv_progress);
        runUntilShown(progress, "自动登录……", UserLoginService.class);
        // The same 10 s + 5 s split as the entity step; after it the stored supplier role picks
        // SupplierMainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertNull(shadowOf(supplier).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(SupplierMainActivity.class.getName(), shadowOf(supplier).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.callCount("vast.supplier.token.login"));

        // with the services running: update check before token login; a token the server no
        // longer knows sends the user to the login screen, logged out
        server.table("Session").remove(server.table("Session").size() - 1);
        WelcomeActivity again = launch(WelcomeActivity.class);
        waitUntil("the start", () -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The last two server calls must be the version check followed by the token login.
        assertTrue(server.calls.toString(), server.calls.get(server.calls.size() - 1).startsWith("vast.supplier.token.login")
                && server.calls.get(server.calls.size() - 2).startsWith("vast.app.version.latest"));
        assertFalse(UserBiz.getInstance(app()).isLogin());
    }
}
