/*
 * Stand-in for the app's back end: users, verification codes, log-in, passwords, phones, profiles and
 * avatars, as in-memory state behind the paths that register() adds.
 */
package com.zalbenia.zhaozhubao.standin;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zalbenia.zhaozhubao.standin.StandInServer.reply;

public class Accounts {

    /** A user as the back end keeps it; fields are named as the keys of the replies that carry them. */
    public static class User {
        public final String id;
        public String mobile = "";
        public String email = "";
        /** The password's hash exactly as the app sends it (util/DigestUtils). */
        public String pwd;
        public int user_type = 1;
        /** 0 while the account is not yet approved (only log-out is open to it). */
        public int status;
        /** 0 or 1: profile to complete; 2: name verification to submit; 3, 5: under review; 4: verified. */
        public int verify_status;
        public String company = "";
        public String chinese_name = "";
        public String specialty_material = "";
        public String company_address = "";
        public String image_url = "";

        User(String id) {
            this.id = id;
        }
    }

    private final Backend backend;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final AtomicInteger nextId = new AtomicInteger(1001);
    private final AtomicInteger nextUpload = new AtomicInteger(1);
    private final Map<String, User> users = new ConcurrentHashMap<>();
    /** Codes issued, by phone and mode ("0" sign-up, "1" identity check, "2" new phone). */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();

    Accounts(Backend backend) {
        this.backend = backend;
    }

    void register(StandInServer server) {
        server.route("manage/user/getVerificationCode.action", this::sendCode)
                .route("manage/user/verification.action", this::checkCode)
                .route("manage/info/insertUserByMobile.action", this::signUp)
                .route("manage/info/perfectinfById.action", this::completeInfo)
                .route("manage/user/loginByPhone.action", this::logIn)
                .route("manage/info/myIsmobile.action", this::findByPhone)
                .route("manage/info/updateUserPwdByIdAndPwd.action", this::setPassword)
                .route("manage/info/updatemoblieoremail.action", this::changePhone)
                .route("manage/info/getDesignerUserInfoByUserId.action", this::profile)
                .route("manage/info/modifyDesignerInfo.action", this::modifyProfile)
                .route("manage/info/myFileHeadImg.action", this::uploadAvatar);
    }

    /** Creates a user as sign-up does (profile still to complete). */
    public User addUser(String phone, String passwordHash) {
        User user = new User(String.valueOf(nextId.getAndIncrement()));
        user.mobile = phone;
        user.pwd = passwordHash;
        users.put(user.id, user);
        return user;
    }

    /** The user whose phone or e-mail this is; null when none. */
    public User find(String account) {
        for (User user : users.values()) {
            if (!account.isEmpty() && (account.equals(user.mobile) || account.equals(user.email))) {
                return user;
            }
        }
        return null;
    }

    /** The last code sent to the phone, whatever its mode; null when none was sent. */
    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** null when the code is the one last issued for the phone and mode, else the refusal's text. */
    private String codeRefusal(String phone, String mode, String code) {
        String issued = codes.get(phone + "/" + mode);
        if (issued == null) {
            return "请先获取验证码";
        }
        return issued.equals(code) ? null : "验证码错误";
    }

    private Object sendCode(StandInServer.Call call) {
        String phone = call.get("mobile");
        String mode = call.get("mode");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return reply(false, "请输入正确的手机号码");
        }
        boolean known = find(phone) != null;
        if (mode.equals("1") && !known) {
            return reply(false, "该手机号未注册");
        }
        if ((mode.equals("0") || mode.equals("2")) && known) {
            return reply(false, "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + mode, code);
        lastCodes.put(phone, code);
        System.out.println("[stand-in SMS] " + phone + ": " + code);
        return reply(true, "验证码已发送，请注意查收");
    }

    private Object checkCode(StandInServer.Call call) {
        String refusal = codeRefusal(call.get("mobile"), call.get("mode"), call.get("verification"));
        return refusal == null ? reply(true, "验证成功") : reply(false, refusal);
    }

    /** NestedResultBean: the detail's data is the new user's id, or the refusal's text. */
    private Object signUp(StandInServer.Call call) {
        String phone = call.get("mobile");
        String refusal = codeRefusal(phone, "0", call.get("verification"));
        if (find(phone) != null) {
            refusal = "该手机号已注册";
        } else if (call.get("pwd").isEmpty()) {
            refusal = "密码不能为空";
        }
        if (refusal != null) {
            return reply(false, Collections.singletonMap("data", refusal));
        }
        User user = addUser(phone, call.get("pwd"));
        user.user_type = call.getInt("userType", 1);
        return reply(true, Collections.singletonMap("data", user.id));
    }

    /** The data is a JSON text {"message": code, "data": text}; "010" leads on to name verification. */
    private Object completeInfo(StandInServer.Call call) {
        User user = users.get(call.get("userId"));
        Map<String, String> detail = new LinkedHashMap<>();
        if (user == null) {
            detail.put("message", "012");
            detail.put("data", "用户不存在");
        } else if (call.get("specialtyMaterial").isEmpty()) {
            detail.put("message", "013");
            detail.put("data", "请选择主营业务");
        } else {
            user.specialty_material = call.get("specialtyMaterial");
            user.company_address = call.get("companyAddress");
            user.verify_status = Math.max(user.verify_status, 2);
            detail.put("message", "010");
            detail.put("data", "信息已完善");
        }
        return reply("010".equals(detail.get("message")), gson.toJson(detail));
    }

    /**
     * Checks the hash for the phone or e-mail. A refusal's data is an object whose "data" is the text:
     * the app reads this reply into ResultBean<UserBean> and shows that bean as the refusal.
     */
    private Object logIn(StandInServer.Call call) {
        User user = find(call.params.containsKey("mobile") ? call.get("mobile") : call.get("email"));
        if (user == null || !user.pwd.equals(call.get("pwd"))) {
            return reply(false, Collections.singletonMap("data", user == null ? "该账号不存在" : "密码错误"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", user.id);
        data.put("user_type", user.user_type);
        data.put("status", user.status);
        data.put("verify_status", user.verify_status);
        return reply(true, data);
    }

    /** The users with this phone, as a list of {"id"}. */
    private Object findByPhone(StandInServer.Call call) {
        User user = find(call.get("infvalue"));
        if (user == null) {
            return reply(false, "该手机号未注册");
        }
        List<Map<String, String>> found = Collections.singletonList(Collections.singletonMap("id", user.id));
        return reply(true, found);
    }

    private Object setPassword(StandInServer.Call call) {
        User user = users.get(call.get("userid"));
        if (user == null) {
            return reply(false, "用户不存在");
        }
        if (call.get("newpwd").isEmpty()) {
            return reply(false, "密码不能为空");
        }
        user.pwd = call.get("newpwd");
        return reply(true, "密码修改成功，请重新登录");
    }

    private Object changePhone(StandInServer.Call call) {
        User user = users.get(call.get("userid"));
        String phone = call.get("mobile");
        String refusal = codeRefusal(phone, "2", call.get("code"));
        if (user == null) {
            refusal = "用户不存在";
        } else if (find(phone) != null) {
            refusal = "该手机号已注册";
        }
        if (refusal != null) {
            return reply(false, refusal);
        }
        user.mobile = phone;
        return reply(true, "手机号修改成功");
    }

    /**
     * The profile as the account screen and Me read it (AccountBean). real_status is the name card's state (1
     * passed, 2 refused); three_status that of the company certificates (0 passed, 1 refused).
     */
    private Object profile(StandInServer.Call call) {
        User user = users.get(call.get("userid"));
        if (user == null) {
            return reply(false, "用户不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("company", user.company);
        data.put("chinese_name", user.chinese_name);
        data.put("specialty_material", user.specialty_material);
        data.put("company_address", user.company_address);
        data.put("image_url", user.image_url);
        data.put("real_status", backend.certificates.card(user.id, Certificates.NAME_CARD).verify_status);
        data.put("three_status", backend.certificates.companyStatus(user.id));
        return reply(true, data);
    }

    /** update_type 1: company, 2: contact name, 3: businesses, 4: company address. */
    private Object modifyProfile(StandInServer.Call call) {
        User user = users.get(call.get("userid"));
        String value = call.get("update_value").trim();
        int type = call.getInt("update_type", 0);
        if (user == null) {
            return reply(false, "用户不存在");
        }
        if (value.isEmpty()) {
            return reply(false, "修改内容不能为空");
        }
        switch (type) {
            case 1: user.company = value; break;
            case 2: user.chinese_name = value; break;
            case 3: user.specialty_material = value; break;
            case 4: user.company_address = value; break;
            default: return reply(false, "修改类型错误");
        }
        return reply(true, "修改成功");
    }

    /** Keeps the uploaded "file" on the file server; the data is {"message": text, "data": its path}. */
    private Object uploadAvatar(StandInServer.Call call) {
        User user = users.get(call.get("userid"));
        byte[] image = call.files.get("file");
        if (user == null) {
            return reply(false, "用户不存在");
        }
        if (image == null || image.length == 0) {
            return reply(false, "请选择图片");
        }
        user.image_url = "upload/head/" + user.id + "_" + nextUpload.getAndIncrement() + ".png";
        backend.server.files.put(user.image_url, image);
        return StandInServer.nested(true, "头像上传成功", user.image_url);
    }
}
