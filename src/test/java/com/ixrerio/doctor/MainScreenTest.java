/*
 * Drives signing in, the main screen's four tabs, logout and the IM account going offline, end to
 * end under Robolectric. Each test signs in through the real login screen, then uses
 * Screens.idleUntil to wait for server and IM replies that arrive on other threads before it
 * checks views, the saved login in MySP, or the server's state. Screens.follow turns the intent an
 * activity started into the next activity, so each step has to come in the same order in which the
 * app opens its screens.
 */
package com.ixrerio.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.ui.LoginActivity;
import com.ixrerio.doctor.ui.LogoActivity;
import com.ixrerio.doctor.ui.MainActivity;
import com.ixrerio.doctor.ui.home.ChangeDentistActivity;
import com.tencent.imsdk.v2.IMCloud;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, jobs 3 to 7: signing in, the four tabs, logout, and the IM account going offline. */
public class MainScreenTest extends AppTest {

    /**
     * Signs in and waits until the home tab shows the seeded dentist's name, so callers start from
     * a loaded workshop. signIn's generic result is cast to MainActivity by this assignment, so an
     * account that opens another screen first, such as the assistant, fails here with a
     * ClassCastException.
     */
    private MainActivity home(String phone) {
        MainActivity main = signIn(phone);
        Screens.idleUntil(() -> Screens.text(main, R.id.fragment_home_name).contains("李明"));
        return main;
    }

    @Test
    public void dentistSignsInToTheirWorkshop() {
        MainActivity main = home(DENTIST);
        // A dentist is their own dentist, so the login id and the saved dentist id are both 10001.
        assertEquals("10001", MySP.getLogin(main).getId());
        assertEquals("10001", MySP.getDentistId(main));
        // The IM login runs asynchronously after the HTTP sign-in, so this waits until the IM
        // manager reports the dentist's id before the tabs are read.
        Screens.idleUntil(() -> "10001".equals(V2TIMManager.getInstance().getLoginUser()));
        String text = Screens.text(main.getWindow().getDecorView());
        // Each label is passed as the assertion message, so a failure names the tab that is
        // missing from the collected screen text.
        for (String tab : new String[]{"工作室", "问诊咨询", "患者", "我的"}) assertTrue(tab, text.contains(tab));
    }

    @Test
    public void assistantPicksADentistThenLandsOnTheirWorkshop() {
        // An assistant's sign-in opens the dentist picker instead of the main screen; the
        // assignment's type makes that part of the check.
        ChangeDentistActivity change = signIn(ASSISTANT);
        ListView list = change.findViewById(R.id.change_dentist_list);
        Screens.idleUntil(() -> list.getCount() > 0);
        // Screens.text puts every shown TextView on its own line, so the first row must show, in
        // order, the dentist's name, the hospital and a count of 2.
        Screens.idleUntil(() -> Screens.text(list).contains("李明\n北京口腔医院\n2\n"));
        shadowOf(list).performItemClick(0);
        MainActivity main = Screens.follow(change);
        assertEquals("10001", MySP.getDentistId(main));
        // The assistant's own login record still reads identity 1 after a dentist is chosen.
        assertEquals("1", MySP.getLogin(main).getIdentity());
        Screens.idleUntil(() -> Screens.text(main, R.id.fragment_home_name).contains("李明"));
    }

    @Test
    public void savedLoginOpensTheTabsWhichSwitchAndShowTheUnreadBadge() {
        // The first sign-in saves the login, so launching LogoActivity again skips the login
        // screen and follow returns the main screen.
        signIn(DENTIST);
        MainActivity main = Screens.follow(Robolectric.buildActivity(LogoActivity.class).setup().get());
        TextView badge = main.findViewById(R.id.tab_msg_num);
        // The badge starts visible at 2 from the seeded unread messages.
        Screens.idleUntil(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        server.postPatientMessage("30001", "医生您好");
        // One new patient message raises the badge live from 2 to 3 without any refresh.
        Screens.idleUntil(() -> "3".equals(badge.getText().toString()));

        assertTrue(main.findViewById(R.id.fragment_home_name).isShown());
        main.findViewById(R.id.tab_mine).performClick();
        // settle idles long enough for the fragment switch to be applied before visibility is
        // checked.
        Screens.settle();
        assertFalse(main.findViewById(R.id.fragment_home_name).isShown());
        assertTrue(main.findViewById(R.id.layout_setting).isShown());

        main.getIntent().putExtra("id", R.id.tab_patient);
        // Relaunching with the "id" extra set to the patient tab makes the new MainActivity open
        // on that tab rather than on home.
        MainActivity patients = (MainActivity) Screens.launch(main.getIntent());
        Screens.settle();
        String shown = Screens.text(patients.getWindow().getDecorView());
        assertTrue(shown, shown.contains("患者通讯录") && shown.contains("李四"));
        assertFalse(patients.findViewById(R.id.layout_setting).isShown());
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginScreen() {
        MainActivity main = home(DENTIST);
        // The token is read before logout because the saved login is gone afterwards, and the
        // server is then asked whether this token still works.
        String token = MySP.getLogin(main).getToken();
        main.findViewById(R.id.tab_mine).performClick();
        main.findViewById(R.id.layout_setting).performClick();
        Activity settings = Screens.follow(main);
        settings.findViewById(R.id.setting_logout).performClick();
        assertTrue(Screens.follow(settings) instanceof LoginActivity);
        assertFalse(server.isTokenValid(token));
        assertNull(MySP.getLogin(settings));
        // After logout the saved dentist id is cleared as well as the login record.
        assertEquals("", MySP.getDentistId(settings));
    }

    @Test
    public void kickedOrExpiredImAccountLogsInAgainOrAsksForLogin() {
        MainActivity main = home(DENTIST);
        Screens.idleUntil(() -> "10001".equals(V2TIMManager.getInstance().getLoginUser()));

        // A kick makes the app log in to IM again by itself; the wait passes once the dentist's id
        // is back, and the latest toast tells the user the account was used on another device.
        IMCloud.get().kickOffline("10001");
        Screens.idleUntil(() -> "10001".equals(V2TIMManager.getInstance().getLoginUser()));
        assertEquals("您的帐号已在其它终端登录", ShadowToast.getTextOfLatestToast());

        // An expired signature is handled the same way, with its own toast about the account
        // having expired.
        IMCloud.get().expireSig("10001");
        Screens.idleUntil(() -> "10001".equals(V2TIMManager.getInstance().getLoginUser()));
        assertEquals("账号已过期，请重新登录", ShadowToast.getTextOfLatestToast());

        // With the saved login cleared the app has nothing to log in again with, so the same kick
        // now sends the user to the login screen.
        MySP.clearSp(main);
        IMCloud.get().kickOffline("10001");
        assertTrue(Screens.follow(main) instanceof LoginActivity);
    }

    @Test
    public void expiredImSigWithNoSavedLoginAsksForLogin() {
        MainActivity main = home(DENTIST);
        Screens.idleUntil(() -> "10001".equals(V2TIMManager.getInstance().getLoginUser()));
        // Clearing the saved login before the expiry means the app cannot renew the signature, so
        // it has to open the login screen.
        MySP.clearSp(main);
        IMCloud.get().expireSig("10001");
        assertTrue(Screens.follow(main) instanceof LoginActivity);
    }
}
