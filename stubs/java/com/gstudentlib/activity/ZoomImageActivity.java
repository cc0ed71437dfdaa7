/*
 * Stand-in for the maker's student library com.gstudentlib (not served): ZoomImageActivity, the
 * full-screen picture viewer; it shows the picture's address ("data" extra) as its title.
 */
package com.gstudentlib.activity;

import android.app.Activity;
import android.os.Bundle;

public class ZoomImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("data"));
    }
}
