/*
 * The endpoints of the backend stand-in (see StandInServer), registered by path; ids in the comments
 * are those of the shared docs' api.md.
 */
package com.soldador.server;

import com.soldador.server.StandInServer.ApiError;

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
    }
}
