/*
 * Static helpers that open the app's screens from a given Activity, each building an explicit
 * Intent, adding any extras, and calling startActivity or startActivityForResult. Most
 * result-returning jumps share request code 205, either through jumpForResult or inline. The
 * department, goods and photo-clip screens use 101, 102 and 2, so the caller's onActivityResult
 * can tell those apart. Extra keys such as "web_url", "patientId" and "group_id" are plain
 * strings, so renaming one here needs the same change where it is read. No state is kept; each
 * method works only on the Activity passed in.
 */
package com.ixrerio.doctor.tools;

import android.app.Activity;
import android.content.Intent;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.net.NetworkInit;
import com.ixrerio.doctor.ui.LoginActivity;
import com.ixrerio.doctor.ui.MainActivity;
import com.ixrerio.doctor.ui.advisory.ChatDetailsActivity;
import com.ixrerio.doctor.ui.advisory.MsgDetailsActivity;
import com.ixrerio.doctor.ui.advisory.PicShowActivity;
import com.ixrerio.doctor.ui.advisory.video.VideoActivity;
import com.ixrerio.doctor.ui.home.AddAssistantActivity;
import com.ixrerio.doctor.ui.home.AssistantAuthActivity;
import com.ixrerio.doctor.ui.home.ChangeDentistActivity;
import com.ixrerio.doctor.ui.home.DentistHomeActivity;
import com.ixrerio.doctor.ui.home.InviteActivity;
import com.ixrerio.doctor.ui.home.OrderDetailsActivity;
import com.ixrerio.doctor.ui.home.OrderManagerActivity;
import com.ixrerio.doctor.ui.home.WelcomeSetActivity;
import com.ixrerio.doctor.ui.home.WorkshopActivity;
import com.ixrerio.doctor.ui.mine.AboutActivity;
import com.ixrerio.doctor.ui.mine.AccountActivity;
import com.ixrerio.doctor.ui.mine.AccountDetailsActivity;
import com.ixrerio.doctor.ui.mine.BindActivity;
import com.ixrerio.doctor.ui.mine.CertificateAuthActivity;
import com.ixrerio.doctor.ui.mine.CertificationActivity;
import com.ixrerio.doctor.ui.mine.ClipPhotoActivity;
import com.ixrerio.doctor.ui.mine.DentistInfoActivity;
import com.ixrerio.doctor.ui.mine.DepartActivity;
import com.ixrerio.doctor.ui.mine.GoodActivity;
import com.ixrerio.doctor.ui.mine.ModifyPhoneActivity;
import com.ixrerio.doctor.ui.mine.SettingActivity;
import com.ixrerio.doctor.ui.patient.PatientDetailsActivity;
import com.ixrerio.doctor.ui.web.BaseWebActivity;

/**
 * 跳转共通
 */
public class JumpActivity {
    /**
     * Finishes the caller first, then starts the main screen; finish only schedules the close, so
     * the Activity can still start the next one.
     */
    public static void jumpHome(Activity activity) {
        activity.finish();
        jump(activity, MainActivity.class);
    }

    /**
     * Unlike jumpHome, sets RESULT_OK first, so a caller that opened this screen for a result sees
     * success.
     */
    public static void backHome(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    public static void jumpChangeDentist(Activity activity) {
        jumpForResult(activity, ChangeDentistActivity.class);
    }

    /**
     * Leaves the caller open and passes the resource id under the key "id".
     */
    public static void jumpHome(Activity activity, int resId) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("id", resId);
        activity.startActivity(intent);
    }

    /**
     * Uses request code 205 like most result-returning jumps, then finishes the caller so it does
     * not stay beneath the login screen.
     */
    public static void jumpLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 205);
        activity.finish();
    }

    /**
     * Picks the page by the clicked view's id: protocol opens the services page with num 1,
     * protocol2 the private page with num 2, and any other id does nothing.
     */
    public static void jumpPro(Activity activity, int id) {
        switch (id) {
            case R.id.protocol:
                jumpPro(activity, 1, NetworkInit.WEB_NAME_TEST + "/services");
                break;
            case R.id.protocol2:
                jumpPro(activity, 2, NetworkInit.WEB_NAME_TEST + "/private");
                break;
        }
    }

    /**
     * "num" tells the two pages apart, and "web_url" is the full address built on
     * NetworkInit.WEB_NAME_TEST.
     */
    private static void jumpPro(Activity activity, int num, String web_url) {
        Intent intent = new Intent(activity, BaseWebActivity.class);
        intent.putExtra("num", num);
        intent.putExtra("web_url", web_url);
        activity.startActivity(intent);
    }

    /**
     * Opens any address without a "num" extra and without waiting for a result; jumpQuestion does
     * the same under request code 205.
     */
    public static void jumpWeb(Activity activity, String address) {
        Intent intent = new Intent(activity, BaseWebActivity.class);
        intent.putExtra("web_url", address);
        activity.startActivity(intent);
    }

    public static void jumpDentistHome(Activity activity) {
        Intent intent = new Intent(activity, DentistHomeActivity.class);
        activity.startActivityForResult(intent, 205);
    }

    public static void jumpInvite(Activity activity) {
        jumpForResult(activity, InviteActivity.class);
    }

    public static void jumpCertification(Activity activity) {
        jumpForResult(activity, CertificationActivity.class);
    }

    public static void jumpCerAuth(Activity activity) {
        jumpForResult(activity, CertificateAuthActivity.class);
    }

    /**
     * The status string travels under the key "type".
     */
    public static void jumpOrderManager(Activity activity, String status) {
        Intent intent = new Intent(activity, OrderManagerActivity.class);
        intent.putExtra("type", status);
        activity.startActivityForResult(intent, 205);
    }

    /**
     * The order id travels under the key "orderInfo".
     */
    public static void jumpOrderDetails(Activity activity, String orderId) {
        Intent intent = new Intent(activity, OrderDetailsActivity.class);
        intent.putExtra("orderInfo", orderId);
        activity.startActivity(intent);
    }

    public static void jumpQuestion(Activity activity, String url) {
        Intent intent = new Intent(activity, BaseWebActivity.class);
        intent.putExtra("web_url", url);
        activity.startActivityForResult(intent, 205);
    }

    public static void jumpAssistant(Activity activity) {
        jumpForResult(activity, AssistantAuthActivity.class);
    }

    public static void jumpWorkshop(Activity activity) {
        jumpForResult(activity, WorkshopActivity.class);
    }

    public static void jumpAddAssistant(Activity activity) {
        jumpForResult(activity, AddAssistantActivity.class);
    }

    /**
     * Passes the current text under "welcome" and waits for a result under code 205.
     */
    public static void jumpWelcomeSet(Activity activity, String welcome) {
        Intent intent = new Intent(activity, WelcomeSetActivity.class);
        intent.putExtra("welcome", welcome);
        activity.startActivityForResult(intent, 205);
    }

    public static void jumpDentistInfo(Activity activity) {
        jumpForResult(activity, DentistInfoActivity.class);
    }

    public static void jumpAccount(Activity activity) {
        jump(activity, AccountActivity.class);
    }

    public static void jumpSetting(Activity activity) {
        jump(activity, SettingActivity.class);
    }

    public static void jumpAbout(Activity activity) {
        jump(activity, AboutActivity.class);
    }

    public static void jumpModifyPhone(Activity activity) {
        jumpForResult(activity, ModifyPhoneActivity.class);
    }

    public static void jumpBind(Activity activity) {
        jump(activity, BindActivity.class);
    }

    /**
     * The id is sent under the key "account".
     */
    public static void jumpAccountDetails(Activity activity, String id) {
        Intent intent = new Intent(activity, AccountDetailsActivity.class);
        intent.putExtra("account", id);
        activity.startActivity(intent);
    }

    public static void jumpPatientDetails(Activity activity, String patientId) {
        Intent intent = new Intent(activity, PatientDetailsActivity.class);
        intent.putExtra("patientId", patientId);
        activity.startActivity(intent);
    }

    /**
     * Both this and jumpChatDetails send the same "group_id" and "title" extras.
     */
    public static void jumpMsgDetails(Activity activity, String groupId, String title) {
        Intent intent = new Intent(activity, MsgDetailsActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void jumpChatDetails(Activity activity, String groupId, String title) {
        Intent intent = new Intent(activity, ChatDetailsActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Request code 101, distinct from 205, lets the caller tell a department pick from other
     * results; the current text goes under "department".
     */
    public static void jumpDepart(Activity activity, String text) {
        Intent intent = new Intent(activity, DepartActivity.class);
        intent.putExtra("department", text);
        activity.startActivityForResult(intent, 101);

    }

    /**
     * The goods pick uses request code 102, with the current choice under "selectGoods".
     */
    public static void jumpGood(Activity activity, String data) {
        Intent intent = new Intent(activity, GoodActivity.class);
        intent.putExtra("selectGoods", data);
        activity.startActivityForResult(intent, 102);

    }

    public static void jumpPic(Activity activity, String url) {
        Intent intent = new Intent(activity, PicShowActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * The room id is an int extra, unlike the string extras elsewhere; the patient id uses the
     * same "patientId" key as jumpPatientDetails.
     */
    public static void jumpVideo(Activity activity, int room_id, String pid) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("patientId", pid);
        activity.startActivity(intent);
    }

    /**
     * Plain start with no extras and no result expected.
     */
    private static void jump(Activity activity, Class<?> clazz) {
        activity.startActivity(new Intent(activity, clazz));
    }

    /**
     * Every screen opened here answers under request code 205, so a caller that opens several of
     * them cannot tell them apart by the code alone.
     */
    private static void jumpForResult(Activity activity, Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivityForResult(intent, 205);
    }

    /**
     * Request code 2 marks the photo clip result; the image path goes under "avatarUrl".
     */
    public static void jumpClipPhoto(Activity activity, String imgPath) {
        Intent intent = new Intent(activity, ClipPhotoActivity.class);
        intent.putExtra("avatarUrl", imgPath);
        activity.startActivityForResult(intent, 2);
    }

}
