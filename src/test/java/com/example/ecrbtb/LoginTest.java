/*
 * Drives the login screen through a store sign-in, a supplier sign-in and a login that owns
 * several stores, and through the cases it refuses. loginScreen reaches the screen the way the app
 * does, through the welcome screen, and signIn picks the role, fills both fields, submits and lets
 * the posted work run. Each check then reads the next started activity, the latest toast or
 * dialog, shared preferences, UserBiz or the server's call counts. loginBranches reuses one screen
 * in a fixed order, so the zero-call check has to come before any complete submission.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J2: signing in on LoginActivity (store, supplier, one login owning several stores) and its refusals. */
public class LoginTest extends AppTest {

    private LoginActivity loginScreen() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // The welcome screen starts the login screen only after its own work, so the test waits
        // for it; peeking leaves the intent in place for next to take.
        waitUntil("the start", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        return next(welcome, LoginActivity.class);
    }

    private void signIn(LoginActivity login, int flagButton, String user, String password) {
        // The role radio button is set first so that the request made by the login button is for
        // that role.
        login.findViewById(flagButton).performClick();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Runs what the click posted, so toasts, dialogs and started screens exist before the
        // caller checks them.
        idle();
    }

    /** The screen `from` opened (not launched here: the homes belong to other jobs). */
    private static void assertOpened(Activity from, Class<?> screen) {
        // getNextStartedActivity consumes the intent, so each call checks the following start; on
        // a screen that started nothing it returns null and this line throws.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeLoginOpensHomeAndTheNextStartLogsInByItself() throws Exception {
        LoginActivity login = loginScreen();
        signIn(login, R.id.rb_store, "store01", "123456");
        // The check of the account runs asynchronously, so nothing is started until it answers.
        waitUntil("the store home", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertOpened(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // The server maps the saved token back to its manager row, which proves the stored token
        // is the one issued to store01.
        String token = app().getSharedPreferences("b2b_preference", Context.MODE_PRIVATE).getString("token", "");
        assertEquals("store01", server.managerOf(token).get("UserName").getAsString());
    }

    @Test
    public void loginBranches() throws Exception {
        LoginActivity login = loginScreen();
        // empty fields: refused on the screen, nothing sent
        signIn(login, R.id.rb_store, "", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        signIn(login, R.id.rb_store, "store01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Both empty-field refusals are decided on the screen: the verify-login method has not
        // been called once.
        assertEquals(0, server.callCount("vast.store.manager.verifylogin"));
        // wrong password: the server's message
        signIn(login, R.id.rb_store, "store01", "bad");
        waitForCalls("vast.store.manager.verifylogin", 1);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password opens no screen, and the server's own message becomes the toast.
        assertNull(shadowOf(login).peekNextStartedActivity());
        // one login, several stores: choose the second one
        signIn(login, R.id.rb_store, "chain01", "123456");
        waitUntil("the account choice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView accounts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("阳光便利店", accounts.getAdapter().getItem(0));
        assertEquals("城东便利店", accounts.getAdapter().getItem(1));
        // Position 1 picks the second store, and the store id 2 and store name read below come
        // from that choice.
        accounts.performItemClick(null, 1, 1);
        waitUntil("the chosen store's home", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertOpened(login, MainActivity.class);
        assertEquals(2, UserBiz.getInstance(app()).getStoreId());
        assertEquals("城东便利店", UserBiz.getInstance(app()).getStoreName());
        // supplier: the supplier home
        LoginActivity supplier = launch(LoginActivity.class);
        signIn(supplier, R.id.rb_supplier, "supplier01", "123456");
        waitUntil("the supplier home", () -> shadowOf(supplier).peekNextStartedActivity() != null);
        assertOpened(supplier, SupplierMainActivity.class);
        assertTrue(Constants.IS_SUPPLIER_LOGIN);
        assertEquals(1, UserBiz.getInstance(app()).getSupplierId());
        assertFalse(UserBiz.getInstance(app()).getToken().isEmpty());
        // passwords and tokens, also those sent to an account's own domain, go over TLS only
        assertFalse(server.cleartextCalls.toString(), server.cleartextCalls.toString().matches("(?s).*(Password|Token)=.*"));
    }
}
