/*
 * Robolectric tests that drive the doctor app's home tab and the screens it opens, checking them
 * against the `server` fake from AppTest, whose doctor and order records the tests both change and
 * read back. Each test signs in, opens a screen by clicking a view or a home grid cell, then
 * asserts on the joined visible text from shown, on the latest toast, and on the server records
 * after each action. The steps inside a test are ordered because each action changes server state
 * the next step relies on; for example, order 40001 is accepted before it can be finished. The
 * helpers at the end share one pattern: click, then take the started activity from Screens.follow,
 * and lay lists out on a tall window before looking up rows.
 */
package com.ixrerio.doctor.home;

import static com.ixrerio.doctor.Screens.back;
import static com.ixrerio.doctor.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixrerio.doctor.AppTest;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.Screens;
import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.tools.pic.FileUtils;
import com.ixrerio.doctor.ui.MainActivity;
import com.ixrerio.doctor.ui.home.AddAssistantActivity;
import com.ixrerio.doctor.ui.home.AssistantAuthActivity;
import com.ixrerio.doctor.ui.home.ChangeDentistActivity;
import com.ixrerio.doctor.ui.home.DentistHomeActivity;
import com.ixrerio.doctor.ui.home.InviteActivity;
import com.ixrerio.doctor.ui.home.OrderDetailsActivity;
import com.ixrerio.doctor.ui.home.OrderManagerActivity;
import com.ixrerio.doctor.ui.home.WelcomeSetActivity;
import com.ixrerio.doctor.ui.home.WorkshopActivity;
import com.ixrerio.doctor.ui.mine.CertificationActivity;
import com.ixrerio.doctor.ui.web.BaseWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Issue 4: the home tab's jobs (workshop, orders, settings, invite, assistants, change dentist). */
public class HomeTabTest extends AppTest {

    // ---- job 1: workshop summary ----

    @Test
    public void workshopSummaryShowsTheStudioAndReloadsWhenAScreenReturns() {
        // Signs in with the second dentist account; home() only returns once the studio name is
        // non-empty, so shown reads a summary that has already loaded.
        MainActivity home = home(DENTIST2);
        String shown = shown(home);
        // startsWith fixes the order of the texts: name, certification state, hint, ongoing-order
        // prompt, then a count per consultation type. Passing shown as the message prints the
        // whole text on failure.
        assertTrue(shown, shown.startsWith("王芳工作室\n未认证\n您还没有认证，点击认证\n您有进行中的订单，请尽快处理哦~\n1\n视频问诊\n0\n图文咨询"));
        assertNotNull(((ImageView) home.findViewById(R.id.fragment_home_avatar)).getDrawable());

        home.findViewById(R.id.fragment_home_set_cer).performClick();
        Intent cer = shadowOf(home).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), cer.getComponent().getClassName());
        // The records change before the result is delivered, so the later text can only appear if
        // the summary fetches again. An empty name should become the fallback name, status "3" the
        // failed state, and order 40011 at status 2 drops the ongoing count from 1 to 0.
        server.doctor("10002").put("name", "");
        server.doctor("10002").put("certificationStatus", "3");
        server.order("40011").put("status", 2);
        // The result is RESULT_CANCELED, so the reload must not depend on the child screen
        // reporting success.
        shadowOf(home).receiveResult(cer, Activity.RESULT_CANCELED, null);
        // The reload is awaited on the name text rather than asserted at once, because the new
        // data arrives after this call returns.
        Screens.idleUntil(() -> "未命名".equals(text(home, R.id.fragment_home_name)));
        shown = shown(home);
        assertTrue(shown, shown.startsWith("未命名\n认证失败\n认证资料审核失败，点此重新认证\n您还没有进行中的订单，可以邀请患者复诊哦~\n0\n视频问诊\n0"));
    }

    // ---- job 2: dentist homepage ----

    @Test
    public void dentistHomepageShowsTheProfileScheduleAndSharesToWeChat() {
        // Adds 20 more tags to dentist 10001 so the tag layout has to wrap; the loop below checks
        // that every child's right edge stays within the layout width.
        for (int i = 0; i < 20; i++) server.doctor("10001").getJSONArray("good").add(new JSONObject().fluentPut("id", 103).fluentPut("name", "牙周炎"));
        DentistHomeActivity page = open(home(DENTIST), R.id.fragment_home_name);
        Screens.idleUntil(() -> "李明".equals(text(page, R.id.dentist_home_name)));
        String shown = shown(page);
        assertTrue(shown, shown.contains("北京口腔医院") && shown.contains("口腔内科-主任医师") && shown.contains("龋齿\n牙髓炎"));
        ViewGroup tags = page.findViewById(R.id.tag_layout);
        // Child bounds only exist after layout, which shown performed above at a width of 480.
        for (int i = 0; i < tags.getChildCount(); i++) assertTrue("tag " + i, tags.getChildAt(i).getRight() <= tags.getWidth());
        String url = shadowOf((WebView) page.findViewById(R.id.dentist_home_time_web)).getLastLoadedUrl();
        // The schedule WebView is checked only through the shadow's last loaded URL. It must carry
        // the token of the saved login and doctorId 10001.
        assertTrue(url, url.endsWith("/schedule/part?token=" + MySP.getLogin(page).getToken() + "&doctorId=10001"));

        page.findViewById(R.id.dentist_home_share).performClick();
        Screens.settle();
        // Clicks the first entry of the share dialog; the page must still be open afterwards.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screens.settle();
        assertFalse(page.isFinishing());

        // Saving an id the server does not know and relaunching the same intent makes the profile
        // fetch fail. Share is then clicked on a screen that has no profile, and that screen must
        // stay open.
        MySP.saveDentistId(page, "19999");
        DentistHomeActivity failed = (DentistHomeActivity) Screens.launch(page.getIntent());
        Screens.idleUntil(() -> "医生信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        failed.findViewById(R.id.dentist_home_share).performClick();
        assertFalse(failed.isFinishing());
    }

    // ---- job 3: invite ----

    @Test
    public void inviteShowsTheCardSharesItAndSavesItToTheGallery() {
        // Waits for the QR image because it is set after the card data arrives.
        InviteActivity invite = open(home(DENTIST), R.id.qrcode_layout);
        ImageView qr = invite.findViewById(R.id.invite_qrcode);
        Screens.idleUntil(() -> qr.getDrawable() != null);
        String shown = shown(invite);
        assertTrue(shown, shown.contains("李明\n北京口腔医院\n口腔内科|主任医师\n龋齿,牙髓炎"));
        // The invite screen stores the fetched dentist in MySP, which is read back here.
        assertEquals("李明", MySP.getDentist(invite).getName());

        // The two share buttons are only clicked, so this part only shows that the clicks do not
        // throw.
        invite.findViewById(R.id.tv_wx).performClick();
        invite.findViewById(R.id.tv_wx_moments).performClick();
        // Counts camera directory entries before saving, so the check after the save is relative
        // and holds even if the directory already has files.
        int before = FileUtils.getCameraDir().list().length;
        invite.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, FileUtils.getCameraDir().list().length);
    }

    // ---- job 4: orders ----

    @Test
    public void ordersAreAcceptedRescheduledFinishedAndRefundedOnTheServer() {
        OrderManagerActivity orders = openGrid(home(DENTIST), 1);
        RecyclerView list = orders.findViewById(R.id.order_manager_recyclerview);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 9);
        String shown = shown(orders);
        // A row shows date, patient, time with a leading space, amount, status, then its action
        // buttons.
        assertTrue(shown, shown.contains("2024-05-20\n张三\n 09:30:00\n30.00\n待确认\n接诊\n退款"));

        // Row 0 is order 40001. Accepting it sets status 1 on the server, and the row then offers
        // finish, change time and refund.
        click(orders, 0, R.id.order_item_accept);
        Screens.idleUntil(() -> "已接诊".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.order("40001").getIntValue("status"));
        Screens.idleUntil(() -> shown(orders).contains("张三\n 09:30:00\n30.00\n进行中\n结束问诊\n修改时间\n退款"));

        click(orders, 0, R.id.order_item_remind_time);
        // The year is read before picking. Row 1 of column 0 is the wheel's minimum plus one, and
        // the regex requires that year in the stored time.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickWheel(0, 1);
        Screens.idleUntil(() -> "预约时间已修改".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.order("40001").getString("time").matches(year + "-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Finishing moves the order to status 2, and the row then shows the auto-confirm notice.
        click(orders, 0, R.id.order_item_finish);
        Screens.idleUntil(() -> server.order("40001").getIntValue("status") == 2);
        Screens.idleUntil(() -> shown(orders).contains("订单已结束，24小时后自动确认"));

        // Row 1 is order 40002. Refund opens a pop-up whose text becomes the stored reason, with
        // status 5.
        click(orders, 1, R.id.order_item_refund);
        ((EditText) orders.findViewById(R.id.pop_edit)).setText("医生临时有事");
        orders.findViewById(R.id.pop_sure).performClick();
        Screens.idleUntil(() -> server.order("40002").getIntValue("status") == 5);
        assertEquals("医生临时有事", server.order("40002").getString("reason"));
        Screens.idleUntil(() -> shown(orders).contains("李四\n 14:10:00\n30.00\n已退款\n医生临时有事"));
    }

    @Test
    public void ordersFilterByTypeAndOpenTheirDetailsWithTheLog() {
        // The left layout of home opens the order list showing a single order, against 9 when it
        // is opened from the grid.
        OrderManagerActivity orders = open(home(DENTIST), R.id.fragment_home_left_layout);
        RecyclerView list = orders.findViewById(R.id.order_manager_recyclerview);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        String shown = shown(orders);
        assertTrue(shown, shown.contains("Anna\n 10:00:00\n100.00\n进行中"));

        // title_right shows the order type pop-up; filter clicks an entry in the latest
        // PopupWindow.
        orders.findViewById(R.id.title_right).performClick();
        filter(R.id.pop_order_type_pic);
        Screens.idleUntil(() -> shown(orders).contains("李四\n 14:10:00\n30.00\n进行中"));
        assertEquals(1, list.getAdapter().getItemCount());
        orders.findViewById(R.id.title_right).performClick();
        filter(R.id.pop_order_type_all);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 9);

        // Clicking row 0 opens the details of order 40001, whose log list holds one entry.
        click(orders, 0, R.id.order_item_layout);
        OrderDetailsActivity details = Screens.follow(orders);
        Screens.idleUntil(() -> ((ListView) details.findViewById(R.id.order_details_list)).getAdapter().getCount() == 1);
        shown = shown(details);
        assertTrue(shown, shown.contains("张三\n2024-05-20 09:30:00\n￥ 30.00\n待确认"));
        assertTrue(shown, shown.contains("40001") && shown.contains("患者下单，支付30.00元"));
    }

    /** S8: the date shows once a day; a refund needs a reason; S7: an empty reload clears the rows. */
    @Test
    public void orderListRulesDateOncePerDayRefundReasonAndEmptyReload() {
        OrderManagerActivity orders = openGrid(home(DENTIST), 1);
        RecyclerView list = orders.findViewById(R.id.order_manager_recyclerview);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 9);
        // Row 1 shows its date while row 2 hides it, per the once-per-day rule in the test's
        // comment; row 0 is not checked.
        assertEquals(View.VISIBLE, row(orders, 1).findViewById(R.id.order_item_date).getVisibility());
        assertEquals(View.GONE, row(orders, 2).findViewById(R.id.order_item_date).getVisibility());

        // Confirming with an empty reason only shows a toast; after cancel the pop-up is gone and
        // order 40002 is still at status 1 on the server.
        click(orders, 1, R.id.order_item_refund);
        orders.findViewById(R.id.pop_sure).performClick();
        assertEquals("请输入退款理由", ShadowToast.getTextOfLatestToast());
        orders.findViewById(R.id.pop_cancel).performClick();
        assertEquals(View.GONE, orders.findViewById(R.id.pop_layout).getVisibility());
        assertEquals(1, server.order("40002").getIntValue("status"));

        // With 40002 moved to status 2, the type filter finds no rows. The count falls to 0, the
        // empty view shows, and no "30.00" remains, so the old rows are cleared rather than kept.
        server.order("40002").put("status", 2);
        orders.findViewById(R.id.title_right).performClick();
        filter(R.id.pop_order_type_pic);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_empty).getVisibility());
        assertFalse(shown(orders).contains("30.00"));
    }

    // ---- job 5: questionnaire and schedule pages ----

    @Test
    public void questionnaireAndSchedulePagesOpenAndTheScheduleListCanAdd() {
        MainActivity home = home(DENTIST);
        String token = MySP.getLogin(home).getToken();
        BaseWebActivity question = openGrid(home, 2);
        // The questionnaire URL is expected to end with doctorId set to the login token, and it is
        // checked exactly as that.
        assertTrue(loaded(question).endsWith("/checklist?doctorId=" + token));

        BaseWebActivity schedule = openGrid(home, 3);
        assertTrue(loaded(schedule).endsWith("/schedule/list?token=" + token + "&doctorId=10001"));
        View add = schedule.findViewById(R.id.title_right);
        // The add button stays hidden until the page reports it has loaded. Calling onPageFinished
        // on the shadow's client stands in for a real load.
        assertEquals(View.GONE, add.getVisibility());
        WebView web = schedule.findViewById(R.id.webView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded(schedule));
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // Add loads the schedule editing URL in the same WebView.
        assertTrue(loaded(schedule).endsWith("/schedule?token=" + token + "&doctorId=10001"));
    }

    // ---- job 6: workshop settings ----

    @Test
    public void workshopSettingsAreSavedReadBackAndShown() {
        MainActivity home = home(DENTIST);
        WorkshopActivity shop = openGrid(home, 5);
        // The initial settings are a count of 3, a text price of 30 and a video price of 100.
        Screens.idleUntil(() -> shown(shop).contains("3条\n图文咨询价格\n30元\n视频问诊价格\n100元"));

        shop.findViewById(R.id.work_shop_num_layout).performClick();
        // Wheel rows are zero-based offsets from the picker minimum: row 6 gives the unlimited
        // count and row 3 of the text price gives 50.
        pickWheel(0, 6);
        Screens.idleUntil(() -> "不限".equals(text(shop, R.id.work_shop_num)));
        shop.findViewById(R.id.work_shop_graphic_auth_price_layout).performClick();
        pickWheel(0, 3);
        Screens.idleUntil(() -> "50元".equals(text(shop, R.id.work_shop_graphic_auth_price)));
        shop.findViewById(R.id.work_shop_video_price_layout).performClick();
        // Row 6 of the video price wheel opens the custom-amount pop-up instead of saving, and
        // entering 88 yields 88.
        pickWheel(0, 6);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.pop_layout).getVisibility());
        ((EditText) shop.findViewById(R.id.pop_edit)).setText("88");
        shop.findViewById(R.id.pop_sure).performClick();
        Screens.idleUntil(() -> "88元".equals(text(shop, R.id.work_shop_video_price_price)));
        shop.findViewById(R.id.work_shop_graphic_auth_price_layout).performClick();
        // Row 1 sets the text price to the closed option, which the server stores as "-1"; row 0
        // of the video price means free, stored as "0".
        pickWheel(0, 1);
        Screens.idleUntil(() -> "关闭".equals(text(shop, R.id.work_shop_graphic_auth_price)));
        shop.findViewById(R.id.work_shop_video_price_layout).performClick();
        pickWheel(0, 0);
        Screens.idleUntil(() -> "免费".equals(text(shop, R.id.work_shop_video_price_price)));
        assertEquals("-1", server.doctor("10001").getJSONObject("workroom").getString("textMoney"));
        assertEquals("0", server.doctor("10001").getJSONObject("workroom").getString("videoMoney"));

        WelcomeSetActivity welcome = open(shop, R.id.work_shop_welcome_layout);
        EditText content = welcome.findViewById(R.id.welcome_set_content);
        assertEquals("您好，我是李明医生，请描述一下您的症状。", content.getText().toString());
        content.setText("欢迎来到李明口腔工作室");
        // The counter shows length/limit: the new text has 11 characters, so "11/100字".
        assertEquals("11/100字", text(welcome, R.id.welcome_set_num));
        // title_right saves and finishes the screen; back then returns to the workshop, which must
        // show the new text.
        welcome.findViewById(R.id.title_right).performClick();
        Screens.idleUntil(welcome::isFinishing);
        back(shop, welcome);
        assertEquals("欢迎来到李明口腔工作室", text(shop, R.id.work_shop_welcome_content));

        // A fresh workshop screen from home shows that every change was read back from the server,
        // not only kept on the old screen.
        WorkshopActivity again = openGrid(home, 5);
        Screens.idleUntil(() -> shown(again).contains("不限\n图文咨询价格\n关闭\n视频问诊价格\n免费\n新患者欢迎语\n欢迎来到李明口腔工作室"));
    }

    @Test
    public void customAmountAndWelcomeTextHaveTheirLimits() {
        WorkshopActivity shop = openGrid(home(DENTIST), 5);
        shop.findViewById(R.id.work_shop_graphic_auth_price_layout).performClick();
        pickWheel(0, 6);
        // Confirming an empty custom amount only shows a toast, and cancel hides the pop-up.
        shop.findViewById(R.id.pop_sure).performClick();
        assertEquals("请输入自定义金额", ShadowToast.getTextOfLatestToast());
        shop.findViewById(R.id.pop_cancel).performClick();
        assertEquals(View.GONE, shop.findViewById(R.id.pop_layout).getVisibility());

        WelcomeSetActivity welcome = open(shop, R.id.work_shop_welcome_layout);
        EditText content = welcome.findViewById(R.id.welcome_set_content);
        // Builds 120 copies of one character. The field keeps 100, the counter reads 100/100, and
        // a toast shows.
        content.setText(new String(new char[120]).replace('\0', '好'));
        assertEquals(100, content.getText().length());
        assertEquals("100/100字", text(welcome, R.id.welcome_set_num));
        assertEquals("最多只能输入100字", ShadowToast.getTextOfLatestToast());
        Screens.settle();
        // After settling, the text price on the server is still "30", so the cancelled pop-up sent
        // nothing.
        assertEquals("30", server.doctor("10001").getJSONObject("workroom").getString("textMoney"));
    }

    // ---- job 7: assistants ----

    @Test
    public void dentistFreezesActivatesAndAddsAssistants() {
        AssistantAuthActivity auth = openGrid(home(DENTIST), 4);
        Screens.idleUntil(() -> shown(auth).contains("张助理\n13800000003\n冻结"));
        // The status button toggles the assistant: the first click stores status "2" and changes
        // the label, and the second click restores it.
        click(auth, 0, R.id.assistant_item_status);
        Screens.idleUntil(() -> shown(auth).contains("张助理\n13800000003\n激活"));
        assertEquals("2", server.doctor("10001").getJSONArray("assistants").getJSONObject(0).getString("status"));
        click(auth, 0, R.id.assistant_item_status);
        Screens.idleUntil(() -> shown(auth).contains("张助理\n13800000003\n冻结"));

        // Submitting the filled form finishes the add screen; back returns to the list, which must
        // then show the new assistant.
        AddAssistantActivity add = open(auth, R.id.title_right);
        ((EditText) add.findViewById(R.id.add_assistant_name)).setText("赵助理");
        ((EditText) add.findViewById(R.id.add_assistant_mobile)).setText("13800000004");
        ((EditText) add.findViewById(R.id.add_assistant_code)).setText("10102");
        add.findViewById(R.id.title_right).performClick();
        Screens.idleUntil(add::isFinishing);
        back(auth, add);
        Screens.idleUntil(() -> shown(auth).contains("赵助理\n13800000004\n冻结"));
    }

    @Test
    public void addingAnAssistantRefusesEmptyFieldsAndAMismatch() {
        AssistantAuthActivity auth = openGrid(home(DENTIST), 4);
        AddAssistantActivity add = open(auth, R.id.title_right);
        int[] fields = {R.id.add_assistant_name, R.id.add_assistant_mobile, R.id.add_assistant_code};
        String[] refusals = {"请输入助理姓名", "请输入助理手机号码", "请输入助理ID"}, values = {"赵助理", "13800000009", "10102"};
        // Each pass clicks submit while field i is still empty, expects refusal i, then fills that
        // field. After the loop all three fields are filled, in that order.
        for (int i = 0; i < fields.length; i++) {
            add.findViewById(R.id.title_right).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            ((EditText) add.findViewById(fields[i])).setText(values[i]);
        }
        // Mobile 13800000009 does not match assistant ID 10102, so the server refuses. The screen
        // stays open and the list keeps one assistant.
        add.findViewById(R.id.title_right).performClick();
        Screens.idleUntil(() -> "助理ID与手机号不匹配".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(1, server.doctor("10001").getJSONArray("assistants").size());
    }

    // ---- job 8: change dentist ----

    @Test
    public void assistantPicksADentistAndChangesItFromTheQrArea() {
        // Links assistant 10101 to dentist 10002 with status "1", so the assistant's dentist list
        // has two entries.
        JSONObject link = new JSONObject();
        link.put("assistantId", "10101");
        link.put("status", "1");
        server.doctor("10002").getJSONArray("assistants").add(link);

        // When the assistant signs in, the screen returned is the dentist chooser rather than the
        // home screen.
        ChangeDentistActivity pick = signIn(ASSISTANT);
        Screens.idleUntil(() -> ((ListView) pick.findViewById(R.id.change_dentist_list)).getCount() == 2);
        assertTrue(shown(pick).contains("李明\n北京口腔医院\n2\n王芳\n深圳市口腔医院"));
        choose(pick, 0);
        MainActivity home = Screens.follow(pick);
        Screens.idleUntil(() -> "李明工作室".equals(text(home, R.id.fragment_home_name)));
        // After the assistant picks a dentist, the home grid has 5 cells.
        assertEquals(5, ((GridView) home.findViewById(R.id.fragment_home_grid)).getCount());

        // For an assistant, qrcode_layout opens the dentist chooser, whereas for a dentist it
        // opens the invite card.
        ChangeDentistActivity change = open(home, R.id.qrcode_layout);
        Screens.idleUntil(() -> ((ListView) change.findViewById(R.id.change_dentist_list)).getCount() == 2);
        choose(change, 1);
        // Choosing saves the dentist id and starts MainActivity; back returns to home, which
        // reloads to the second studio.
        assertEquals("10002", MySP.getDentistId(change));
        assertEquals(MainActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        back(home, change);
        Screens.idleUntil(() -> "王芳工作室".equals(text(home, R.id.fragment_home_name)));
    }

    // ---- helpers ----

    private MainActivity home(String phone) {
        // Waits for a non-empty studio name so callers only see a loaded summary.
        MainActivity home = signIn(phone);
        Screens.idleUntil(() -> text(home, R.id.fragment_home_name).length() > 0);
        return home;
    }

    /** Lays the screen out on a tall window (so every list row exists) and returns its shown texts. */
    private static String shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // An exact 480 by 4000 measure lets lists create a row for each item. The width of 480 is
        // also the bound that the tag wrap test checks against.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return Screens.text(root.findViewById(android.R.id.content));
    }

    /**
     * The result is cast to whatever type the caller assigns, so opening the wrong screen fails
     * with ClassCastException at the call site.
     */
    private static <T extends Activity> T open(Activity from, int clickId) {
        from.findViewById(clickId).performClick();
        return Screens.follow(from);
    }

    private static <T extends Activity> T openGrid(MainActivity home, int position) {
        ((GridView) home.findViewById(R.id.fragment_home_grid)).performItemClick(null, position, position);
        return Screens.follow(home);
    }

    /** The row at a position of the screen's list (laid out first, so that every row exists). */
    private static View row(Activity screen, int position) {
        // Lays the screen out first. Otherwise the RecyclerView has no holder for the position and
        // ListView has fewer children.
        shown(screen);
        if (screen instanceof AssistantAuthActivity) {
            // getChildAt takes a child index, which equals the list position here because the tall
            // layout leaves the list unscrolled.
            return ((ListView) screen.findViewById(R.id.assistant_auth_list)).getChildAt(position);
        }
        return ((RecyclerView) screen.findViewById(R.id.order_manager_recyclerview)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(Activity screen, int position, int id) {
        row(screen, position).findViewById(id).performClick();
    }

    private static void choose(ChangeDentistActivity screen, int position) {
        ((ListView) screen.findViewById(R.id.change_dentist_list)).performItemClick(null, position, position);
    }

    /** Turns a column of the shown wheel dialog to a row and confirms. */
    private static void pickWheel(int column, int row) {
        // Uses the latest dialog, so the wheel must be the last dialog shown. The column is a
        // child index in the columns container.
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.wheel_dialog_columns)).getChildAt(column);
        // The row is an offset from the picker's minimum, not an absolute value.
        picker.setValue(picker.getMinValue() + row);
        dialog.findViewById(R.id.wheel_dialog_ok).performClick();
    }

    /** Picks an entry of the order type pop-up. */
    private static void filter(int id) {
        // Takes the latest popup window recorded for the application, so filter must follow the
        // click on title_right that shows it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id).performClick();
    }

    private static String loaded(BaseWebActivity page) {
        // Reads the URL from the shadow's record, so no page is actually fetched.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
