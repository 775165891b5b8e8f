package com.ixrerio.doctor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixrerio.doctor.standin.ClinicServer;
import com.ixrerio.doctor.ui.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the job tests: the clinic stand-in runs once per test JVM and is reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Seeded accounts: two dentists, the first one's assistant. */
    public static final String DENTIST = "13800000001", DENTIST2 = "13800000002", ASSISTANT = "13800000003";

    protected ClinicServer server;

    @Before
    public void startServer() {
        server = ClinicServer.start();
        server.reset();
    }

    protected Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Signs in on the login screen with the SMS code from the stand-in's log; returns the screen it opens. */
    protected <T extends Activity> T signIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.text_get_code).performClick();
        Screens.idleUntil(() -> server.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.edit_code)).setText(server.lastCode(phone));
        login.findViewById(R.id.login).performClick();
        T next = Screens.follow(login);
        assertTrue(login.isFinishing());
        return next;
    }
}
