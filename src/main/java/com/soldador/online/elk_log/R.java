package com.soldador.online.elk_log;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820704;

        private string() {
        }
    }
}
