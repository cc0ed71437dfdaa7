/*
 * Stand-in for the maker's base library com.gsbaselib (not served): GSSoftKeyboardManager, whose
 * listener hears the system keyboard show and hide (AndroidBug5497Workaround2 reports it).
 */
package com.gsbaselib.utils;

public class GSSoftKeyboardManager {
    public interface OnSoftKeyboardShowOrHideListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
