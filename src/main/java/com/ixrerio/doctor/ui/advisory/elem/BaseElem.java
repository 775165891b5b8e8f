/*
 * Sets up the parts every chat row shares: whether the timestamp shows and which side's layout and
 * avatar are used, chosen by whether the message is the user's own. Each init in the element
 * classes here calls this before it fills in its own content.
 */
package com.ixrerio.doctor.ui.advisory.elem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.ViewUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Date;

public class BaseElem {

    /**
     * 基本参数初始化
     */
    public void init(V2TIMMessage message, TextView textRead, RelativeLayout layoutLeft, LinearLayout layoutRight,
                              ImageView imageHeaderRight, ImageView imageHeaderLeft, String faceUrl, TextView textTime, long msgTime) {
        //时间初始化
        if(msgTime==-1){
            // A msgTime of -1 always shows the time. getTimestamp is in seconds, so it is
            // multiplied by 1000 for Date.
            textTime.setVisibility(View.VISIBLE);
            textTime.setText(DateTimeUtil.getTimeFormatText(new Date(message.getTimestamp() * 1000)));
        }else if((message.getTimestamp()-msgTime)>=300){//如果两条消息时间间隔达到5分钟，则显示时间
            // The gap is counted in seconds. With msgTime 1000 and this message at 1300 the gap is
            // 300, so the time shows; at 1299 it would be hidden.
            textTime.setVisibility(View.VISIBLE);
            textTime.setText(DateTimeUtil.getTimeFormatText(new Date(message.getTimestamp() * 1000)));
        }else {
            textTime.setVisibility(View.GONE);
        }
        //左右初始化
        if(message.isSelf()){
            ViewUtils.swapView(layoutLeft,layoutRight);
            ImageLoadUtils.getInstance().loadRoundPic(imageHeaderRight,faceUrl,R.mipmap.dentist_header,20);
            textRead.setText("");
        }else {
            ViewUtils.swapView(layoutRight,layoutLeft);
            ImageLoadUtils.getInstance().loadRoundPic(imageHeaderLeft,faceUrl,R.mipmap.dentist_header,20);
        }
    }

}
