/*
 * Stand-in for the maker's student library com.gstudentlib (not served): STBaseActivity, the base of
 * the modules' screens (the large-class homework's among them), over the library's BaseActivity.
 */
package com.gstudentlib.base;

public class STBaseActivity extends BaseActivity {
}
