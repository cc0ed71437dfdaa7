/*
 * Stand-in for the maker's student library com.gstudentlib (not served): BaseActivity, the page
 * base of the library's screens. Once a page sets its layout, the status bar is styled
 * (setStatusBar) and the page's views are set up (initView); pages name their BI page id (getPageId)
 * and log performance records through it.
 */
package com.gstudentlib.base;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /** 埋点页面id，默认空 */
    public String getPageId() {
        return "";
    }

    /** 性能埋点（记入 GSLogUtil），页面为 getPageId() */
    protected void collectPerformanceLog(String type, java.util.Map<String, String> params) {
        com.gsbiloglib.log.GSLogUtil.collectPerformanceLog(type, getPageId(), params);
    }
}
