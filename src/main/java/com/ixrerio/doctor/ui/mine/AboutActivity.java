/*
 * Shows the app version and opens agreement pages; both agreement views go to one click handler,
 * which passes the clicked view's id to JumpActivity.jumpPro.
 */
package com.ixrerio.doctor.ui.mine;

import android.view.View;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.base.BaseActivity;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.Tools;
import com.ixrerio.doctor.tools.ViewUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView textVersion;

    @Override
    protected void initView() {
        setContentView(R.layout.abount);
        textVersion = findView(R.id.about_version);
    }

    @Override
    protected void logic() {
        setTitle("关于");
        // The label is "Version", two spaces, then whatever Tools.getVersionName() returns.
        setText(textVersion, "Version" + "  " + Tools.getVersionName(this));
        ViewUtils.setListenser(this, findView(R.id.protocol),findView(R.id.protocol2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.protocol:
            // The two cases fall through to the same call, so only the passed id tells the two
            // views apart.
            case R.id.protocol2:
                JumpActivity.jumpPro(this,v.getId());
                break;
        }
    }
}
