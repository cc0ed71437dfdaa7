/*
 * Hosts a two-page diagnosis screen: a ViewPager with a list page and a personal page, kept in
 * step with a bottom RadioGroup. onCreate reads the start page, a return-to-main flag and a
 * subject from the launching Intent, then builds the fragments, the adapter and the tab listener
 * before it selects the page. Swipes check the matching radio button, and radio checks move the
 * pager and set tabTag, which decides which fragment receives activity results. The back key and
 * the title back icon both go through goBack, and onResume asks both fragments to refresh once the
 * adapter has created them.
 */
package com.soldador.main.studentapp.zhenduan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldador.base.global.Constants;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.mvc.BaseFragment;
import com.soldador.base.utils.ActivityCollector;
import com.soldador.main.R;
import com.soldador.main.studentapp.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/main/diagnosisList")
public class ZDMainActivity extends BaseActivity {

    @BindView(R.id.tv_title_text)
    TextView tv_title_text;

    @BindView(R.id.rb_beike_tab)
    RadioButton rbBeikeTab;

    @BindView(R.id.rb_home_tab)
    RadioButton rbHomeTab;

    @BindView(R.id.main_vp)
    ViewPager main_vp;

    @BindView(R.id.rg_tab)
    RadioGroup rg_tab;

    /**
     * Index of the selected tab, 0 for the list page and 1 for the personal page. Only the radio
     * listener writes it, so a swipe reaches it indirectly through the check made in
     * onPageSelected.
     */
    private int tabTag = 0;

    private AllZDFragment allZdFragment = null;
    private MyZDFragment myZdFragment = null;
    /**
     * Order here is page order, because getItem indexes this list by pager position.
     */
    List<BaseFragment> mFragments = new ArrayList<>();

    /**
     * Page titles; their length is also the adapter's page count, so a new page needs an entry
     * here as well as in mFragments.
     */
    private static final String[] CONTENT = new String[]{"诊断列表", "我的诊断"};

    private ViewPagerAdapter mAdapter;

    //返回时是否先打开主页
    private boolean isGoToMain = false;
    /**
     * Stays empty unless the Intent supplies a subject, and can become null when the extra is
     * missing; TextUtils.isEmpty treats null and empty alike.
     */
    private String subjectId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zd_main);
        // Binding must come before initView, which writes to the bound title and pager.
        ButterKnife.bind(this);
        initView();
        int index = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra means page 0; ViewPager clamps out-of-range values into 0..1 when
            // the page is set.
            index = intent.getIntExtra(Constants.EXTR_ORDER_ITEM_COUNT, 0);
            isGoToMain = intent.getBooleanExtra(Constants.GOTO_MAIN, false);
            subjectId = intent.getStringExtra("subject");
        }
        // Must run after the Intent is read, because subjectId picks how the list fragment is
        // built.
        initFragment();

        initBottom();
        // goBack uses context to start MainActivity, so it falls back to the activity collector's
        // current activity when it is still null here.
        if (context == null) {
            context = ActivityCollector.getAppManager().currentActivity();
        }
        // For index 1 this fires onPageSelected, which checks the radio button and so sets tabTag
        // to 1. For index 0 the page does not change, no event fires and tabTag keeps its default
        // of 0.
        main_vp.setCurrentItem(index);
        main_vp.setFocusable(true);
    }

    private void initFragment() {
        if (allZdFragment == null) {
            if (TextUtils.isEmpty(subjectId)) {
                allZdFragment = new AllZDFragment();
            } else {
                allZdFragment = AllZDFragment.createInstance(subjectId);
            }
        }
        if (myZdFragment == null) {
            // The personal page receives the pager itself, not just a page index.
            myZdFragment = MyZDFragment.createInstance(main_vp);
        }
        mFragments.add(0, allZdFragment);
        mFragments.add(1, myZdFragment);

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        main_vp.setAdapter(mAdapter);

        main_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button runs the radio listener, which calls setCurrentItem on the
                // page already shown, so the two listeners do not loop.
                switch (position) {
                    case 0:
                        rg_tab.check(R.id.rb_home_tab);
                        break;
                    case 1:
                        rg_tab.check(R.id.rb_beike_tab);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Maps each position to the fragment the pager really shows. After recreation,
         * super.instantiateItem can return a fragment restored by the FragmentManager rather than
         * the one in mFragments, which is why refreshUI reads from here.
         */
        private Map<Integer, Fragment> map = new HashMap<Integer, Fragment>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps any position inside the two-element list.
            return mFragments.get(position % mFragments.size());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            map.put(position, fragment);
            return fragment;
        }

        /**
         * Returns null for a page that has not been instantiated yet.
         */
        public Fragment getPositionFragment(int position) {
            return map.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return CONTENT[position % CONTENT.length];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        // 每次刷新都重新创建页面
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment of the current tab, and only if that index exists in the
        // list.
        if (mFragments != null && mFragments.size() > tabTag) {
            Fragment shown = mAdapter != null ? mAdapter.getPositionFragment(tabTag) : null;
            (shown != null ? shown : mFragments.get(tabTag)).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered Intent only changes the page; the flag and subject from the first launch
        // stay as they were.
        int index = intent.getIntExtra(Constants.EXTR_ORDER_ITEM_COUNT, 0);
        main_vp.setCurrentItem(index);
    }

    private void initBottom() {
        rg_tab.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.rb_home_tab) {
                tabTag = 0;
                main_vp.setCurrentItem(tabTag);
            } else if (checkedId == R.id.rb_beike_tab) {
                tabTag = 1;
                main_vp.setCurrentItem(tabTag);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title_text.setText("学习诊断");
        // With two pages, a limit of 2 keeps both fragments alive, so the adapter's map holds both
        // after the first layout.
        main_vp.setOffscreenPageLimit(2);
    }

    @OnClick({R.id.iv_title_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                goBack();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // When launched with GOTO_MAIN, MainActivity is opened before this screen closes.
        if (isGoToMain)
            startActivity(new Intent(context, MainActivity.class));
        // Closing is done through the activity collector rather than a direct finish().
        ActivityCollector.getAppManager().finishActivity();
    }

    public void refreshUI() {
        // Only page 0 is checked, because the offscreen limit instantiates page 1 together with
        // it.
        if (mAdapter == null || mAdapter.getPositionFragment(0) == null)
            return;

        ((AllZDFragment) mAdapter.getPositionFragment(0)).refreshUI();
        ((MyZDFragment) mAdapter.getPositionFragment(1)).refreshUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both pages every time the screen returns to the foreground, for example after
        // a child screen closes.
        refreshUI();
    }
}
