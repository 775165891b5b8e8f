/*
 * Hosts four tab fragments in one container: all are added hidden in one transaction, then
 * selectTab shows the one whose tab id matches and hides the rest. The tab is chosen by a click,
 * by the id extra of the starting intent, or by a later intent delivered to the running activity.
 * It also shows the unread badge and forwards activity results to every fragment.
 */
package com.ixrerio.doctor.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.ui.fragment.HomeFragment;
import com.ixrerio.doctor.ui.fragment.MineFragment;
import com.ixrerio.doctor.ui.fragment.MsgFragment;
import com.ixrerio.doctor.ui.fragment.PatientFragment;

/**
 * 首页：工作室、问诊咨询、患者、我的四个标签，切换时显示/隐藏对应的 Fragment
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tabIds and fragments are parallel arrays: index i of each belongs to the same tab, so their
     * order must match.
     */
    private final int[] tabIds = {R.id.tab_home, R.id.tab_msg, R.id.tab_patient, R.id.tab_mine};
    private final Fragment[] fragments = {new HomeFragment(), new MsgFragment(), new PatientFragment(), new MineFragment()};
    private TextView textNum;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        textNum = findView(R.id.tab_msg_num);
        for (int id : tabIds) {
            ViewUtils.setListenser(this, findView(id));
        }
    }

    @Override
    protected void logic() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            // Every fragment is added once up front; afterwards tabs are only shown and hidden, so
            // each fragment keeps its state across switches.
            transaction.add(R.id.main_content, fragment).hide(fragment);
        }
        transaction.commit();
        // An id extra that matches no tab leaves every fragment hidden and no tab selected.
        selectTab(getIntent().getIntExtra("id", R.id.tab_home));
        if (MySP.getLogin(this) != null) {
            // Messaging sign-in uses the stored user's id and runs only when login data exists.
            loginIM(MySP.getLogin(this).getId());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(intent.getIntExtra("id", R.id.tab_home));
    }

    @Override
    public void onClick(View v) {
        selectTab(v.getId());
    }

    private void selectTab(int id) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < tabIds.length; i++) {
            findView(tabIds[i]).setSelected(tabIds[i] == id);
            if (tabIds[i] == id) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }

    /**
     * 问诊咨询标签上的未读数
     */
    public void setNum(int num) {
        if (num > 0) {
            // For example 150 shows 99+ and 7 shows 7; zero or a negative count hides the badge.
            textNum.setText(num > 99 ? "99+" : String.valueOf(num));
            ViewUtils.viewVisible(textNum);
        } else {
            ViewUtils.viewGone(textNum);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets every result, hidden or not, so each must filter by request code.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
