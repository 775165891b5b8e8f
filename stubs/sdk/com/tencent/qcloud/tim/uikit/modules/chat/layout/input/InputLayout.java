// Stand-in for Tencent TUIKit's InputLayout: a text box, a send button and a "more" button showing its panel.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;

public class InputLayout extends LinearLayout {
    public interface MessageHandler {
        void sendMessage(V2TIMMessage message);
    }

    private final EditText input;
    private final FrameLayout morePanel;
    private BaseInputFragment moreFragment;
    private MessageHandler messageHandler;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("请输入消息");
        Button more = new Button(context);
        more.setText("+");
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(more);
        bar.addView(send);
        morePanel = new FrameLayout(context);
        morePanel.setId(View.generateViewId());
        morePanel.setVisibility(GONE);
        addView(bar);
        addView(morePanel);
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty() || messageHandler == null) return;
            messageHandler.sendMessage(V2TIMManager.getMessageManager().createTextMessage(text));
            input.setText("");
        });
        more.setOnClickListener(v -> toggleMore());
    }

    private void toggleMore() {
        // With no fragment set, the "+" button does nothing in this stub, where TUIKit's
        // InputLayout shows its built-in panel of photo, camera and file actions.
        if (moreFragment == null) return;
        if (morePanel.getVisibility() == VISIBLE) {
            morePanel.setVisibility(GONE);
            return;
        }
        if (!moreFragment.isAdded()) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .replace(morePanel.getId(), moreFragment).commitNowAllowingStateLoss();
        }
        morePanel.setVisibility(VISIBLE);
    }

    public EditText getInputText() { return input; }

    public void setMessageHandler(MessageHandler handler) { messageHandler = handler; }

    /** This input has no video recording action to disable. */
    public void disableVideoRecordAction(boolean disable) {
    }

    public void replaceMoreInput(BaseInputFragment fragment) { moreFragment = fragment; }
}
