/*
 * Stand-in for the maker's student library com.gstudentlib (not served): BaseActivity, the page
 * base of the library's screens. Once a page sets its layout, the status bar is styled
 * (setStatusBar) and the page's views are set up (initView). It also gives the pages a loading dialog,
 * their page id (GSAnnotation) for click logs, and is the click listener of their views (onClick).
 */
package com.gstudentlib.base;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.gsbaselib.base.inject.GSAnnotation;
import com.gsbiloglib.log.GSLogUtil;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public final String TAG = getClass().getSimpleName();
    private ProgressDialog loading;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        setStatusBar();
        initView();
    }

    /** 状态栏样式，默认白色 */
    protected void setStatusBar() {
        setStatusBar(Color.WHITE, 0);
    }

    /** 状态栏颜色；alpha 为 0~255 的黑色遮罩透明度，0 即原色 */
    public void setStatusBar(int color, int alpha) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (alpha > 0) {
            float a = 1 - alpha / 255f;
            color = Color.argb(255, (int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
                    (int) (Color.blue(color) * a + 0.5));
        }
        window.setStatusBarColor(color);
    }

    protected void initView() {
    }

    /** 页面的主线程 Handler */
    protected final android.os.Handler mHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** 性能埋点（记入 GSLogUtil），页面为 getPageId() */
    protected void collectPerformanceLog(String type, java.util.Map<String, String> params) {
        com.gsbiloglib.log.GSLogUtil.collectPerformanceLog(type, getPageId(), params);
    }

    @Override
    public void onClick(View v) {
    }

    /** 页面 id（GSAnnotation），埋点用 */
    public String getPageId() {
        GSAnnotation a = getClass().getAnnotation(GSAnnotation.class);
        return a != null ? a.pageId() : TAG;
    }

    public void collectClickEvent(String key) {
        collectClickEvent(key, "");
    }

    public void collectClickEvent(String key, String value) {
        GSLogUtil.collectClickLog(getPageId(), key, value);
    }

    public boolean isPad() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** 沉浸式状态栏下，把占位 view 的高度设为状态栏高度 */
    public void adjustStatusBarMargin(View view) {
        if (view == null) return;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        view.setLayoutParams(lp);
    }

    public void showLoadingProgressDialog() {
        showLoadingProgressDialog("加载中...");
    }

    public void showLoadingProgressDialog(String message) {
        if (isFinishing()) return;
        if (loading == null) loading = new ProgressDialog(this);
        loading.setMessage(message);
        loading.show();
    }

    public void dismissLoadingProgressDialog() {
        if (loading != null) loading.dismiss();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingProgressDialog();
        super.onDestroy();
    }

    /** 页面的根 view（setContentView 的布局） */
    protected View mRootView;
    private boolean collectPageLog = true;

    public boolean isCollectPageLog() {
        return collectPageLog;
    }

    public void setCollectPageLog(boolean collect) {
        collectPageLog = collect;
    }

    /** 页面浏览埋点（记入 GSLogUtil），页面为 getPageId() */
    public void collectPageLog() {
        if (collectPageLog) GSLogUtil.collectPageLog(getPageId(), "");
    }
}
