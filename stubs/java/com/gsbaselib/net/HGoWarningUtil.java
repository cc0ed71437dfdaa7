/*
 * Stand-in for the maker's base library com.gsbaselib (not served): HGoWarningUtil, which reports a
 * fault to the maker's alarm service; here the reports are kept (WARNINGS).
 */
package com.gsbaselib.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HGoWarningUtil {
    public static final List<String> WARNINGS = Collections.synchronizedList(new ArrayList<>());

    public static void sendWarn(int type, String title, int code, String detail) {
        WARNINGS.add(type + " " + title + " " + code + " " + detail);
    }
}
