/*
 * Drives the settings screen and the account screens it opens, checking both what each screen
 * shows and what the server side and UserBiz recorded. Each test logs in first (flag 1 with
 * store01, flag 2 with supplier01), launches SettingActivity and reaches further screens through
 * open, which taps a row and takes the activity that tap started. The dialog helpers search the
 * decor view of the last dialog shown for a TextView with exactly the given text, so dialog
 * buttons are tapped by their label. mSupplierEvent is filled by the EventBus subscriber only
 * after the supplier test registers this instance, and is read after the save.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.UpdateSupplierEvent;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.AboutActivity;
import com.example.ecrbtb.mvp.merchant.ChangePayPassActivity;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.StoreChangePassActivity;
import com.example.ecrbtb.mvp.merchant.StoreSettingActivity;
import com.example.ecrbtb.mvp.merchant.SupplierChangePassActivity;
import com.example.ecrbtb.mvp.merchant.SupplierSettingActivity;

import cn.jpush.android.api.JPushInterface;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J5: the settings screen (push, cache, update check, log out) and the account screens it opens. */
public class SettingsTest extends AppTest {
    /**
     * Last UpdateSupplierEvent handed to onSupplierSaved; it stays null until
     * supplierAccountScreens registers this instance on the default bus and saves.
     */
    private UpdateSupplierEvent mSupplierEvent;

    /** A row or button of the screen, as a tap reaches it (rows call settingOnClick from the layout). */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Running the looper right after the tap lets work the click posted (toasts, dialogs,
        // started activities, replies) happen before the caller's next assertion.
        idle();
    }

    /**
     * Sets the text directly with no key events, so only listeners watching the text see the
     * change; nothing is submitted until a button is tapped.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The view showing this text in the dialog shown last. */
    static View inLatestDialog(String text) {
        // Only the most recent dialog is searched, so an older dialog still open is ignored; on
        // failure the message lists the texts of that dialog's window to show what was there
        // instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + texts(dialog.getWindow().getDecorView()), button);
        return button;
    }

    /**
     * Same lookup as inLatestDialog, followed by a tap and a looper turn, as click does for screen
     * rows.
     */
    static void clickInLatestDialog(String text) {
        inLatestDialog(text).performClick();
        idle();
    }

    /**
     * Depth-first search, children in index order, so the first matching TextView in that order
     * wins; the whole text must be equal, so a label that only contains the text does not match,
     * and null comes back when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so for a leaf view the loop runs zero
        // times and the method falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The settings screen stays open while the returned screen is used, so each later call can tap
     * another row on the same SettingActivity instance.
     */
    private <T extends Activity> T open(SettingActivity settings, int row, Class<T> screen) throws Exception {
        click(settings, row);
        return next(settings, screen);
    }

    @Test
    public void pushCacheUpdateCheckAndLogOut() throws Exception {
        login(1, "store01", "123456");
        SettingActivity settings = launch(SettingActivity.class);
        CheckBox push = (CheckBox) settings.findViewById(R.id.cb_message_push);
        // Each tap flips the checkbox: the first turns push off and the second back on, so the
        // toast text and JPush's stopped state are checked after each tap and the test ends with
        // push running.
        push.performClick();
        assertEquals("您已关闭消息推送功能", ShadowToast.getTextOfLatestToast());
        assertTrue(JPushInterface.isPushStopped(app()));
        push.performClick();
        assertEquals("您已打开消息推送功能", ShadowToast.getTextOfLatestToast());
        assertFalse(JPushInterface.isPushStopped(app()));

        // A 4096-byte file in the cache dir gives the clear-cache row something to remove; the
        // test then checks the file itself is gone, not only the size label.
        File cached = new File(app().getCacheDir(), "page.html");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        click(settings, R.id.layout_clear_cache);
        assertFalse(cached.exists());
        assertEquals("已清理", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());

        click(settings, R.id.layout_update_app);
        // The update check replies asynchronously; waiting for the first version call lets the
        // reply land before the version label is read.
        waitForCalls("vast.app.version.latest", 1);
        assertEquals("已是最新版本", ((TextView) settings.findViewById(R.id.tv_app_version)).getText().toString());

        click(settings, R.id.btn_exit_login);
        // Log out asks for confirmation first; after the confirm tap, passTime(500) moves the
        // clock so the delayed work runs before the started LoginActivity and the finishing
        // settings screen are checked.
        clickInLatestDialog("确定");
        passTime(500);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        UserBiz user = UserBiz.getInstance(app());
        assertFalse(user.isLogin());
        assertEquals(0, user.getStoreId());
        // After log out the Store and Manager tables must not exist at all, and the stored store
        // id is back to 0.
        assertFalse(user.tableIsExist(Store.class.getSimpleName()));
        assertFalse(user.tableIsExist("Manager"));

        // a supplier's log out leaves the web pages without its login ticket
        login(2, "supplier01", "123456");
        // Before log out the cookie for the base URL carries the supplier token key; afterwards
        // getCookie returns null, meaning no cookie at all is left for that URL.
        assertTrue(CookieManager.getInstance().getCookie(Constants.BASE_URL).contains(Constants.SUPPLIER_TOKEN_KEY));
        SettingActivity supplier = launch(SettingActivity.class);
        click(supplier, R.id.btn_exit_login);
        clickInLatestDialog("确定");
        passTime(500);
        assertNull(CookieManager.getInstance().getCookie(Constants.BASE_URL));
    }

    @Test
    public void storeAccountScreens() throws Exception {
        login(1, "store01", "123456");
        SettingActivity settings = launch(SettingActivity.class);
        StoreSettingActivity account = open(settings, R.id.layout_account_setting, StoreSettingActivity.class);
        assertEquals("阳光便利店", ((EditText) account.findViewById(R.id.et_setting_name)).getText().toString());
        type(account, R.id.et_setting_name, "阳光超市");
        type(account, R.id.et_setting_tel, "0571-88889999");
        click(account, R.id.btn_setting_save);
        // The save is checked in three places once the edit call is seen: the screen finishes, the
        // server's Store row 1 holds both new fields, and UserBiz's local copy of store 1 has the
        // new name.
        waitForCalls("vast.store.shop.edit", 1);
        assertTrue(account.isFinishing());
        assertEquals("阳光超市", server.row("Store", "Id", 1).get("Name").getAsString());
        assertEquals("0571-88889999", server.row("Store", "Id", 1).get("Tel").getAsString());
        assertEquals("阳光超市", UserBiz.getInstance(app()).getStoreById(1).Name);

        StoreChangePassActivity pass = open(settings, R.id.layout_change_pass, StoreChangePassActivity.class);
        // The store's password screen hides the login password field; the pay password screen
        // below is the one that uses it.
        assertEquals(View.GONE, pass.findViewById(R.id.et_login_pass).getVisibility());
        type(pass, R.id.et_old_pass, "bad");
        type(pass, R.id.et_new_pass, "654321");
        type(pass, R.id.et_confirm_pass, "654320");
        click(pass, R.id.btn_commit_pass);
        // The confirm differs from the new password in its last digit, so the screen refuses
        // locally with a toast; no changepassword call is made, which is why the first call
        // counted below comes after the confirm is corrected.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(pass, R.id.et_confirm_pass, "654321");
        click(pass, R.id.btn_commit_pass);
        waitForCalls("vast.store.manager.changepassword", 1);
        // The wrong old password still reaches the server, which refuses it; the counts passed to
        // waitForCalls are running totals, so the retry waits for call 2.
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        type(pass, R.id.et_old_pass, "123456");
        click(pass, R.id.btn_commit_pass);
        waitForCalls("vast.store.manager.changepassword", 2);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", server.row("Manager", "UserName", "store01").get("Password").getAsString());
        // After the change the server's Manager row holds the new password, and the token kept by
        // UserBiz still resolves to store01, so the session survives a password change.
        assertEquals("store01", server.managerOf(UserBiz.getInstance(app()).getToken()).get("UserName").getAsString());

        ChangePayPassActivity payPass = open(settings, R.id.layout_change_paypass, ChangePayPassActivity.class);
        // The login password typed is the one just set above; the first old pay password is
        // refused by the server, and the retry uses that same login password as the old pay
        // password, which the server accepts.
        type(payPass, R.id.et_login_pass, "654321");
        type(payPass, R.id.et_old_pass, "000000");
        type(payPass, R.id.et_new_pass, "112233");
        type(payPass, R.id.et_confirm_pass, "112233");
        click(payPass, R.id.btn_commit_pass);
        waitForCalls("vast.store.shop.updpaypwd", 1);
        assertEquals("原支付密码不正确", ShadowToast.getTextOfLatestToast());
        type(payPass, R.id.et_old_pass, "654321");
        click(payPass, R.id.btn_commit_pass);
        waitForCalls("vast.store.shop.updpaypwd", 2);
        assertTrue(payPass.isFinishing());
        assertEquals("112233", server.row("Store", "Id", 1).get("PayPassword").getAsString());

        AboutActivity about = open(settings, R.id.layout_about_app, AboutActivity.class);
        // The about screen must show the version text somewhere among its views.
        assertTrue(texts(about).contains("V1.0.0"));
    }

    @Subscribe
    public void onSupplierSaved(UpdateSupplierEvent event) {
        // Runs only while this test instance is registered on the default bus; keeps the last
        // event so the test can read the supplier it carried.
        mSupplierEvent = event;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's graphics: pictures decode for real
    public void supplierAccountScreens() throws Exception {
        login(2, "supplier01", "123456");
        SettingActivity settings = launch(SettingActivity.class);
        // For a supplier the pay password row is hidden on the settings screen itself.
        assertEquals(View.GONE, settings.findViewById(R.id.layout_paypass).getVisibility());
        SupplierSettingActivity account = open(settings, R.id.layout_account_setting, SupplierSettingActivity.class);
        assertTrue(texts(account).contains("优选食品供应商"));
        // A real 32x32 PNG in the cache dir is later handed back as the picker's choice; the
        // native graphics mode on this test lets it be decoded.
        File logo = new File(app().getCacheDir(), "logo.png");
        FileOutputStream png = new FileOutputStream(logo);
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        // Both permissions are granted before the tap so that the logo row can go on to start the
        // picker for a result.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(account, R.id.layout_setting_logo);
        Intent picker = shadowOf(account).getNextStartedActivityForResult().intent;
        // The reply carries the chosen paths in the select_result string list extra, here a single
        // path.
        shadowOf(account).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(logo.getPath()))));
        type(account, R.id.et_setting_address, "杭州市滨江区江南大道8号");
        type(account, R.id.et_setting_intro, "饮料批发");
        // Registered just before saving so onSupplierSaved receives the event posted by the save.
        EventBus.getDefault().register(this);
        click(account, R.id.btn_setting_save);
        waitForCalls("vast.supplier.supplier.edit", 1);
        assertTrue(account.isFinishing());
        assertEquals("饮料批发", server.row("Supplier", "Id", 1).get("Intro").getAsString());
        // The server records the uploaded logo under its own name, not the local file name.
        assertEquals("upload/1.jpg", server.row("Supplier", "Id", 1).get("Logo").getAsString());
        // The posted event carries the address typed above, and UserBiz's local supplier 1 has the
        // new introduction.
        assertEquals("杭州市滨江区江南大道8号", mSupplierEvent.supplier.Address);
        assertEquals("饮料批发", UserBiz.getInstance(app()).getSupplierById(1).Intro);

        SupplierChangePassActivity pass = open(settings, R.id.layout_change_pass, SupplierChangePassActivity.class);
        type(pass, R.id.et_old_pass, "123456");
        type(pass, R.id.et_new_pass, "abcdef");
        type(pass, R.id.et_confirm_pass, "abcdef");
        // For the supplier there is no refused attempt first: one changepassword call succeeds,
        // the screen finishes and the Manager row holds the new password.
        click(pass, R.id.btn_commit_pass);
        waitForCalls("vast.supplier.manager.changepassword", 1);
        assertTrue(pass.isFinishing());
        assertEquals("abcdef", server.row("Manager", "UserName", "supplier01").get("Password").getAsString());
    }
}
