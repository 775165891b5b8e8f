/*
 * Renders an image chat message: a thumbnail in the row, and on tap the large image in a picture
 * viewer. Both sizes are cached as files named image dir + group id + image UUID, and a missing
 * file is downloaded through the IM SDK first. The itemView tag holds the message bound in init.
 * The thumbnail callback compares against it, so a row rebound during a download is not painted
 * with the older picture. The activity field is set in init and read by both loaders, so init must
 * run before any tap.
 */
package com.ixrerio.doctor.ui.advisory.elem;

import android.util.Log;
import android.view.View;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.CollectionUtils;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.JumpActivity;
import com.ixrerio.doctor.tools.pic.FileUtils;
import com.ixrerio.doctor.ui.advisory.MsgDetailsActivity;
import com.ixrerio.doctor.ui.advisory.holder.ViewHolderPic;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class SetPicElem extends BaseElem{

    /**
     * Replaced on every init. Both loaders read its group id, and the large-image path also uses
     * it to start the viewer.
     */
    private MsgDetailsActivity activity;

    public static SetPicElem getElemInstance(){
        return new SetPicElem();
    }

    public void init(MsgDetailsActivity activity, ViewHolderPic picHolder, V2TIMMessage message, V2TIMImageElem elem, long msgTime){
        this.activity = activity;
        super.init(message,picHolder.textRead,picHolder.layoutLeft,picHolder.layoutRight,
                picHolder.imageHeaderRight,picHolder.imageHeaderLeft,message.getFaceUrl(),picHolder.textTime, msgTime);
        // The row remembers the message it shows, so a download for a message it no longer shows
        // draws nothing.
        picHolder.itemView.setTag(message);
        // With an empty image list, the element's own path is loaded straight into the right-side
        // view with the blue placeholder, and no file cache is involved.
        if(CollectionUtils.size(elem.getImageList())==0){
            String picUrl = elem.getPath();
            ImageLoadUtils.getInstance().loadRoundPic(picHolder.imagePicRight,picUrl,R.mipmap.msg_details_blue_bg, DensityUtil.dip2px(3));
        }else {
            loadPic(elem.getImageList(),picHolder,message.isSelf());
        }
        if(message.isSelf()){
            // The spinner hides once the send has failed or succeeded, or once the peer has read
            // the message; while still sending it shows.
            if(message.getStatus()== V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL|| message.getStatus()==V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC
                    ||message.isPeerRead()){
                picHolder.progressBar.setVisibility(View.GONE);
            }else {
                picHolder.progressBar.setVisibility(View.VISIBLE);
            }
            if(message.getStatus()== V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL){
                picHolder.imageSendFails.setVisibility(View.VISIBLE);
            }else {
                picHolder.imageSendFails.setVisibility(View.GONE);
            }
        }
        // Both image views open the large image. Each tap checks the cache again and downloads the
        // file if it is missing.
        picHolder.imagePicRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPic(elem.getImageList());
            }
        });
        picHolder.imagePicLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPic(elem.getImageList());
            }
        });
    }

    /**
     * Shows the first type-1 entry, marked as the thumbnail, on the sender's side. The break after
     * it means later entries are ignored.
     */
    private void loadPic(List<V2TIMImageElem.V2TIMImage> list,ViewHolderPic picHolder,boolean isSelf){
        int radius = DensityUtil.dip2px(3);
        // Captured before any download starts and compared by identity when the download finishes.
        Object bound = picHolder.itemView.getTag();
        for(V2TIMImageElem.V2TIMImage v2TIMImage: list){
            //缩略图
            if(1 == v2TIMImage.getType()){
                String uuid = v2TIMImage.getUUID();
                // Plain concatenation with no separator: group id "12" and UUID "ab" give the
                // image dir followed by "12ab".
                String imagePath = FileUtils.getImageDir()+activity.getGroupId()+uuid;
                File imgFile = new File(imagePath);
                if(!imgFile.exists()){
                    v2TIMImage.downloadImage(imagePath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                        }

                        @Override
                        public void onError(int code, String desc) {
                            Log.e("msg=====","下载失败: "+code+"===="+desc+"====="+imagePath);
                        }

                        @Override
                        public void onSuccess() {
                            Log.e("msg=====","下载成功");
                            // If the row was rebound to another message during the download, its
                            // tag no longer matches, and the image is not drawn.
                            if(picHolder.itemView.getTag()!=bound){
                                return;
                            }
                            if(isSelf){
                                // The downloaded file is loaded through its file URI with a 3dp
                                // corner radius.
                                ImageLoadUtils.getInstance().loadRoundPic(picHolder.imagePicRight,imgFile.toURI().toString(),R.mipmap.msg_details_blue_bg, radius);
                            }else {
                                ImageLoadUtils.getInstance().loadRoundPic(picHolder.imagePicLeft,imgFile.toURI().toString(),R.mipmap.msg_details_blue_bg, radius);
                            }
                        }
                    });
                }else {
                    Log.e("msg=====","已存在");
                    if(isSelf){
                        ImageLoadUtils.getInstance().loadRoundPic(picHolder.imagePicRight,imgFile.toURI().toString(),R.mipmap.msg_details_blue_bg, radius);
                    }else {
                        ImageLoadUtils.getInstance().loadRoundPic(picHolder.imagePicLeft,imgFile.toURI().toString(),R.mipmap.msg_details_blue_bg, radius);
                    }
                }
                break;
            }
        }
    }

    /**
     * Tap handler. It takes the first type-2 entry, marked as the large image, and downloads it if
     * the cached file is missing. It then opens the picture viewer with the file's URI. A download
     * error is only logged, so the tap then shows nothing.
     */
    private void loadPic(List<V2TIMImageElem.V2TIMImage> list){
        int radius = DensityUtil.dip2px(3);
        for(V2TIMImageElem.V2TIMImage v2TIMImage: list){
            //大图
            if(2 == v2TIMImage.getType()){
                String uuid = v2TIMImage.getUUID();
                String imagePath = FileUtils.getImageDir()+ activity.getGroupId() +uuid;
                File imgFile = new File(imagePath);
                if(!imgFile.exists()){
                    v2TIMImage.downloadImage(imagePath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                        }

                        @Override
                        public void onError(int code, String desc) {
                            Log.e("msg=====","下载失败: "+code+"===="+desc+"====="+imagePath);
                        }

                        @Override
                        public void onSuccess() {
                            // No tag is compared here, so the viewer opens even if the row was
                            // rebound during the download.
                            JumpActivity.jumpPic(activity,imgFile.toURI().toString());
                        }
                    });
                }else {
                    Log.e("msg=====","已存在");
                    JumpActivity.jumpPic(activity,imgFile.toURI().toString());
                }
                break;
            }
        }
    }
}
