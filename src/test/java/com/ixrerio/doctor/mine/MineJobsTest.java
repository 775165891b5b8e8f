/*
 * Drives the mine tab's screens through Robolectric against the server held in the inherited
 * `server` field, then checks both what the screens show and what the server stored. Each test
 * signs in with the DENTIST or DENTIST2 phone and walks screens through chained helpers: `click`
 * returns the same screen so calls nest, `follow` gets the activity a screen has just started, and
 * `back` returns to an earlier screen. Picture flows call `pick` to choose a row of the latest
 * list dialog, then `photo` or `gallery` to answer the started camera or pick intent with a
 * generated JPEG. Text checks flatten a window with `Screens.text` and look for a newline-joined
 * run of labels.
 */
package com.ixrerio.doctor.mine;

import static com.ixrerio.doctor.Screens.back;
import static com.ixrerio.doctor.Screens.follow;
import static com.ixrerio.doctor.Screens.idleUntil;
import static com.ixrerio.doctor.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixrerio.doctor.AppTest;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.Screens;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.pic.FileUtils;
import com.ixrerio.doctor.tools.pic.UploadPic;
import com.ixrerio.doctor.ui.LoginActivity;
import com.ixrerio.doctor.ui.MainActivity;
import com.ixrerio.doctor.ui.mine.CertificateAuthActivity;
import com.ixrerio.doctor.ui.mine.DepartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Issue 5: the mine tab's jobs (profile, certification, income, withdrawal binding, settings, about). */
public class MineJobsTest extends AppTest {

    /**
     * Path prefix under which `server.object` finds uploaded files; a stored picture name from the
     * doctor record is appended to it.
     */
    private static final String BUCKET = "/" + UploadPic.ALIYUN_OSS_BUCKET + "/";

    @Test
    public void mineTabShowsProfileVersionAndIncomeRowOnlyForADentist() {
        // `mineTab` waits until the signed-in name is shown, so the version text and account row
        // are already bound here.
        MainActivity main = mineTab(DENTIST);
        assertEquals("V1.0", text(main, R.id.about_right_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_account).getVisibility());

        // An assistant's login opens a chooser of dentists before MainActivity, so this sign-in is
        // done step by step instead of through `mineTab`.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(ASSISTANT);
        click(login, R.id.text_get_code);
        // The server records each SMS code it issues, so waiting for it ensures the code request
        // finished before the code is typed.
        idleUntil(() -> server.lastCode(ASSISTANT) != null);
        ((EditText) login.findViewById(R.id.edit_code)).setText(server.lastCode(ASSISTANT));
        Activity change = follow(click(login, R.id.login));
        // Row 0 can only be clicked once the chooser's list has been filled from the server.
        idleUntil(() -> ((ListView) change.findViewById(R.id.change_dentist_list)).getCount() > 0);
        ((ListView) change.findViewById(R.id.change_dentist_list)).performItemClick(null, 0, 0);
        MainActivity assistantMain = follow(change);
        assistantMain.findViewById(R.id.tab_mine).performClick();
        idleUntil(() -> "李明".equals(text(assistantMain, R.id.fragment_mine_name)));
        // The same tab hides the income row for an assistant, while it is visible for a dentist
        // above.
        assertEquals(View.GONE, assistantMain.findViewById(R.id.layout_account).getVisibility());
    }

    /**
     * The tall screen gives list-based pickers room to create views for all their labels, since
     * `tap` only finds views that exist in the hierarchy.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void personalInfoChangesDepartmentSpecialtiesAndIntroduction() {
        MainActivity main = mineTab(DENTIST);
        Activity info = info(main);
        // The profile already has two specialties, which matters for the count below.
        shows(info, "北京市-北京市\n所在医院\n北京口腔医院\n医师职称\n主任医师\n所属科室\n口腔内科\n擅长\n龋齿,牙髓炎");
        Activity depart = follow(click(info, R.id.depart_layout));
        back(info, tap(depart, "牙周科"));
        Activity good = follow(click(info, R.id.good_at_layout));
        // Two existing specialties plus nine taps make eleven attempts; the tenth is accepted and
        // the eleventh is refused, so the saved list holds ten.
        for (String name : new String[]{"根尖周炎", "智齿拔除", "颌面外伤", "牙齿矫正", "隐形矫治", "烤瓷牙", "活动义齿", "牙龈出血", "牙周炎"}) {
            tap(good, name);
        }
        // The refusal of the eleventh tap shows this toast.
        assertEquals("最多可以选择10个擅长", ShadowToast.getTextOfLatestToast());
        back(info, click(good, R.id.title_right));
        ((EditText) info.findViewById(R.id.dentist_info_intro)).setText("专注牙周病治疗。");
        click(info, R.id.modify_other_info);
        // The save finishes the info screen only after the server has answered.
        idleUntil(info::isFinishing);
        back(main, info);

        // Department id 5 is what the server stored for the department picked above.
        JSONObject d = server.doctor("10001");
        assertEquals(5, d.getIntValue("department"));
        assertEquals(10, d.getJSONArray("good").size());
        // Reopening reads the profile from the server again, so the new values prove the save went
        // through.
        Activity again = info(main);
        shows(again, "牙周科\n擅长\n龋齿,牙髓炎,根尖周炎,智齿拔除,颌面外伤,牙齿矫正,隐形矫治,烤瓷牙,活动义齿,牙龈出血\n个人简介\n专注牙周病治疗。");
    }

    @Test
    public void certificationStepOneSavesWhatChangedAndOpensStepTwo() throws Exception {
        // DENTIST2's profile differs from DENTIST's, so this test's changes do not touch the
        // record other tests read.
        Activity info = info(mineTab(DENTIST2));
        Activity cer = follow(click(info, R.id.modify_dentist_info));
        click(cer, R.id.certification_pic_layout);
        // Row 0 of the picture dialog is the camera, as `photo` asserts an image-capture intent.
        pick(0);
        photo(cer);
        // After the camera result the certification screen opens a clipping screen for the
        // picture.
        Activity clip = follow(cer);
        idleUntil(() -> ((ImageView) clip.findViewById(R.id.picIv)).getDrawable() != null);
        // The picture's width before the pinch is the base for the doubling checked below.
        int width = clip.findViewById(R.id.picIv).getLayoutParams().width;
        View area = clip.findViewById(R.id.totalRl);
        // Pinch: the first finger goes down at x 295.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 295, 400));
        // ACTION_POINTER_DOWN with pointer index 1 shifted into the index bits adds a second
        // finger at x 305, 10 px from the first.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 295, 400, 305, 400));
        // Both fingers move apart to x 290 and 310, so the gap grows from 10 to 20 px and the
        // picture's width should double.
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 290, 400, 310, 400));
        assertEquals(width * 2, clip.findViewById(R.id.picIv).getLayoutParams().width);
        back(cer, click(clip, R.id.submitBt));
        // The preview only becomes a BitmapDrawable once the clipped picture has been loaded back
        // into the certification screen.
        idleUntil(() -> ((ImageView) cer.findViewById(R.id.certification_pic_layout)).getDrawable() instanceof BitmapDrawable);
        click(cer, R.id.certification_sex_layout);
        // Row 0 of the sex dialog is stored as sex "1".
        pick(0);
        click(cer, R.id.certification_address_layout);
        // Confirming the address picker without scrolling keeps its first province and city, which
        // are stored as 110000 and 110100.
        click(cer, R.id.sure);
        click(cer, R.id.certification_title_layout);
        pick(0);
        back(cer, tap(follow(click(cer, R.id.certification_depart)), "口腔修复"));
        Activity good = follow(click(cer, R.id.certification_good_layout));
        tap(good, "烤瓷牙");
        back(cer, click(good, R.id.title_right));
        shows(cer, "男\n身份证号\n工作地址\n北京市-北京市\n所在医院\n深圳市口腔医院\n医师职称\n主任医师\n所属科室\n口腔修复\n擅长\n牙齿矫正,烤瓷牙");
        // `cer_next` saves what changed and only then opens the second step.
        assertTrue(follow(click(cer, R.id.cer_next)) instanceof CertificateAuthActivity);

        JSONObject d = server.doctor("10002");
        assertEquals("1", d.getString("sex"));
        assertEquals("110000", d.getString("provinceId"));
        assertEquals("110100", d.getString("cityId"));
        assertEquals("主任医师", d.getString("title"));
        assertEquals(4, d.getIntValue("department"));
        assertEquals(2, d.getJSONArray("good").size());
        // The head picture was uploaded, and its stored name leads to the file on the server.
        assertNotNull(server.object(BUCKET + d.getString("headImg")));
        // The dentist saved locally is updated too, not just the server record.
        assertEquals("110100", MySP.getDentist(cer).getCityId());
        // Reopening with nothing changed must still open step two and leave the stored sex as it
        // was.
        Activity again = follow(click(info, R.id.modify_dentist_info));
        shows(again, "男\n身份证号\n工作地址\n北京市-北京市\n所在医院\n深圳市口腔医院\n医师职称\n主任医师\n所属科室\n口腔修复\n");
        assertTrue(follow(click(again, R.id.cer_next)) instanceof CertificateAuthActivity);
        assertEquals("1", server.doctor("10002").getString("sex"));
    }

    @Test
    public void certificatesAreCheckedInOrderSubmittedAndShowAgain() throws Exception {
        Activity info = info(mineTab(DENTIST2));
        // The second certification step is reached through step one's next button.
        Activity auth = follow(click(follow(click(info, R.id.modify_dentist_info)), R.id.cer_next));
        int[] slots = {R.id.practice_upload_layout_left, R.id.practice_upload_layout_right, R.id.qualifications_upload_layout_left,
                R.id.qualifications_upload_layout_right, R.id.technology_upload_layout_left, R.id.technology_upload_layout_right};
        int[] previews = {R.id.image_practice_one, R.id.image_practice_two, R.id.image_qualifications_one,
                R.id.image_qualifications_two, R.id.image_technology_one, R.id.image_technology_two};
        // Only the first four pages are required, so the two technology pages have no refusal
        // message.
        String[] refusals = {"请上传医师执业证书第一页", "请上传医师执业证书第二页", "请上传医师资格证书第一页", "请上传医师资格证书第二页"};
        // Lets pending startup work run before the first submit.
        Screens.settle();
        // Each round first submits, to see that the first still-empty page is refused with its own
        // message, then fills that page; the fifth round fills the first technology page without a
        // refusal check.
        for (int i = 0; i < 5; i++) {
            if (i < 4) {
                click(auth, R.id.submit_check);
                assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            }
            click(auth, slots[i]);
            // Even rounds use the camera (row 0) and odd rounds the gallery (row 1), so both
            // sources are exercised.
            pick(i % 2);
            if (i % 2 == 0) photo(auth); else gallery(auth);
            ImageView preview = auth.findViewById(previews[i]);
            idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable);
        }
        click(auth, R.id.submit_check);
        // A complete submission finishes the screen after the server accepts it.
        idleUntil(auth::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JSONObject stored = server.doctor("10002").getJSONObject("auth");
        for (String k : new String[]{"license1", "license2", "qualification1", "qualification2", "technology1"}) {
            assertNotNull(server.object(BUCKET + stored.getString(k)));
        }
        // The second technology page was never filled, so it stays empty in the stored record.
        assertTrue(TextUtils.isEmpty(stored.getString("technology2")));

        // Reopening loads the five stored pictures into their previews.
        Activity reopened = follow(click(follow(click(info, R.id.modify_dentist_info)), R.id.cer_next));
        for (int i = 0; i < 5; i++) {
            ImageView preview = reopened.findViewById(previews[i]);
            idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void certificatePagesWithTheSameFileNameKeepTheirOwnPictures() throws Exception {
        Activity auth = follow(click(follow(click(info(mineTab(DENTIST2)), R.id.modify_dentist_info)), R.id.cer_next));
        int[] slots = {R.id.practice_upload_layout_left, R.id.practice_upload_layout_right, R.id.qualifications_upload_layout_left,
                R.id.qualifications_upload_layout_right};
        int[] previews = {R.id.image_practice_one, R.id.image_practice_two, R.id.image_qualifications_one, R.id.image_qualifications_two};
        Screens.settle();
        byte[][] pages = new byte[4][];
        for (int i = 0; i < 4; i++) {
            // Every page has the same file name but its own folder, and a different red level (0,
            // 60, 120, 180), so the four files have different bytes.
            File file = new File(new File(FileUtils.getImageDir(), "scan" + i), "page.jpg");
            file.getParentFile().mkdirs();
            pages[i] = jpeg(Color.rgb(60 * i, 0, 0));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(pages[i]);
            }
            click(auth, slots[i]);
            pick(1);
            // The gallery intent is answered with a file uri instead of a content uri, pointing
            // straight at that page.
            shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            ImageView preview = auth.findViewById(previews[i]);
            idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable);
        }
        click(auth, R.id.submit_check);
        idleUntil(auth::isFinishing);
        JSONObject stored = server.doctor("10002").getJSONObject("auth");
        String[] keys = {"license1", "license2", "qualification1", "qualification2"};
        for (int i = 0; i < 4; i++) {
            // Each stored file must equal its own page byte for byte, so no page replaced another
            // through the shared file name.
            assertArrayEquals(pages[i], server.object(BUCKET + stored.getString(keys[i])));
        }
    }

    @Test
    public void certificationAndProfileIgnoreTapsBeforeTheProfileHasLoaded() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(DENTIST);
        click(login, R.id.text_get_code);
        idleUntil(() -> server.lastCode(DENTIST) != null);
        ((EditText) login.findViewById(R.id.edit_code)).setText(server.lastCode(DENTIST));
        click(login, R.id.login);
        // Waits until MainActivity has been started but not yet launched, so it can be launched
        // under the lock below.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main, cer, info;
        synchronized (server) { // a slow server: the profile comes only after these taps
            main = Screens.launch(shadowOf(login).getNextStartedActivity());
            cer = follow(click(main, R.id.fragment_home_set_cer));
            // Taps department, specialties and next on the certification screen; `click` returns
            // that screen so the calls nest.
            click(click(click(cer, R.id.certification_depart), R.id.certification_good_layout), R.id.cer_next);
            // None of these taps may start a screen while the profile is still missing.
            assertNull(shadowOf(cer).getNextStartedActivity());
        }
        // Once the lock is released the profile arrives and fills the department.
        idleUntil(() -> !text(cer, R.id.certification_depart).isEmpty());
        assertTrue(follow(click(cer, R.id.cer_next)) instanceof CertificateAuthActivity);

        main.findViewById(R.id.tab_mine).performClick();
        synchronized (server) {
            info = follow(click(main, R.id.mine_intro_layout));
            // The same early taps on the profile page must also start nothing.
            click(click(click(info, R.id.depart_layout), R.id.good_at_layout), R.id.modify_other_info);
            assertNull(shadowOf(info).getNextStartedActivity());
        }
        idleUntil(() -> !text(info, R.id.real_cer_depart).isEmpty());
        assertTrue(follow(click(info, R.id.depart_layout)) instanceof DepartActivity);
    }

    @Test
    public void incomeShowsBalanceFlowsAndAFlowsDetails() {
        Activity account = follow(click(mineTab(DENTIST), R.id.layout_account));
        // The flow list fills from the server later than the balance, so the test waits for a flow
        // row first.
        idleUntil(() -> Screens.text(root(account)).contains("图文问诊-张三"));
        // The balance and the total income are shown with two decimals.
        shows(account, "1280.00\n累计收入(￥):3560.00");
        shows(account, "2024-05-16\n图文问诊-张三\n05-16 11:30:00\n+30.00\n2024-05-11\n视频问诊-李四\n05-11 09:30:00\n+100.00");
        // Tapping a flow row opens that flow's details.
        Activity details = follow(tap(account, "视频问诊-李四"));
        // The details screen fills from the server; its serial number shows it has loaded.
        idleUntil(() -> Screens.text(root(details)).contains("T202405110930002"));
        shows(details, "已到账");
    }

    @Test
    public void withdrawalBindingReadsBackDownloadsUploadsAndSubmits() throws Exception {
        // `bind` waits until the saved bank account has been read back into the form.
        Activity bind = bind();
        assertEquals("6225880100001234", text(bind, R.id.bind_account_bank_num_content));
        assertEquals(DENTIST, text(bind, R.id.phone));
        click(bind, R.id.text_get_code);
        idleUntil(() -> server.lastCode(DENTIST) != null);

        // The protocol download is expected to be saved under this name in the camera folder.
        File saved = new File(FileUtils.getCameraDir(), "protocol.jpg");
        click(bind, R.id.bind_protocol_download_layout);
        // A non-empty file shows the download finished writing.
        idleUntil(() -> saved.length() > 0);
        assertEquals("协议已保存到相册", ShadowToast.getTextOfLatestToast());

        click(bind, R.id.bind_protocol_upload_layout);
        // Row 1 of the picture dialog is the gallery.
        pick(1);
        gallery(bind);
        idleUntil(() -> ((ImageView) bind.findViewById(R.id.bind_protocol_upload_pic)).getDrawable() instanceof BitmapDrawable);
        ((EditText) bind.findViewById(R.id.bind_account_bank_num_content)).setText("6222020200005678");
        ((EditText) bind.findViewById(R.id.edit_code)).setText(server.lastCode(DENTIST));
        // Submitting with a new card number must overwrite the stored one and upload the signed
        // protocol.
        click(bind, R.id.finish_bind_button);
        idleUntil(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        JSONObject bank = server.doctor("10001").getJSONObject("bank");
        assertEquals("6222020200005678", bank.getString("accountNo"));
        assertNotNull(server.object(BUCKET + bank.getString("agreementUrl")));
    }

    @Test
    public void bindingRefusesEachEmptyFieldInTheCodesOrder() {
        Activity bind = bind();
        // Field order here matches the order in which the screen checks them.
        int[] fields = {R.id.bind_account_bank_content, R.id.bind_account_name_content, R.id.bind_account_bank_num_content, R.id.edit_code};
        String[] refusals = {"请输入开户银行", "请输入开户名", "请输入银行卡号", "请输入验证码", "请上传已签署协议"};
        // The form starts prefilled from the server, so every field is cleared first.
        for (int field : fields) ((EditText) bind.findViewById(field)).setText("");
        // Five submits: each is refused for the first field still empty, then that field gets "1"
        // so the next check is reached; the fifth refusal is for the protocol picture, which has
        // no text field.
        for (int i = 0; i < refusals.length; i++) {
            click(bind, R.id.finish_bind_button);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) ((EditText) bind.findViewById(fields[i])).setText("1");
        }
        // After the pending work has run, the screen must still be open, so no refusal led to a
        // submission.
        Screens.settle();
        assertFalse(bind.isFinishing());
    }

    @Test
    public void settingsChangeThePhoneWithAnSmsCode() {
        MainActivity main = mineTab(DENTIST);
        Activity setting = follow(click(main, R.id.layout_setting));
        assertEquals(DENTIST, text(setting, R.id.setting_phone));
        Activity modify = follow(click(setting, R.id.setting_phone_layout));
        assertEquals(DENTIST, text(modify, R.id.current_phone_content));
        ((EditText) modify.findViewById(R.id.phone)).setText("13900000009");
        click(modify, R.id.text_get_code);
        // The code is sent to the new number, so the server's code is looked up under that number.
        idleUntil(() -> server.lastCode("13900000009") != null);
        ((EditText) modify.findViewById(R.id.edit_code)).setText(server.lastCode("13900000009"));
        click(modify, R.id.bind_phone);
        idleUntil(modify::isFinishing);
        // Coming back to settings must show the new phone, so settings reads it again after the
        // change.
        back(setting, modify);
        assertEquals("13900000009", text(setting, R.id.setting_phone));
        assertEquals("13900000009", server.doctor("10001").getString("mobile"));
    }

    @Test
    public void modifyPhoneRefusesAWrongPhoneAndAnEmptyCode() {
        Activity modify = follow(click(follow(click(mineTab(DENTIST), R.id.layout_setting)), R.id.setting_phone_layout));
        ((EditText) modify.findViewById(R.id.phone)).setText("1390000");
        click(modify, R.id.bind_phone);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.phone)).setText("13900000009");
        click(modify, R.id.bind_phone);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        Screens.settle();
        assertFalse(modify.isFinishing());
        // Neither refused attempt may change the stored phone.
        assertEquals(DENTIST, server.doctor("10001").getString("mobile"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensBothAgreements() {
        Activity about = follow(click(mineTab(DENTIST), R.id.layout_about));
        assertEquals("Version  1.0", text(about, R.id.about_version));
        click(about, R.id.protocol);
        // Each agreement opens a web screen whose `web_url` extra ends in that agreement's path.
        assertTrue(shadowOf(about).getNextStartedActivity().getStringExtra("web_url").endsWith("/services"));
        click(about, R.id.protocol2);
        assertTrue(shadowOf(about).getNextStartedActivity().getStringExtra("web_url").endsWith("/private"));
    }

    @Test
    public void certificationSavesAChangeOfTheDepartmentAlone() {
        Activity cer = follow(click(info(mineTab(DENTIST)), R.id.modify_dentist_info));
        // Only the department is changed on step one.
        back(cer, tap(follow(click(cer, R.id.certification_depart)), "口腔种植"));
        assertTrue(follow(click(cer, R.id.cer_next)) instanceof CertificateAuthActivity);
        // Department id 7 is stored for the department picked, so a change of the department alone
        // is enough to save.
        assertEquals(7, server.doctor("10001").getIntValue("department"));
    }

    // ---- helpers ----

    private MainActivity mineTab(String phone) {
        // Any phone other than DENTIST is expected to show the second profile's name, so this
        // helper suits only DENTIST and DENTIST2.
        MainActivity main = signIn(phone);
        main.findViewById(R.id.tab_mine).performClick();
        String name = DENTIST.equals(phone) ? "李明" : "王芳";
        idleUntil(() -> name.equals(text(main, R.id.fragment_mine_name)));
        return main;
    }

    private Activity info(MainActivity main) {
        // The profile row opens the personal info screen.
        Activity info = follow(click(main, R.id.mine_intro_layout));
        // The department text is filled only once the profile has loaded, so it marks the screen
        // as ready.
        idleUntil(() -> !text(info, R.id.real_cer_depart).isEmpty());
        return info;
    }

    private Activity bind() {
        // Opens income first, then its bind button.
        Activity bind = follow(click(follow(click(mineTab(DENTIST), R.id.layout_account)), R.id.account_bind_button));
        // The bank name is prefilled from the saved account, which marks the form as loaded.
        idleUntil(() -> "招商银行".equals(text(bind, R.id.bind_account_bank_content)));
        return bind;
    }

    private static void shows(Activity screen, String expected) {
        String shown = Screens.text(root(screen));
        // The whole shown text is the failure message, so a failed check prints what was on the
        // screen.
        assertTrue(shown, shown.contains(expected));
    }

    private static View root(Activity screen) {
        // The decor view covers the whole window, including any title bar.
        return screen.getWindow().getDecorView();
    }

    private static Activity click(Activity screen, int id) {
        // Returning the screen lets calls nest, as in `click(click(cer, a), b)`.
        screen.findViewById(id).performClick();
        return screen;
    }

    /** Taps the row or tag that shows the label, once it is shown. */
    private static Activity tap(Activity screen, String label) {
        // Waits for the label, as rows and tags often appear only after a server reply.
        idleUntil(() -> find(root(screen), label) != null);
        View view = find(root(screen), label);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        return screen;
    }

    private static View find(View view, String label) {
        // `contentEquals` compares the shown CharSequence by its characters, so styled text also
        // matches.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        // Depth-first search in child order, so the first match in layout order wins; non-groups
        // end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks a row of the camera / gallery (or sex, title) list dialog. */
    private static void pick(int position) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pic_dialog_listView)).performItemClick(null, position, position);
    }

    /** The camera app writes its picture where the intent asks and returns RESULT_OK. */
    private static void photo(Activity screen) throws Exception {
        // The next started intent is the one the camera row just sent.
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is expected to write to the file named in EXTRA_OUTPUT, so the picture is
        // written there, creating its folder first.
        File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(Color.BLUE));
        }
        // The result carries no data because the picture is already in the file.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        // Moves the clock one second on so work the screen posted with a delay becomes due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** The gallery returns a content uri of a picked picture. */
    private static void gallery(Activity screen) throws Exception {
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // `nanoTime` gives each picked uri its own path, so streams registered in one test do not
        // collide.
        Uri picked = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // The content resolver answers this uri with a green JPEG.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(Color.GREEN)));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** A touch event with one pointer per x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // Each x, y pair is one pointer: (290, 400, 310, 400) gives pointer 0 at (290, 400) and
        // pointer 1 at (310, 400).
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down and event time 0, no meta state or buttons, precision 1, and device, edge flags,
        // source and flags all 0.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static byte[] jpeg(int color) {
        // A 200 by 200 picture in one flat color, compressed at quality 90, so different colors
        // give different bytes.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
