/*
 * Drives the patients tab and the patient details screen against the test server. `openTab` signs
 * in, opens the tab, finds the PatientFragment's view and waits for a given row count; the `main`
 * and `tab` fields it sets are used by `list`, `search`, `rows` and `touchBar`, so it must run
 * first. `rows` lays out the list at a fixed size before flattening its text, so the text covers
 * the rows that fit. `patients` reaches the server's private patient map by reflection so tests
 * can add or remove patients, which they do while holding the server's lock.
 */
package com.ixrerio.doctor.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixrerio.doctor.AppTest;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.Screens;
import com.ixrerio.doctor.bean.PatientResponse;
import com.ixrerio.doctor.standin.ClinicServer;
import com.ixrerio.doctor.ui.MainActivity;
import com.ixrerio.doctor.ui.advisory.MsgDetailsActivity;
import com.ixrerio.doctor.ui.fragment.PatientFragment;
import com.ixrerio.doctor.ui.patient.PatientDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Issue 6: the patients tab's list, search and details. */
public class PatientsTabTest extends AppTest {

    /**
     * Set by `openTab`; other tests use it to get the started intents.
     */
    private MainActivity main;
    /**
     * The PatientFragment's root view, in which the list, search box and empty view are found.
     */
    private View tab;

    @Test
    public void listIsSortedByInitialUnderLetterSections() {
        // DENTIST has four patients.
        openTab(DENTIST, 4);
        // Each section letter is shown before the first row of its section.
        assertEquals("A\nAnna\nL\n李四\nW\n王五\nZ\n张三\n", rows());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_empty).getVisibility());
        // The title text is part of the tab's view, not the activity's.
        assertEquals("患者通讯录\n", Screens.text(tab.findViewById(R.id.title)));
    }

    @Test
    public void searchByCharactersOrInitialsAndATapOpensTheShownPatient() throws Exception {
        openTab(DENTIST, 4);
        assertEquals("Z\n张三\n", search("张"));
        // The two characters given in reverse order still match, so the characters are matched
        // without regard to order.
        assertEquals("L\n李四\n", search("四李"));
        // A lowercase letter matches a patient's initials.
        assertEquals("L\n李四\nZ\n张三\n", search("s"));
        assertEquals("Z\n张三\n", search("ZS"));
        // Mixing characters and initials matches nothing.
        assertEquals("", search("张s"));
        // An empty search shows the full list again.
        assertEquals("A\nAnna\nL\n李四\nW\n王五\nZ\n张三\n", search(""));
        search("王");
        // After the search the only row is position 0, and its id is passed as `patientId`.
        list().performItemClick(null, 0, 0);
        assertEquals("20004", shadowOf(main).getNextStartedActivity().getStringExtra("patientId"));
    }

    @Test
    public void detailsFromARowAndFromTheChatsPatientButtonAndSendMessageOpensTheGroup() {
        openTab(DENTIST, 4);
        // Position 3 is the fourth and last row of the sorted list shown above.
        list().performItemClick(null, 3, 3);
        PatientDetailsActivity details = Screens.follow(main);
        Screens.idleUntil(() -> shown(details).contains("张三"));
        assertTrue(shown(details).endsWith("姓名\n张三\n电话\n13900000001\n性别\n男\n出生年月\n1990-05-01\n身高\n175cm\n"
                + "体重\n68kg\n地区\n北京市-北京市\n病史\n无\n过敏史\n青霉素过敏\n发消息\n"));

        details.findViewById(R.id.patient_details_send_msg).performClick();
        MsgDetailsActivity chat = Screens.follow(details);
        assertEquals("30001", chat.getIntent().getStringExtra("group_id"));
        assertEquals("张三", chat.getIntent().getStringExtra("title"));

        // The chat's patient button is tapped only after the chat has loaded its patient id.
        Screens.idleUntil(() -> chat.getPatientId() != null);
        chat.findViewById(R.id.title_right).performClick();
        Activity again = Screens.follow(chat);
        assertEquals("20001", again.getIntent().getStringExtra("patientId"));
        Screens.idleUntil(() -> shown(again).contains("13900000001"));
    }

    @Test
    public void anEmptyReloadShowsTheEmptyViewAndNoOldRows() throws Exception {
        openTab(DENTIST, 4);
        synchronized (server) {
            // All of DENTIST's patients are removed, so the next load returns an empty list.
            patients().values().removeIf(p -> "10001".equals(p.getString("doctorId")));
        }
        // Leaving the tab and coming back makes it load the list again.
        main.findViewById(R.id.tab_home).performClick();
        Screens.settle();
        main.findViewById(R.id.tab_patient).performClick();
        Screens.idleUntil(() -> tab.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list().getAdapter().getCount());
        // Appending the list's text requires the list to show nothing after the empty view's text.
        assertEquals("暂无患者\n", Screens.text(tab.findViewById(R.id.ll_empty)) + rows());
    }

    @Test
    public void nonLettersSortLastUnderHashAndTheIndexBarJumpsToASection() throws Exception {
        // Mixed case, digits and letters; together with DENTIST2's two own patients they make 13
        // rows.
        String[] initials = {"8", "dy", "Hb", "kl", "mq", "qs", "tw", "xy", "yz", "2", "bq"};
        synchronized (server) {
            for (int i = 0; i < initials.length; i++) {
                JSONObject p = new JSONObject();
                p.put("id", "2900" + i);
                p.put("doctorId", "10002");
                p.put("name", "患者" + initials[i]);
                p.put("firstChar", initials[i]);
                patients().put(p.getString("id"), p);
            }
        }
        // DENTIST2 is used so the added patients do not change DENTIST's list.
        openTab(DENTIST2, 13);
        ListView list = list();
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 13; i++) order.append(((PatientResponse) list.getItemAtPosition(i)).getName()).append(' ');
        // Initials sort by letter regardless of case, and the two digit initials come last, in the
        // order they were added.
        assertEquals("患者bq 陈晨 患者dy 患者Hb 患者kl 患者mq 欧阳娜娜 患者qs 患者tw 患者xy 患者yz 患者8 患者2 ", order.toString());

        // Section 26 is "#", so the list jumps to its end and shows the last position, 12.
        assertTrue(touchBar(list, 26).endsWith("#\n患者8\n患者2\n"));
        assertEquals(12, list.getLastVisiblePosition());
        // Section 0 is "A", which has no rows here, and the list shows its first rows, starting at
        // "B".
        assertTrue(touchBar(list, 0).startsWith("B\n患者bq\nC\n陈晨\n"));
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void detailsFillEmptyPartsAndShowTheServersRefusal() {
        signIn(DENTIST);
        // Opens the details screen directly with a patient id, as a row tap would.
        Activity anna = Screens.launch(intent(PatientDetailsActivity.class).putExtra("patientId", "20003"));
        Screens.idleUntil(() -> shown(anna).contains("Anna"));
        // An empty region is shown as a placeholder, and empty history and allergy fields are
        // shown as "无".
        assertTrue(shown(anna).endsWith("地区\n未填写\n病史\n无\n过敏史\n无\n发消息\n"));
        Activity li = Screens.launch(intent(PatientDetailsActivity.class).putExtra("patientId", "20002"));
        Screens.idleUntil(() -> shown(li).contains("李四"));
        assertTrue(shown(li).endsWith("地区\n北京市\n病史\n高血压\n过敏史\n无\n发消息\n"));

        // No patient has this id, so the server's refusal is shown as a toast.
        Screens.launch(intent(PatientDetailsActivity.class).putExtra("patientId", "20005"));
        Screens.idleUntil(() -> "患者不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in, opens the patients tab and waits for that many rows. */
    private void openTab(String phone, int count) {
        main = signIn(phone);
        main.findViewById(R.id.tab_patient).performClick();
        // The tab's view belongs to the PatientFragment, so that fragment is looked up among
        // MainActivity's fragments.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof PatientFragment) tab = f.getView();
        }
        // The adapter fills after the server replies, so the test waits for the expected count.
        Screens.idleUntil(() -> list().getAdapter().getCount() == count);
        Screens.settle();
    }

    private ListView list() {
        return tab.findViewById(R.id.listview);
    }

    private String search(String text) {
        ((EditText) tab.findViewById(R.id.search_text)).setText(text);
        return rows();
    }

    /** The section letters and names the list shows. */
    private String rows() {
        ListView list = list();
        // A fixed 480 by 800 layout makes the list create the row views whose text is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return Screens.text(list);
    }

    private static String shown(Activity activity) {
        return Screens.text(activity.findViewById(android.R.id.content));
    }

    /** Touches the index bar at the right edge, at the given section of 27 (A-Z, #); returns the rows then shown. */
    private String touchBar(ListView list, int section) {
        // Lays out the list first so its width and height are known.
        rows();
        long now = SystemClock.uptimeMillis();
        // Aims at the middle of the section's band: for height 800 and section 26, y = 800 × 26.5
        // / 27 ≈ 785.2.
        float y = list.getHeight() * (section + 0.5f) / 27;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Four pixels in from the right edge, where the index bar is expected.
            MotionEvent ev = MotionEvent.obtain(now, now, action, list.getWidth() - 4, y, 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
        return rows();
    }

    @SuppressWarnings("unchecked")
    private Map<String, JSONObject> patients() throws Exception {
        // The map is private in ClinicServer, so it is opened by reflection; callers use it while
        // holding the server's lock.
        Field field = ClinicServer.class.getDeclaredField("patients");
        field.setAccessible(true);
        return (Map<String, JSONObject>) field.get(server);
    }
}
