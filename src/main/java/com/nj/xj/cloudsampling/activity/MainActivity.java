/*
 * Hosts three tab fragments in one container and switches between them by hiding and showing, so
 * each fragment keeps its views and state when the tab changes. onCreate sets the title from the
 * LoginName extra, gives each tab label a listener that calls showTab with its index, and opens
 * tab 0. showTab looks each fragment up by tag and adds only the missing ones, so fragments that
 * the fragment manager restores after a recreate are reused instead of duplicated.
 */
package com.nj.xj.cloudsampling.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.ui.home.HomeFragment;
import com.nj.xj.cloudsampling.ui.myset.MysetFragment;
import com.nj.xj.cloudsampling.ui.set.SetFragment;

/**
 * 主界面：底部 首页 / 管理 / 我的 切换三个Fragment。登录后打开，需要已登录的用户。
 * 重新登录时由 MysetFragment 注册的 action.finishFragmentMain 广播关闭。
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tags in tab order: 0 is HomeFragment, 1 SetFragment and 2 MysetFragment, matching the choice
     * made in showTab.
     */
    private static final String[] TAGS = {"home", "set", "myset"};

    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //登录用户名
        String loginName = getIntent().getStringExtra("LoginName");
        // Without the extra the activity keeps its default title.
        if (loginName != null) {
            setTitle(loginName);
        }

        tabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_set), findViewById(R.id.tv_tab_myset)};
        for (int i = 0; i < tabs.length; i++) {
            // Each anonymous listener captures its own final copy of the tab index.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    /**
     * Shows the fragment of tab index and hides the others. All three are added on the first call, so
     * MysetFragment's receiver for action.finishFragmentMain is registered from the start.
     */
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            if (fragment == null) {
                // The index picks the class: 0 HomeFragment, 1 SetFragment, anything else
                // MysetFragment. A new tab needs an entry in TAGS, in tabs and here.
                fragment = i == 0 ? new HomeFragment() : i == 1 ? new SetFragment() : new MysetFragment();
                ft.add(R.id.fl_main_content, fragment, TAGS[i]);
            }
            if (i == index) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            // The selected label turns blue and the others grey.
            tabs[i].setTextColor(i == index ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
        }
        // commit is asynchronous, so the fragments are attached when the main thread next runs the
        // transaction.
        ft.commit();
    }
}
