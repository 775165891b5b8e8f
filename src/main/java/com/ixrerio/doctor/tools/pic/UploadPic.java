/*
 * Uploads local images to an OSS bucket and builds public URLs for stored objects. initUpload must
 * run before uploadPic, since it creates the client that uploadPic uses. When the system property
 * doctor.oss.host is set, both uploads and getUrl use that host instead of the regional endpoint.
 */
package com.ixrerio.doctor.tools.pic;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixrerio.doctor.MyApplication;

import java.io.File;

/**
 * 上传图片到阿里云 OSS。对象名为 FILE_NAME + folder + "/" + 文件名，
 * 访问地址为 "http://" + ALIYUN_OSS_BUCKET + "." + ALIYUN_OSS_ENDPOINT + "/" + 对象名
 */
public class UploadPic {
    /**
     * getUrl and the upload request both use these constants, so an uploaded key maps to a
     * matching address.
     */
    public static final String ALIYUN_OSS_BUCKET = "clinic-doctor";
    public static final String ALIYUN_OSS_ENDPOINT = "oss-cn-hangzhou.aliyuncs.com";
    private static final String ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";
    //对象名前缀
    public static final String FILE_NAME = "doctor/";
    //提现协议
    public static final String FILE_NAME_AGREEMENT = "/agreement";
    //资质证书
    public static final String FILE_NAME_CER = "/certificate";
    //头像
    public static final String FILE_NAME_HEADER = "/header";

    /**
     * Null until initUpload is called.
     */
    private OSS oss;

    /**
     * 系统属性 doctor.oss.host 设置时（如 http://127.0.0.1:8080/oss）用它作为上传地址
     */
    public void initUpload() {
        ClientConfiguration conf = new ClientConfiguration();
        // 地址中的路径前缀保留在请求地址里
        conf.setCustomPathPrefixEnable(true);
        // Without the property, uploads go over https to the regional endpoint.
        String endpoint = System.getProperty("doctor.oss.host", "https://" + ALIYUN_OSS_ENDPOINT);
        oss = new OSSClient(MyApplication.getApplication(), endpoint,
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
    }

    /**
     * 对象的访问地址；系统属性 doctor.oss.host 设置时取它下面的 /bucket/对象名；没有对象名时没有地址
     */
    public static String getUrl(String key) {
        String host = System.getProperty("doctor.oss.host");
        // An empty or null key is returned as is, with no address built.
        if (TextUtils.isEmpty(key)) return key;
        // Without the property the bucket is a subdomain of the endpoint; with it, the bucket
        // becomes the first path segment under the host.
        return host != null ? host + "/" + ALIYUN_OSS_BUCKET + "/" + key
                : "http://" + ALIYUN_OSS_BUCKET + "." + ALIYUN_OSS_ENDPOINT + "/" + key;
    }

    /**
     * 回调在后台线程
     */
    public void uploadPic(String folder, String localPath, final uploadListener listener) {
        // Only the file name of the local path is kept, so two files with the same name in one
        // folder map to the same key; the folder constants start with a slash and are joined as
        // they stand.
        String key = FILE_NAME + folder + "/" + new File(localPath).getName();
        PutObjectRequest put = new PutObjectRequest(ALIYUN_OSS_BUCKET, key, localPath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                listener.successListener();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Either exception may be null; the client exception is logged when present,
                // otherwise the service exception.
                Log.e("upload====", "上传失败: " + (clientException != null ? clientException : serviceException));
                listener.failureListener();
            }
        });
    }

    /**
     * Callback pair for uploadPic; one of the two methods is called per upload, on a background
     * thread.
     */
    public interface uploadListener {
        void successListener();

        void failureListener();
    }
}
