/*
 * The endpoints of the backend stand-in (see StandInServer), registered by path; ids in the comments
 * are those of the shared docs' api.md.
 */
package com.soldador.server;

import com.soldador.server.StandInServer.Answer;
import com.soldador.server.StandInServer.ApiError;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Endpoints {

    private Endpoints() {
    }

    static void register(StandInServer server) {
        Store store = server.store();

        // S01: the signed-in student's profile; a student of another account is refused
        server.on("api/V3/Student/userInfo", call -> {
            Store.Student me = call.student();
            Store.Student asked = store.student(call.required("studentCode"));
            if (asked == null || !asked.phone.equals(me.phone)) throw new ApiError(1, "学员不存在");
            return asked;
        });

        // S02, S03: the launch-page ad and the pop-up ad, when the server has one
        server.on("api/V4/Advertisement/LaunchPage", call -> store.launchAd);
        server.on("api/V1/Activity/Activity", call -> store.popupAd);

        // S04: a new SMS code for the phone; the answer carries it, which debug builds show
        server.on("api/V3/SMS/VerificationCode", call -> {
            String phone = call.required("phone");
            if (!phone.matches("1\\d{10}")) throw new ApiError(1, "请输入正确的手机号");
            return store.newSmsCode(phone);
        });

        // S05: sign-in with the SMS code: the account (and a first student, info not yet complete)
        // is made on first sign-in
        server.on("api/30/Student/LoginByVerificationCode", call -> {
            String phone = call.required("Phone");
            if (!store.useSmsCode(phone, call.param("VerificationCode"))) throw new ApiError(1, "验证码错误");
            return signInPackage(store, phone, "");
        });

        // S06, S07: password sign-in; the app sends md5(md5(password) + salt) with the account's salt
        server.on("api/Util/Salt", call -> {
            Store.Account account = store.account(call.required("name"));
            Map<String, Object> salt = new LinkedHashMap<>();
            salt.put("salt", account == null || account.salt == null ? "" : account.salt);
            return salt;
        });
        server.on("api/30/Student/LoginByPassword", call -> {
            String phone = call.required("Phone");
            if (!store.checkPassword(phone, call.param("Password"))) throw new ApiError(1, "账号或密码错误");
            return signInPackage(store, phone, "");
        });

        // S09: whether the phone already has an account with students
        server.on("api/30/Student/HadRegistered", call -> !store.studentsOf(call.required("phone")).isEmpty());

        // S08: WeChat sign-in: the SMS code proves the phone, whose account is bound to the WeChat account
        server.on("api/30/Student/LoginByWeiXin", call -> {
            String phone = call.required("Phone");
            String unionId = call.required("UnionId");
            if (!store.useSmsCode(phone, call.param("VerificationCode"))) throw new ApiError(1, "验证码错误");
            String boundPhone = store.phoneOfUnionId(unionId);
            if (boundPhone != null && !boundPhone.equals(phone)) throw new ApiError(1, "微信号不能重复绑定");
            Store.Account existing = store.account(phone);
            if (existing != null && existing.unionId != null && !existing.unionId.equals(unionId)) {
                throw new ApiError(1, "已经绑定过微信账号");
            }
            Map<String, Object> pack = signInPackage(store, phone, call.param("NickName"));
            store.account(phone).unionId = unionId;
            return pack;
        });

        // S11: a new password for the signed-in student's phone, proven by the SMS code
        server.on("api/30/Student/ModifyPasswordByVerificationCode", call -> {
            call.student();
            String phone = call.required("Phone");
            String password = call.required("Password");
            if (!password.equals(call.param("ConfirmationPassword"))) throw new ApiError(1, "两次输入的密码不一致");
            if (!store.useSmsCode(phone, call.param("VerificationCode"))) throw new ApiError(1, "验证码错误");
            store.setPassword(phone, password);
            return null;
        });

        // The WeChat open platform (a sign-in host, not rebuilt): a plain stand-in under wx/ that
        // authorises the WeChat user the auth code names (openid "o"+code, unionid "u"+code)
        server.on("wx/sns/oauth2/access_token", call -> {
            String code = call.param("code");
            Map<String, Object> token = new LinkedHashMap<>();
            if (code == null || code.isEmpty()) {
                token.put("errcode", 40029);
            } else {
                token.put("access_token", "t" + code);
                token.put("openid", "o" + code);
            }
            return new StandInServer.Raw(token);
        });
        server.on("wx/sns/userinfo", call -> {
            String openid = call.param("openid");
            Map<String, Object> user = new LinkedHashMap<>();
            if (openid == null || openid.isEmpty() || !("t" + openid.substring(1)).equals(call.param("access_token"))) {
                user.put("errcode", 40001);
            } else {
                String code = openid.substring(1);
                user.put("headimgurl", "");
                user.put("nickname", "微信用户" + code);
                user.put("sex", 1);
                user.put("unionid", "u" + code);
            }
            return new StandInServer.Raw(user);
        });

        // S10: the signed-in (new) student's name, grade and gender; the profile is then complete
        server.on("api/V4/Student/ImproveInfo", call -> {
            Store.Student s = call.student();
            if (!s.code.equals(call.param("StudentCode"))) throw new ApiError(1, "学员不存在");
            s.name = call.required("Name");
            String grade = call.required("Grade");
            int code = grade.matches("-?\\d{1,2}") ? Integer.parseInt(grade) : Integer.MIN_VALUE;
            if (code < -2 || code > 12) throw new ApiError(1, "请选择正确的年级");
            s.grade = code;
            s.gradeName = Store.gradeName(s.grade);
            s.gender = Integer.parseInt(call.required("Gender"));
            if (call.param("SchoolName") != null) s.schoolName = call.param("SchoolName");
            if (call.param("Birthday") != null) s.birthday = call.param("Birthday");
            if (call.param("WeChat") != null) s.weChat = call.param("WeChat");
            s.infoCompleted = "true";
            return s;
        });

        // A02: switches to another student of the same account, which gets a new login token
        server.on("Auth/SwitchUser", call -> {
            Store.Student me = call.student();
            Store.Student to = store.student(call.required("studentCode"));
            if (to == null || !to.phone.equals(me.phone)) throw new ApiError("404", "学员不存在");
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("userId", to.userId);
            token.put("studentId", to.studentId);
            token.put("code", to.code);
            token.put("token", store.signIn(to));
            return new Answer("200", token);
        });

        // O01: the lowest version still served
        server.on("api/V1/App/VersionInfo", call -> Map.of("minVersion", store.minVersion));

        // S24-S27: the signed-in student's delivery addresses; one default at most
        server.on("api/userDeliveryAddress/Addresses", call -> addressesOf(store, call.student().code));
        server.on("api/userDeliveryAddress/Insert", call -> saveAddress(store, call, null));
        server.on("api/userDeliveryAddress/Modify", call -> saveAddress(store, call, call.required("Id")));
        server.on("api/userDeliveryAddress/Delete", call -> {
            List<Map<String, Object>> list = addressesOf(store, call.student().code);
            String id = call.required("Id");
            synchronized (list) {
                if (!list.removeIf(a -> id.equals(a.get("id")))) throw new ApiError(1, "地址不存在");
            }
            return null;
        });

        // A01: new passport tokens for the current pair (headers ptoken, prefreshtoken)
        server.on("Auth/RefreshToken", call -> {
            Store.Account account = store.accountByTokens(call.headers.get("ptoken"), call.headers.get("prefreshtoken"));
            if (account == null) throw new ApiError("401", "登录已过期，请重新登录");
            account = store.signInAccount(account.phone);
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("pToken", account.pToken);
            token.put("pRefreshToken", account.pRefreshToken);
            return new Answer("200", token);
        });
    }

    /**
     * Signs the phone's account in: new passport tokens, a first student when it has none (named
     * firstName, info not complete), a new login token for each student; the answer the sign-in
     * endpoints give (the app's GSStudentInfoPackage).
     */
    private static Map<String, Object> signInPackage(Store store, String phone, String firstName) {
        Store.Account account = store.signInAccount(phone);
        List<Store.Student> students = store.studentsOf(phone);
        if (students.isEmpty()) students.add(store.addStudent(phone, firstName == null ? "" : firstName, null));
        for (Store.Student s : students) store.signIn(s);
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("students", students);
        pack.put("pToken", account.pToken);
        pack.put("pRefreshToken", account.pRefreshToken);
        pack.put("isOpenPassport", account.pToken != null); // open: its passport tokens are handed out
        pack.put("gsId", account.gsId);
        pack.put("existDifferentPwd", account.differentPasswords);
        return pack;
    }

    /** A student's default delivery address (the first one when none is default); null without addresses. */
    static Map<String, Object> defaultAddress(Store store, String studentCode) {
        Map<String, Object> chosen = null;
        synchronized (store.addresses) {
            for (Map<String, Object> a : addressesOf(store, studentCode)) if (chosen == null || Boolean.TRUE.equals(a.get("isDefault"))) chosen = a;
        }
        return chosen;
    }

    private static List<Map<String, Object>> addressesOf(Store store, String studentCode) {
        synchronized (store.addresses) {
            return store.addresses.computeIfAbsent(studentCode, c -> new java.util.ArrayList<>());
        }
    }

    /** The fields of an address (the app's GSAddress), as the app sends them. */
    static final String[] ADDRESS_FIELDS = {"contacts", "contactNumber", "province", "provinceId", "city", "cityId", "area", "areaId", "address"};

    /** Inserts (id null) or modifies an address from the app's fields; a new default clears the old one. */
    private static Object saveAddress(Store store, StandInServer.Call call, String id) throws ApiError {
        List<Map<String, Object>> list = addressesOf(store, call.student().code);
        synchronized (list) {
            Map<String, Object> address = null;
            if (id != null) {
                for (Map<String, Object> a : list) if (id.equals(a.get("id"))) address = a;
                if (address == null) throw new ApiError(1, "地址不存在");
            } else {
                address = new LinkedHashMap<>();
                address.put("id", java.util.UUID.randomUUID().toString());
                list.add(address);
            }
            for (String key : ADDRESS_FIELDS) {
                address.put(key, call.required(key));
            }
            boolean isDefault = "true".equalsIgnoreCase(call.param("IsDefault"));
            if (isDefault) for (Map<String, Object> a : list) a.put("isDefault", false);
            address.put("isDefault", isDefault);
            return address;
        }
    }
}
