/*
 * Drives the registration and password-recovery screens opened from the login screen against the
 * test server, checking toasts, the code countdown and the rows the server ends up with. Helpers
 * type into fields, click and let the looper run, read the latest code the server stored for a
 * mobile, and wait for a server method's call count to rise. Each successful flow ends by logging
 * in with the new credentials, which shows they took effect.
 */
package com.example.ecrbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.RegisterActivity;
import com.example.ecrbtb.mvp.login.RetrievePasswordActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3 register and J4 retrieve password, from the login screen, with their field checks and codes. */
public class RegisterTest extends AppTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Scans the whole Code table and overwrites the result on each match, so the last row for the
     * mobile wins; after two requests that is the newer code. Returns null if no row matches.
     */
    private String lastCode(String mobile) {
        String code = null;
        for (JsonElement e : server.table("Code")) {
            JsonObject row = e.getAsJsonObject();
            code = row.get("Mobile").getAsString().equals(mobile) ? row.get("Code").getAsString() : code;
        }
        return code;
    }

    private void requestCode(Activity screen, String method) throws Exception {
        // Counting from the calls already made lets the same method be requested several times in
        // one test. A wait for a fixed total would pass at once on the second request.
        int before = server.callCount(method);
        click(screen, R.id.tv_verfiycode);
        waitForCalls(method, before + 1);
    }

    private void assertLoginWorks(String user, String password) throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_user_name, user);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        // peekNextStartedActivity leaves the intent queued, so nothing a later assertion reads is
        // consumed. Any screen started after the login click counts as success.
        waitUntil("the login of " + user, () -> shadowOf(login).peekNextStartedActivity() != null);
    }

    @Test
    public void registerAStoreThenLogInWithIt() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        waitForCalls("vast.core.role.config.get", 1);
        click(register, R.id.tv_terms_service);
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol.isShowing());
        assertTrue(texts(protocol.getWindow().getDecorView()).contains("门店注册协议"));
        protocol.findViewById(R.id.btn_protocol_close).performClick();
        assertFalse(protocol.isShowing());

        type(register, R.id.et_invite_code, "mall");
        type(register, R.id.et_company_name, "新开便利店");
        type(register, R.id.et_mobile_phone, "13900000009");
        requestCode(register, "vast.join.validatecode.get");
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        TextView resend = (TextView) register.findViewById(R.id.tv_verfiycode);
        // Right after a successful request the button counts down from 60 seconds and ignores
        // taps. Passing 61000 ms moves the clock beyond the full minute, so the button resets.
        assertEquals("60s后重新获取", resend.getText().toString());
        assertFalse(resend.isClickable());
        passTime(61000);
        assertEquals("重新获取验证码", resend.getText().toString());
        assertTrue(resend.isClickable());

        // The code is taken from the server's Code table, so the test follows whatever code the
        // server generated.
        type(register, R.id.et_verfiycode, lastCode("13900000009"));
        type(register, R.id.et_password, "abc123");
        ((CheckBox) register.findViewById(R.id.agree_check)).setChecked(true);
        click(register, R.id.btn_register);
        waitForCalls("vast.store.shop.insert", 1);
        assertEquals("恭喜您！注册成功！", ShadowToast.getTextOfLatestToast());
        // The new mobile is placed in the login screen's user field, ready for the login below.
        assertEquals("13900000009", ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
        // The register screen finishes only after a delay, so one second of clock passes before it
        // is checked.
        passTime(1000);
        assertTrue(register.isFinishing());
        assertEquals("新开便利店", server.row("Store", "Id", 3).get("Name").getAsString());
        assertLoginWorks("13900000009", "abc123");
    }

    @Test
    public void registerRules() throws Exception {
        RegisterActivity register = launch(RegisterActivity.class);
        // Each step leaves out or spoils one field in the order the screen checks them: invite
        // code, company, mobile, mobile format (2390000000 has ten digits and starts with 2), then
        // no code requested yet. The expected toast names the first check that fails. All four
        // fields are retyped on each step, so nothing carries over from the step before.
        String[][] steps = {
                {"", "A店", "13900000009", "abc123", "请输入邀请码"},
                {"mall", "", "13900000009", "abc123", "请输入公司名称"},
                {"mall", "A店", "", "abc123", "请输入手机号码"},
                {"mall", "A店", "2390000000", "abc123", "手机号码格式不对"},
                {"mall", "A店", "13900000009", "abc123", "请先获取验证码"}};
        for (String[] step : steps) {
            type(register, R.id.et_invite_code, step[0]);
            type(register, R.id.et_company_name, step[1]);
            type(register, R.id.et_mobile_phone, step[2]);
            type(register, R.id.et_password, step[3]);
            click(register, R.id.btn_register);
            assertEquals(step[4], ShadowToast.getTextOfLatestToast());
        }
        // An unknown invite code and an already registered mobile are both refused by the
        // existence check before any code is sent, as the zero count for validatecode.get
        // confirms.
        type(register, R.id.et_invite_code, "nope");
        requestCode(register, "vast.join.mobile.isexists");
        assertEquals("邀请码不正确", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_invite_code, "mall");
        type(register, R.id.et_mobile_phone, "13800000001");
        requestCode(register, "vast.join.mobile.isexists");
        assertEquals("该手机号码已注册", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.callCount("vast.join.validatecode.get"));

        type(register, R.id.et_mobile_phone, "13900000009");
        requestCode(register, "vast.join.validatecode.get");
        // A wrong code with a three-character password shows that the local checks run first:
        // password length, then the agreement box. Only after both does the insert reach the
        // server, where it fails on the code.
        type(register, R.id.et_verfiycode, "000000");
        type(register, R.id.et_password, "abc");
        click(register, R.id.btn_register);
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password, "abc123");
        click(register, R.id.btn_register);
        assertEquals("请阅读并同意注册协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.agree_check)).setChecked(true);
        click(register, R.id.btn_register);
        waitForCalls("vast.store.shop.insert", 1);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // refused: a new code can be asked for at once
        assertEquals("重新获取验证码", ((TextView) register.findViewById(R.id.tv_verfiycode)).getText().toString());
        // The refused insert leaves no manager row with that mobile.
        assertTrue(server.rows("Manager", "Mobile", "13900000009").isEmpty());

        // a supplier registers without an invite code, under the supplier protocol
        LoginActivity login = launch(LoginActivity.class);
        // Choosing the supplier radio button on the login screen changes the register screen it
        // opens: the invite code field is gone and the supplier protocol is shown.
        click(login, R.id.rb_supplier);
        click(login, R.id.tv_register);
        RegisterActivity supplier = next(login, RegisterActivity.class);
        assertEquals(View.GONE, supplier.findViewById(R.id.layout_invite_code).getVisibility());
        click(supplier, R.id.tv_terms_service);
        waitUntil("the supplier protocol", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("供应商入驻协议"));
        type(supplier, R.id.et_company_name, "新鲜果蔬批发");
        type(supplier, R.id.et_mobile_phone, "13900000008");
        requestCode(supplier, "vast.join.validatecode.get");
        type(supplier, R.id.et_verfiycode, lastCode("13900000008"));
        type(supplier, R.id.et_password, "abc123");
        ((CheckBox) supplier.findViewById(R.id.agree_check)).setChecked(true);
        click(supplier, R.id.btn_register);
        waitForCalls("vast.supplier.supplier.insert", 1);
        assertEquals("新鲜果蔬批发", server.row("Supplier", "Id", 2).get("Name").getAsString());
        assertEquals("Supplier", server.row("Manager", "Mobile", "13900000008").get("Role").getAsString());
    }

    @Test
    public void retrievePasswordThenLogInWithTheNewOne() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        RetrievePasswordActivity retrieve = next(login, RetrievePasswordActivity.class);
        type(retrieve, R.id.et_mobile_phone, "13800000009");
        // An unregistered mobile is refused by the manager lookup, with the toast below.
        requestCode(retrieve, "vast.join.mobile.getmanager");
        assertEquals("该手机号码未注册", ShadowToast.getTextOfLatestToast());

        type(retrieve, R.id.et_mobile_phone, "13800000001");
        requestCode(retrieve, "vast.join.password.sendverify");
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // The wrong code is tried first, then the stored one. The verify count reaching 2 shows
        // that both attempts reached the server, and only the second opens the second step.
        type(retrieve, R.id.et_verfiycode, "000000");
        click(retrieve, R.id.btn_validate);
        waitForCalls("vast.join.password.verify", 1);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        type(retrieve, R.id.et_verfiycode, lastCode("13800000001"));
        click(retrieve, R.id.btn_validate);
        waitForCalls("vast.join.password.verify", 2);
        assertEquals(View.VISIBLE, retrieve.findViewById(R.id.layout_second_step).getVisibility());

        // The mismatch is caught on the screen itself. Only the matching pair sends the forget
        // call and shows the third step.
        type(retrieve, R.id.et_new_password, "newpass1");
        type(retrieve, R.id.et_confirm_password, "newpass2");
        click(retrieve, R.id.btn_submit);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(retrieve, R.id.et_confirm_password, "newpass1");
        click(retrieve, R.id.btn_submit);
        waitForCalls("vast.join.password.forget", 1);
        assertEquals(View.VISIBLE, retrieve.findViewById(R.id.layout_third_step).getVisibility());
        click(retrieve, R.id.tv_reset_password_success);
        assertTrue(retrieve.isFinishing());
        // store01 must now log in with the new password, which proves the forget call replaced the
        // old one.
        assertLoginWorks("store01", "newpass1");
    }
}
