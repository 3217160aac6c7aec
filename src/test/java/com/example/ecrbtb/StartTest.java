/*
 * Launches the splash screen with and without a stored login and checks which screen it opens next
 * and which server calls it made. runSplash waits until the splash either finishes or has started
 * another activity, so next can take that activity. The store case waits for the home page loading
 * text instead and moves the clock 16 seconds before MainActivity is expected and the splash is
 * finishing.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.WelcomeActivity;

import org.junit.Test;

/** J1: the splash runs its steps and opens the screen that fits the stored login. */
public class StartTest extends AppTest {

    private WelcomeActivity runSplash() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // Either condition ends the wait; peekNextStartedActivity leaves the intent in place so
        // next can still take it afterwards.
        waitUntil("the start's steps", () -> welcome.isFinishing() || shadowOf(welcome).peekNextStartedActivity() != null);
        return welcome;
    }

    @Test
    public void withoutLoginTheStartOpensLogin() throws Exception {
        WelcomeActivity welcome = runSplash();
        next(welcome, LoginActivity.class);
        assertEquals(1, server.callCount("vast.app.version.latest"));
        // Without a stored login the splash still makes one version call and one domain call
        // before opening login.
        assertEquals(1, server.callCount("vast.core.domain.getproprietordomain"));
    }

    @Test
    public void storedSupplierLoginOpensSupplierHome() throws Exception {
        login(2, "supplier01", "123456");
        WelcomeActivity welcome = runSplash();
        next(welcome, SupplierMainActivity.class);
        assertEquals(2, server.callCount("vast.supplier.token.login"));
    }

    @Test
    public void storedStoreLoginOpensStoreHomeAfterTheHomePage() throws Exception {
        login(1, "store01", "123456");
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        waitUntil("the home page loading", () -> texts(welcome).contains("主页加载中"));
        passTime(16000);
        next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
    }
}
