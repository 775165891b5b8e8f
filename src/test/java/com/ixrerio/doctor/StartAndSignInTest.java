/*
 * Checks the launcher's version check and the login screen. When the server advertises a newer
 * version, LogoActivity shows an update dialog and, once its confirm button is pressed, hands the
 * downloaded package to the installer; with no newer version and no saved login it opens the login
 * screen instead. The login tests type into the phone and code fields, click, and then read the
 * result from toasts, the server's log of issued codes and the saved login.
 */
package com.ixrerio.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrerio.doctor.tools.MySP;
import com.ixrerio.doctor.ui.LoginActivity;
import com.ixrerio.doctor.ui.LogoActivity;
import com.ixrerio.doctor.ui.web.BaseWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, jobs 1 and 2: the launcher's version check, and the login screen. */
public class StartAndSignInTest extends AppTest {

    @Test
    public void newerVersionIsDownloadedAndOffersTheInstaller() {
        // Version 2.0 is what the server reports as the latest; the dialog below only appears if
        // the app finds it newer than its own.
        server.setLatestVersion("2.0");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The dialog appears only after the version reply, which comes in on another thread.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(dialog.getWindow().getDecorView()).contains("修复已知问题"));
        // Confirming starts an ACTION_VIEW intent of the Android package type whose file is not
        // empty, so the download has finished before the installer is offered.
        dialog.findViewById(R.id.sure).performClick();
        Intent install = shadowOf(logo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void noNewerVersionAndNoLoginOpensTheLoginScreen() {
        // After reset the server has no newer version and no login is saved, so the launcher goes
        // straight to the login screen.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertTrue(Screens.follow(logo) instanceof LoginActivity);
    }

    @Test
    public void loginScreenChecksThePhoneCountsDownAndShowsTheServersRefusal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = login.findViewById(R.id.text_get_code);
        ((EditText) login.findViewById(R.id.phone)).setText("1380000");
        // The seven-digit number typed just before is refused on the device: a toast asks for a
        // valid phone number and the server never logs a code for it.
        getCode.performClick();
        assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode("1380000"));

        ((EditText) login.findViewById(R.id.phone)).setText(DENTIST);
        getCode.performClick();
        // The button text ending with the seconds character shows that the countdown started,
        // which happens only after the code request went out.
        Screens.idleUntil(() -> getCode.getText().toString().endsWith("秒"));
        assertNotNull(server.lastCode(DENTIST));

        ((EditText) login.findViewById(R.id.edit_code)).setText("000000".equals(server.lastCode(DENTIST)) ? "111111" : "000000");
        // The code typed just before is picked to differ from the one the server logged (111111 if
        // that is 000000, otherwise 000000), so the server has to refuse it.
        login.findViewById(R.id.login).performClick();
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("验证码"));
        // A refused code saves no login and leaves the login screen open.
        assertNull(MySP.getLogin(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.protocol).performClick();
        // getNextStartedActivity removes each intent as it is read, so the two reads return the
        // services page first and then the privacy page.
        Intent services = shadowOf(login).getNextStartedActivity();
        login.findViewById(R.id.protocol2).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), services.getComponent().getClassName());
        assertTrue(services.getStringExtra("web_url").endsWith("/services"));
        // Both links open BaseWebActivity and differ only in the path at the end of the "web_url"
        // extra.
        assertTrue(privacy.getStringExtra("web_url").endsWith("/private"));
    }
}
