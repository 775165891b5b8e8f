/*
 * Shares a web page link to WeChat through its open SDK. showShareDialog lets the user choose a
 * chat or the Moments timeline, and wxShareWebPage builds the webpage message, an optional
 * thumbnail and the request, then sends it. Each send creates and registers a new API object with
 * the application context.
 */
package com.ixrerio.doctor.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.ixrerio.doctor.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享网页
 */
public class WXShareUtils {
    //微信开放平台的 AppID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    //微信好友
    public static final String WX_WECHAT = "Wechat";
    //朋友圈
    public static final String WX_WECHATMOMENTS = "WechatMoments";

    /**
     * 让用户选择分享到微信好友或朋友圈
     */
    public static void showShareDialog(Activity activity, final String title, final String description, final String url,
                                       final Bitmap thumb, final String transaction) {
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(new String[]{"微信好友", "朋友圈"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 maps to a chat; any other index maps to Moments.
                        wxShareWebPage(which == 0 ? WX_WECHAT : WX_WECHATMOMENTS, title, description, url, thumb, transaction);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * @param type        WX_WECHAT 或 WX_WECHATMOMENTS
     * @param transaction 请求标识，为空时自动生成
     */
    public static void wxShareWebPage(String type, String title, String description, String url, Bitmap thumb, String transaction) {
        // The application context is used here, so sending needs no activity.
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getApplication(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            // 缩略图不能超过 32K
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A null transaction gets a default of "webpage" followed by the current milliseconds; the
        // SDK returns this value in its response so a result can be matched to its request.
        req.transaction = transaction == null ? "webpage" + System.currentTimeMillis() : transaction;
        req.message = msg;
        // Any type other than WX_WECHATMOMENTS, including null, sends to a chat session.
        req.scene = WX_WECHATMOMENTS.equals(type) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // sendReq only reports whether the request was handed over; its return value is ignored
        // here.
        api.sendReq(req);
    }
}
