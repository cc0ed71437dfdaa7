/*
 * Stand-in for the maker's base library com.gsbaselib (not served): GSBaseLibControllerActivity, the
 * library's debug control panel, opened by the debug sign-in backdoor. Here an empty screen.
 */
package com.gsbaselib.activity;

import android.app.Activity;

public class GSBaseLibControllerActivity extends Activity {
}
