/*
 * Part of the stub backend (see StubServer): accounts – password, SMS-code and third-party logins, sign-up,
 * password reset, profile, avatar, phone number, nickname and password changes.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.regex.Pattern;

import static stubserver.StubServer.num;
import static stubserver.StubServer.required;
import static stubserver.StubServer.str;

/**
 * Keeps no state of its own: every route reads and changes the users table of the StubServer given
 * to register, and a handler turns down bad input by throwing StubServer.Refusal with the message
 * the app shows.
 */
class AccountApi {

    /**
     * Eleven digits starting with 1: 13800138000 passes, while a ten-digit 1380013800 or a
     * prefixed +8613800138000 is refused by mobile().
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    static void register(StubServer s) {
        s.post("login", r -> {
            String password = required(r, "password", "请输入密码");
            // An email, when sent, decides the lookup and makes the account field optional. Only
            // the email is trimmed; the account is matched as sent.
            JsonObject user = r.s("email") != null ? s.find("users", "email", r.s("email").trim())
                    : s.find("users", "account", required(r, "account", "请输入账户名称"));
            // An unknown user and a wrong password get the same refusal.
            if (user == null || !str(user, "password").equals(password)) {
                throw new StubServer.Refusal("账户或密码错误");
            }
            return signedIn(s, user);
        });
        s.post("login/mobile", r -> {
            String tel = mobile(r);
            JsonObject user = s.find("users", "tel", tel);
            if (user == null) {
                throw new StubServer.Refusal("该手机号码未注册");
            }
            // The purpose "login" and the user's id given here are the ones login/mobile/verify
            // passes to useCode for the same number.
            s.issueCode("login", tel, (int) num(user, "id"));
            return new JsonObject();
        });
        s.post("login/mobile/verify", r -> {
            String tel = mobile(r);
            JsonObject user = s.find("users", "tel", tel);
            if (user == null) {
                throw new StubServer.Refusal("该手机号码未注册");
            }
            // useCode runs before signedIn, so a token is issued only if the code check returns
            // normally.
            s.useCode("login", tel, (int) num(user, "id"), required(r, "code", "请输入验证码"));
            return signedIn(s, user);
        });
        s.post("login/signupcode", r -> {
            // Unlike login/signup, asking for a sign-up code needs the day's request token beside
            // the number.
            String tel = telWithToken(r);
            if (s.find("users", "tel", tel) != null) {
                throw new StubServer.Refusal("该手机号码已注册");
            }
            // No user exists yet, so the id is 0, the same 0 that login/signup passes to useCode.
            s.issueCode("signup", tel, 0);
            return new JsonObject();
        });
        s.post("login/signup", r -> {
            String tel = mobile(r);
            String account = required(r, "account", "请输入账户名称");
            String email = required(r, "email", "请输入邮箱");
            String password = password(r);
            // Account, phone and email clashes are all checked before useCode, so a duplicate is
            // refused before the code is looked at.
            if (s.find("users", "account", account) != null) {
                throw new StubServer.Refusal("该账户名称已存在");
            }
            if (s.find("users", "tel", tel) != null) {
                throw new StubServer.Refusal("该手机号码已注册");
            }
            if (s.find("users", "email", email) != null) {
                throw new StubServer.Refusal("该邮箱已注册");
            }
            s.useCode("signup", tel, 0, required(r, "code", "请输入验证码"));
            // A missing or empty nickname falls back to the account name. The password, phone and
            // email are then set on the object that newUser already handed to the users table.
            JsonObject user = newUser(s, account, r.s("nickname") == null || r.s("nickname").isEmpty() ? account : r.s("nickname"));
            user.addProperty("password", password);
            user.addProperty("tel", tel);
            user.addProperty("email", email);
            return signedIn(s, user);
        });
        s.post("login/forgetcode", r -> {
            String tel = telWithToken(r);
            JsonObject user = s.find("users", "tel", tel);
            if (user == null) {
                throw new StubServer.Refusal("该手机号码未注册");
            }
            s.issueCode("forget", tel, (int) num(user, "id"));
            return new JsonObject();
        });
        s.post("login/changepassword", r -> {
            String tel = mobile(r);
            JsonObject user = s.find("users", "tel", tel);
            if (user == null) {
                throw new StubServer.Refusal("该手机号码未注册");
            }
            // The new password's length is checked before the code, so a bad password is refused
            // without reaching useCode.
            String password = password(r);
            s.useCode("forget", tel, (int) num(user, "id"), required(r, "code", "请输入验证码"));
            user.addProperty("password", password);
            return new JsonObject();
        });
        // Sign-in services can't be had: the code or token they would hand over names the user directly.
        s.post("login/wechat", r -> thirdParty(s, "wechat_code", required(r, "code", "授权失败"), "wx_", "微信用户"));
        // The access token must be present but is not used. The openid alone identifies the QQ
        // user.
        s.post("login/qq", r -> {
            required(r, "access_token", "accessToken为空");
            return thirdParty(s, "qq_openid", required(r, "openid", "openid为空"), "qq_", "QQ用户");
        });
        s.post("login/weibo", r -> thirdParty(s, "weibo_token", required(r, "access_token", "accessToken为空"), "wb_", "微博用户"));

        s.post("user/avatar", r -> {
            // This route and user/updatePassword read the caller's id from "user_id", while
            // user/sendSMSCode and user/updateNickname read it from "id".
            JsonObject user = s.checkToken(r.i("user_id", 0), r.s("token"));
            byte[] image = r.files.get("image");
            if (image == null || image.length == 0) {
                throw new StubServer.Refusal("请选择图片");
            }
            // storeFile's return value becomes the user's image_url, and the answer carries only
            // that field.
            user.addProperty("image_url", s.storeFile(r.fileNames.get("image"), image));
            user.addProperty("updated_at", StubServer.now());
            JsonObject data = new JsonObject();
            data.addProperty("image_url", str(user, "image_url"));
            return data;
        });
        s.post("user/sendSMSCode", r -> {
            JsonObject user = s.checkToken(r.i("id", 0), r.s("token"));
            String tel = mobile(r);
            JsonObject owner = s.find("users", "tel", tel);
            if (owner != null) {
                // Any number already on an account is refused. The message differs when it is the
                // caller's own number.
                throw new StubServer.Refusal(owner == user ? "新手机号码与原号码相同" : "该手机号码已被使用");
            }
            s.issueCode("tel", tel, (int) num(user, "id"));
            return new JsonObject();
        });
        s.post("user/updateTel", r -> {
            JsonObject user = user(s, r.i("id", 0));
            String tel = mobile(r);
            if (s.find("users", "tel", tel) != null) {
                throw new StubServer.Refusal("该手机号码已被使用");
            }
            // The code must be one issued by user/sendSMSCode for this number and this user id.
            s.useCode("tel", tel, (int) num(user, "id"), required(r, "code", "请输入验证码"));
            user.addProperty("tel", tel);
            return new JsonObject();
        });
        s.post("user/updatePassword", r -> {
            JsonObject user = s.checkToken(r.i("user_id", 0), r.s("token"));
            user.addProperty("password", password(r));
            return new JsonObject();
        });
        s.post("user/updateNickname", r -> {
            JsonObject user = s.checkToken(r.i("id", 0), r.s("token"));
            user.addProperty("nickname", required(r, "nickname", "请输入昵称"));
            return new JsonObject();
        });
        s.get("user/{id}", r -> userInfo(user(s, r.i("id", 0))));
    }

    /** The user as the app reads it (UserInfo), without the password, token and sign-in keys. */
    static JsonObject userInfo(JsonObject user) {
        // Secrets are removed from a deep copy, so the stored user keeps its password and sign-in
        // keys.
        JsonObject info = user.deepCopy();
        for (String secret : new String[]{"password", "token", "wechat_code", "qq_openid", "weibo_token"}) {
            info.remove(secret);
        }
        return info;
    }

    /** The answer to a login: the user with the new token that signs the app's later requests. */
    private static JsonObject signedIn(StubServer s, JsonObject user) {
        JsonObject info = userInfo(user);
        // The token goes only into the answer copy, after userInfo has stripped any older one.
        info.addProperty("token", s.issueToken(user));
        return info;
    }

    private static JsonObject user(StubServer s, int id) {
        JsonObject user = s.find("users", "id", id);
        if (user == null) {
            throw new StubServer.Refusal("用户不存在");
        }
        return user;
    }

    private static JsonObject newUser(StubServer s, String account, String nickname) {
        JsonObject user = new JsonObject();
        user.addProperty("id", s.nextId("users"));
        user.addProperty("account", account);
        user.addProperty("nickname", nickname);
        // The image URL stays empty until a picture is sent to user/avatar.
        user.addProperty("image_url", "");
        user.addProperty("created_at", StubServer.now());
        user.addProperty("updated_at", StubServer.now());
        s.table("users").add(user);
        return user;
    }

    /** Finds the user signed in through a service by its key, or creates one. */
    private static JsonObject thirdParty(StubServer s, String field, String key, String prefix, String nickname) {
        // The service key is stored under field on the first sign-in, so a later sign-in with the
        // same key finds this user and does not create another.
        JsonObject user = s.find("users", field, key);
        if (user == null) {
            // The account name is the prefix plus the first ten characters of StubServer.md5(field
            // + key), so the same key always yields the same name, such as "wx_" followed by ten
            // characters.
            user = newUser(s, prefix + StubServer.md5(field + key).substring(0, 10), nickname);
            user.addProperty(field, key);
            // Accounts created through a service get an empty password.
            user.addProperty("password", "");
        }
        return signedIn(s, user);
    }

    private static String mobile(StubServer.Request r) {
        String tel = required(r, "tel", "请输入手机号码");
        if (!MOBILE.matcher(tel).matches()) {
            throw new StubServer.Refusal("请输入正确的手机号码");
        }
        return tel;
    }

    /** A phone number sent with its request token: lower-case MD5 of the number and today's date. */
    private static String telWithToken(StubServer.Request r) {
        String tel = mobile(r);
        // The token is worked out from the number exactly as sent and must equal the "token"
        // field.
        if (!StubServer.token(r.s("tel")).equals(r.s("token"))) {
            throw new StubServer.Refusal("非法请求");
        }
        return tel;
    }

    private static String password(StubServer.Request r) {
        String password = required(r, "password", "请输入密码");
        // Only the length is checked, with bounds 6 to 8 inclusive: "abc12" (5) is refused and
        // "abcdefgh" (8) passes.
        if (password.length() < 6 || password.length() > 8) {
            throw new StubServer.Refusal("密码6-8位字母 ，数字");
        }
        return password;
    }
}
