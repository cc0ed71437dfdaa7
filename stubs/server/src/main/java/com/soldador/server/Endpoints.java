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
        // is made on first sign-in; each student gets a login token, the account passport tokens
        server.on("api/30/Student/LoginByVerificationCode", call -> {
            String phone = call.required("Phone");
            if (!store.useSmsCode(phone, call.param("VerificationCode"))) throw new ApiError(1, "验证码错误");
            Store.Account account = store.signInAccount(phone);
            List<Store.Student> students = store.studentsOf(phone);
            if (students.isEmpty()) students.add(store.addStudent(phone, "", 0));
            for (Store.Student s : students) store.signIn(s);
            Map<String, Object> pack = new LinkedHashMap<>();
            pack.put("students", students);
            pack.put("pToken", account.pToken);
            pack.put("pRefreshToken", account.pRefreshToken);
            pack.put("isOpenPassport", false);
            pack.put("gsId", account.gsId);
            pack.put("existDifferentPwd", false);
            return pack;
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
}
