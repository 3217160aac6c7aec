/*
 * Registers account handlers on the MallServer; each reads the request's string form and answers
 * through ok/fail, a bare object or a one-element array. All state lives in server tables. Manager
 * rows carry Role and RoleId, which point into the Store or Supplier table. newToken adds Session
 * rows that map a random token to a ManagerId, and managerOf reads them back. newCode stores Code
 * rows that checkCode matches by mobile, purpose and code. Password recovery needs this order:
 * getmanager adds a Forget row with a ForgetToken, sendverify stores a code for its mobile, verify
 * marks the row Verified, and forget resets the password of every manager with that mobile and
 * then drops the row.
 */
package com.example.ecrbtb.server;

import static com.example.ecrbtb.server.MallServer.fail;
import static com.example.ecrbtb.server.MallServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accounts and the start: log in (store, supplier, one login owning several stores), tokens,
 * registration and password recovery with codes, settings, and the configuration the start reads.
 */
class AccountApi {
    private final MallServer s;
    private final Random random = new Random();

    private AccountApi(MallServer server) {
        s = server;
    }

    static void register(MallServer server) {
        AccountApi a = new AccountApi(server);
        server.on("vast.store.manager.verifylogin", f -> a.verifyLogin(f, "Store"));
        server.on("vast.supplier.manager.verifylogin", f -> a.verifyLogin(f, "Supplier"));
        server.on("vast.store.token.login", f -> a.tokenLogin(f, "Store"));
        server.on("vast.supplier.token.login", f -> a.tokenLogin(f, "Supplier"));
        server.on("vast.supplier.supplier.loginstore", a::loginStore);
        server.on("vast.join.mobile.isexists", a::mobileIsExists);
        server.on("vast.join.validatecode.get", f -> ok(a.newCode(f.get("Mobile"), "register")));
        server.on("vast.store.shop.insert", f -> a.registerAccount(f, "Store"));
        server.on("vast.supplier.supplier.insert", f -> a.registerAccount(f, "Supplier"));
        server.on("vast.join.mobile.getmanager", a::getManagerByMobile);
        server.on("vast.join.password.sendverify", a::sendForgetCode);
        server.on("vast.join.password.verify", a::verifyForgetCode);
        server.on("vast.join.password.forget", a::resetPassword);
        server.on("vast.store.manager.changepassword", a::changePassword);
        server.on("vast.supplier.manager.changepassword", a::changePassword);
        server.on("vast.store.shop.updpaypwd", a::changePayPassword);
        server.on("vast.store.shop.edit", f -> a.editRole(f, "Store", "Logo", "Name", "Tel", "Province", "City", "Area", "Address"));
        server.on("vast.supplier.supplier.edit", f -> a.editRole(f, "Supplier", "Logo", "Address", "Intro"));
        server.on("vast.material.upload.images", a::uploadImages);
        server.on("vast.core.domain.getproprietordomain", f -> ok(server.db.getAsJsonObject("WebSite").get("SiteDomain").getAsString()
                .equals(f.get("Domain")) ? server.table("Proprietor") : new JsonArray())); // the mall's own site alone
        server.on("vast.core.config.get", a::config);
        server.on("vast.core.role.config.get", a::roleConfig);
        server.on("vast.theme.footbar.get", f -> ok(server.table("FootBar")));
        server.on("vast.app.version.latest", a::latestVersion);
        server.on("/API/CheckUpdate_ECP", a::checkUpdate);
    }

    /******************** 登录 **********************/

    private Object verifyLogin(Map<String, String> f, String role) {
        List<JsonObject> managers = new ArrayList<>();
        for (JsonObject m : s.rows("Manager", "UserName", f.get("UserName"), "Role", role)) {
            if (m.get("Password").getAsString().equals(f.get("Password"))) {
                managers.add(m);
            }
        }
        if (managers.isEmpty()) {
            return fail("用户名或密码错误");
        }
        if (managers.size() == 1) {
            return ok(newToken(managers.get(0)));
        }
        JsonArray users = new JsonArray();
        for (JsonObject m : managers) {
            JsonObject user = new JsonObject();
            user.addProperty("Name", roleOf(m).get("Name").getAsString());
            user.addProperty("Domain", "www.mall.example");
            user.addProperty("H5Domain", "m.mall.example");
            user.addProperty("Token", newToken(m));
            users.add(user);
        }
        JsonObject answer = ok(users);
        answer.addProperty("Message", "240");
        return answer;
    }

    private Object tokenLogin(Map<String, String> f, String role) {
        JsonObject m = s.managerOf(f.get("PassportToken"));
        if (m == null || !role.equals(m.get("Role").getAsString())) {
            return fail("登录已失效，请重新登录");
        }
        JsonObject login = new JsonObject();
        login.add("role", roleOf(m));
        login.add("manager", managerJson(m, f.get("PassportToken")));
        login.addProperty("url", "");
        return ok(login);
    }

    /** A supplier acts for one of the stores: answered bare, not in the envelope. */
    private Object loginStore(Map<String, String> f) {
        JsonObject supplier = s.managerOf(f.get("Token"));
        JsonObject store = s.row("Store", "Id", f.get("StoreId"));
        JsonObject answer = new JsonObject();
        if (supplier == null || store == null) {
            return answer;
        }
        JsonObject storeManager = s.row("Manager", "Role", "Store", "RoleId", store.get("Id").getAsInt());
        answer.add("store", store);
        answer.add("manager", managerJson(storeManager, newToken(storeManager)));
        return answer;
    }

    /******************** 注册与找回密码 **********************/

    private Object mobileIsExists(Map<String, String> f) {
        String invite = f.get("VirtualDir");
        if (invite != null && !invite.isEmpty() && !s.table("InviteCode").contains(new com.google.gson.JsonPrimitive(invite))) {
            return fail("邀请码不正确");
        }
        // the app sends the code to the mobile this answers
        return s.rows("Manager", "Mobile", f.get("Mobile")).isEmpty() ? ok(f.get("Mobile")) : fail("该手机号码已注册");
    }

    private Object registerAccount(Map<String, String> f, String role) {
        if (!checkCode(f.get("Mobile"), "register", f.get("validateCode"))) {
            return fail("验证码不正确");
        }
        if (!s.rows("Manager", "Mobile", f.get("Mobile")).isEmpty()) {
            return fail("该手机号码已注册");
        }
        JsonObject owner = new JsonObject();
        owner.addProperty("Name", f.get("Name"));
        owner.addProperty("Proprietor", 1);
        owner.addProperty("ProprietorId", 1);
        owner.addProperty("Logo", "");
        owner.addProperty("Address", "");
        s.insert(role, owner);
        JsonObject m = new JsonObject();
        m.addProperty("ManagerId", s.table("Manager").size() + 1);
        m.addProperty("UserName", f.get("Mobile"));
        m.addProperty("Password", f.get("Password"));
        m.addProperty("Mobile", f.get("Mobile"));
        m.addProperty("Role", role);
        m.addProperty("RoleId", owner.get("Id").getAsInt());
        s.table("Manager").add(m);
        return ok("注册成功");
    }

    private Object getManagerByMobile(Map<String, String> f) {
        if (s.rows("Manager", "Mobile", f.get("Mobile")).isEmpty()) {
            return fail("该手机号码未注册");
        }
        JsonObject phone = new JsonObject();
        phone.addProperty("Mobile", f.get("Mobile"));
        phone.addProperty("ForgetToken", "F" + Math.abs(random.nextLong()));
        JsonObject forget = phone.deepCopy();
        s.table("Forget").add(forget);
        return ok(phone);
    }

    private Object sendForgetCode(Map<String, String> f) {
        JsonObject forget = s.row("Forget", "ForgetToken", f.get("ForgetToken"));
        return forget == null ? fail("请先验证手机号码") : ok(newCode(forget.get("Mobile").getAsString(), "forget"));
    }

    private Object verifyForgetCode(Map<String, String> f) {
        JsonObject forget = s.row("Forget", "ForgetToken", f.get("ForgetToken"));
        if (forget == null || !checkCode(forget.get("Mobile").getAsString(), "forget", f.get("verfiyCode"))) {
            return fail("验证码不正确");
        }
        forget.addProperty("Verified", true);
        return ok("验证成功");
    }

    private Object resetPassword(Map<String, String> f) {
        JsonObject forget = s.row("Forget", "ForgetToken", f.get("ForgetToken"), "Verified", true);
        if (forget == null) {
            return fail("请先验证手机号码");
        }
        for (JsonObject m : s.rows("Manager", "Mobile", forget.get("Mobile").getAsString())) {
            m.addProperty("Password", f.get("password"));
        }
        s.table("Forget").remove(forget);
        return ok("密码重置成功");
    }

    /******************** 设置 **********************/

    private Object changePassword(Map<String, String> f) {
        JsonObject m = s.managerOf(f.get("Token"));
        JsonObject answer = new JsonObject();
        if (m == null || !m.get("Password").getAsString().equals(f.get("oldpassword"))) {
            answer.addProperty("Result", -1);
            answer.addProperty("Msg", "原密码不正确");
            return answer;
        }
        m.addProperty("Password", f.get("password"));
        answer.addProperty("Result", 1);
        answer.addProperty("Msg", "密码修改成功");
        answer.addProperty("Token", newToken(m));
        return answer;
    }

    private Object changePayPassword(Map<String, String> f) {
        JsonObject m = s.managerOf(f.get("Token"));
        JsonObject store = s.row("Store", "Id", f.get("FK_Id"));
        JsonObject result = new JsonObject();
        if (m == null || store == null || !m.get("Password").getAsString().equals(f.get("loginPassword"))) {
            result.addProperty("Result", -1);
            result.addProperty("Desc", "登录密码不正确");
        } else if (!store.get("PayPassword").getAsString().equals(f.get("oldPassword"))) {
            result.addProperty("Result", -2);
            result.addProperty("Desc", "原支付密码不正确");
        } else {
            store.addProperty("PayPassword", f.get("Password"));
            result.addProperty("Result", 1);
            result.addProperty("Desc", "支付密码修改成功");
        }
        JsonArray answer = new JsonArray();
        answer.add(result);
        return answer;
    }

    private Object editRole(Map<String, String> f, String role, String... fields) {
        JsonObject row = s.row(role, "Id", f.get("Id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("Result", row == null ? -1 : 1);
        if (row != null) {
            for (String field : fields) {
                if (f.containsKey(field)) {
                    row.addProperty(field, f.get(field));
                }
            }
        }
        return answer;
    }

    private Object uploadImages(Map<String, String> f) {
        String images = f.get("Images");
        if (images == null || images.isEmpty()) {
            return fail("没有图片");
        }
        StringBuilder urls = new StringBuilder();
        Matcher m = Pattern.compile("<Image>(.*?)</Image>", Pattern.DOTALL).matcher(images);
        for (int i = 0; m.find(); i++) {
            byte[] data = Base64.getMimeDecoder().decode(m.group(1));
            s.table("Upload").add(data.length);
            String path = "upload/" + s.table("Upload").size() + ".jpg";
            s.putFile("/" + path, data); // served back at the path answered
            urls.append(i > 0 ? "," : "").append(path);
        }
        return ok(urls.toString());
    }

    /******************** 配置与版本 **********************/

    /** The group the module key names, answered bare. */
    private Object config(Map<String, String> f) {
        String key = f.get("ModuleKey");
        return s.db.get("Integraltion".equals(key) ? "IntegralRule" : "Website".equals(key) ? "WebSite" : "CoreConfig");
    }

    private Object roleConfig(Map<String, String> f) {
        if ("Roles".equals(f.get("GroupName"))) {
            return ok(s.row("RegisterProtocol", "RegisterFlag", "SupplierSetting".equals(f.get("ModuleKey")) ? 2 : 1));
        }
        return ok(s.db.get("WebSite"));
    }

    private Object latestVersion(Map<String, String> f) {
        JsonObject version = s.db.getAsJsonObject("Version");
        return MallServer.intOf(f, "versionCode", 0) < version.get("versionCode").getAsInt() ? ok(version) : fail("已是最新版本");
    }

    private Object checkUpdate(Map<String, String> f) {
        JsonObject version = s.db.getAsJsonObject("Version");
        JsonObject answer = new JsonObject();
        answer.addProperty("code", version.get("versionCode").getAsInt());
        answer.addProperty("version", version.get("versionName").getAsString());
        answer.addProperty("url", version.get("downloadURL").getAsString());
        answer.addProperty("content", version.get("releaseNote").getAsString());
        return answer;
    }

    /******************** 令牌 **********************/

    private String newToken(JsonObject manager) {
        JsonObject session = new JsonObject();
        session.addProperty("Token", "T" + Math.abs(random.nextLong()));
        session.addProperty("ManagerId", manager.get("ManagerId").getAsInt());
        s.table("Session").add(session);
        return session.get("Token").getAsString();
    }

    private JsonObject roleOf(JsonObject manager) {
        return s.row(manager.get("Role").getAsString(), "Id", manager.get("RoleId").getAsInt());
    }

    private JsonObject managerJson(JsonObject m, String token) {
        JsonObject manager = new JsonObject();
        manager.addProperty("ManagerId", m.get("ManagerId").getAsInt());
        manager.addProperty("UserName", m.get("UserName").getAsString());
        manager.addProperty("Token", token);
        manager.addProperty("TokenKey", "Store".equals(m.get("Role").getAsString()) ? "StoreManagerTicket" : "ClerkTicket");
        return manager;
    }

    private String newCode(String mobile, String purpose) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        JsonObject row = new JsonObject();
        row.addProperty("Mobile", mobile);
        row.addProperty("Purpose", purpose);
        row.addProperty("Code", code);
        s.table("Code").add(row);
        return "验证码已发送";
    }

    private boolean checkCode(String mobile, String purpose, String code) {
        for (JsonElement e : s.table("Code")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("Mobile").getAsString().equals(mobile) && row.get("Purpose").getAsString().equals(purpose)
                    && row.get("Code").getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }
}
