/*
 * Drives the app's push handling under Robolectric. tap() fakes the broadcast that the push SDK
 * sends when a notification is opened, lets the main looper deliver it, and reads which activity
 * the app started in response. The tests check three routes: chat extras open that chat, other or
 * missing extras open the launcher with the title and a new-task flag, and extras that are not
 * JSON start nothing. The other tests check that the stored registration id reaches the server's
 * headers and the mine tab, and that the IM service holds its receiver only between create and
 * destroy.
 */
package com.ixrerio.doctor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrerio.doctor.AppTest;
import com.ixrerio.doctor.R;
import com.ixrerio.doctor.Screens;
import com.ixrerio.doctor.service.IMBroadcastReceiver;
import com.ixrerio.doctor.service.IMService;
import com.ixrerio.doctor.ui.LogoActivity;
import com.ixrerio.doctor.ui.MainActivity;
import com.ixrerio.doctor.ui.advisory.MsgDetailsActivity;
import com.ixrerio.doctor.ui.push.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import cn.jpush.android.api.JPushInterface;

/** Issue 8: a tapped notification, the push registration id, and the background parts. */
public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a tapped notification as the push service does; returns the screen the app starts, or null. */
    private Intent tap(String extras) {
        // setPackage makes the broadcast explicit to this app, so only the app's own receivers get
        // it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新消息")
                .putExtra(JPushInterface.EXTRA_ALERT, "医生您好")
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // Robolectric delivers broadcasts through the main looper, so without this idle the
        // receiver would not have run yet and no activity would be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each tap sees only what its own
        // broadcast started, and gets null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappedChatNotificationOpensThatChat() {
        signIn(DENTIST);
        Intent open = tap("{\"type\":\"chat\",\"chatId\":\"30001\",\"chatName\":\"张三\"}");
        assertEquals(MsgDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The intent from the tap is launched as a real activity, so the chat screen loads as it
        // would on a device.
        Activity chat = Screens.launch(open);
        // Waits until the chat's history has been fetched and shown, because the message text
        // arrives asynchronously.
        Screens.idleUntil(() -> Screens.text(chat.getWindow().getDecorView()).contains("我最近牙疼得厉害"));
        assertEquals("张三", ((TextView) chat.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anyOtherNotificationOpensTheLauncher() {
        // Both an order-type payload and a broadcast with no extras at all must fall back to the
        // launcher.
        for (String extras : new String[]{"{\"type\":\"order\",\"chatId\":\"30001\"}", null}) {
            Intent open = tap(extras);
            assertEquals(LogoActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("新消息", open.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            // A receiver is not an Activity context, so the intent it starts needs
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // Unparseable extras must start no activity at all, so tap returns null here rather than
        // the launcher intent.
        assertNull(tap("not json"));
    }

    @Test
    public void registrationIdIsSentOnceLoggedInAndSetIntoTheMineTab() {
        // The id must already be stored before sign-in, which shows that app startup registered
        // with push.
        String id = app.getSharedPreferences("jpush", 0).getString("registration_id", null);
        assertNotNull(id);
        MainActivity main = signIn(DENTIST);
        main.findViewById(R.id.tab_mine).performClick();
        // server.lastHeaders() holds only the most recent request, so the test waits until a
        // request carries the id in its registrationID header.
        Screens.idleUntil(() -> id.equals(server.lastHeaders().getFirst("registrationID")));
        EditText regId = main.findViewById(R.id.reg_id);
        assertEquals(id, regId.getText().toString());
        // A second lookup returns the stored id rather than making a new one.
        assertEquals(id, JPushInterface.getRegistrationID(app));
    }

    @Test
    public void imServiceIsStartedAndRunsItsReceiverAndThePushPartsAreDeclared() throws Exception {
        // Startup has already started IMService; the test takes that recorded intent instead of
        // building its own.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IMService.class.getName(), started.getComponent().getClassName());
        // Only create() is run, so the receiver check below covers what onCreate registers.
        ServiceController<IMService> service = Robolectric.buildService(IMService.class, started).create();
        assertTrue(imReceiverRegistered());
        service.destroy();
        assertFalse(imReceiverRegistered());

        // getServiceInfo and getReceiverInfo throw if the component is not declared in the
        // manifest, which fails the test; the assertNotNull calls are a second guard.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, PushService.class), 0));
        assertNotNull(app.getPackageManager().getReceiverInfo(new ComponentName(app, IMBroadcastReceiver.class), 0));
    }

    private boolean imReceiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // The receiver is recognised as an inner or anonymous class of IMService, since it has
            // no name of its own to match.
            if (w.broadcastReceiver.getClass().getEnclosingClass() == IMService.class) return true;
        }
        return false;
    }
}
