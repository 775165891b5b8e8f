/*
 * Calls NetRequest's static methods with no screen and checks what reaches the listener. Each call
 * goes through `call`, which hands a fresh Reply to the request and idles until either listener
 * method fires; the url argument is kept as `tag`, so a test can tell which request answered.
 * `login` first asks for an SMS code, then logs in with the server's code or a given one. The
 * tests cover a good and a refused login, the four headers that are sent only after a login is
 * saved, and the messages for an HTML page, a host that does not answer and no network.
 */
package com.ixrerio.doctor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.AppTest;
import com.ixrerio.doctor.Screens;
import com.ixrerio.doctor.bean.BaseResponse;
import com.ixrerio.doctor.bean.LoginResponse;
import com.ixrerio.doctor.tools.MySP;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import cn.jpush.android.api.JPushInterface;

/** Issue 2: NetRequest against the clinic stand-in, and the failures ModelCallBack turns into messages. */
public class NetRequestTest extends AppTest {

    /**
     * Robolectric's application serves as the context for every request.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What a NetRequest call reported to its listener. */
    static class Reply implements NetRequest.RequestObjListener {
        /**
         * `done` is set last in `done()`, after the other fields, and is the flag `call` waits
         * for.
         */
        boolean done, ok;
        BaseResponse response;
        String msg, tag;

        @Override
        public void successObjListener(BaseResponse baseResponse, String url) {
            done(true, baseResponse, null, url);
        }

        @Override
        public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
            done(false, baseResponse, msg, url);
        }

        private void done(boolean ok, BaseResponse response, String msg, String tag) {
            this.ok = ok;
            this.response = response;
            this.msg = msg;
            this.tag = tag;
            done = true;
        }
    }

    private static Reply call(Consumer<Reply> request) {
        Reply reply = new Reply();
        request.accept(reply);
        // The listener runs on the main looper, so the test must idle it for the reply to arrive.
        Screens.idleUntil(() -> reply.done);
        return reply;
    }

    private Reply login(String code) {
        assertTrue(call(r -> NetRequest.getCode(app, DENTIST, r)).ok);
        // A null code means the code the server just issued; any other value is sent as typed.
        return call(r -> NetRequest.login(app, DENTIST, code == null ? server.lastCode(DENTIST) : code, r));
    }

    @Test
    public void goodLoginReachesSuccessWithTheRepliesData() {
        Reply reply = login(null);
        assertTrue(reply.ok);
        // The login request reports itself with the tag "login".
        assertEquals("login", reply.tag);
        LoginResponse login = JSON.parseObject(reply.response.getData(), LoginResponse.class);
        assertEquals("10001", login.getId());
        assertEquals("0", login.getIdentity());
        assertTrue(server.isTokenValid(login.getToken()));
    }

    @Test
    public void refusedLoginReachesErrorWithTheServersMessage() {
        Reply reply = login("x");
        assertTrue(reply.done && !reply.ok);
        assertEquals("验证码错误", reply.msg);
        // A refused login still carries the server's response, with code 0.
        assertEquals(0, reply.response.getCode());
        // Besides the listener, the refusal is also shown as a toast.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFourHeadersGoOutOnlyOnceALoginIsSaved() {
        Reply reply = login(null);
        // The login request itself went out before any login was saved, so none of the four
        // headers is present.
        Headers sent = server.lastHeaders();
        for (String header : new String[]{"X-Access-Token", "from", "deviceType", "registrationID"}) {
            assertNull(header, sent.getFirst(header));
        }
        // Without the token the server refuses an endpoint that needs a login.
        assertEquals("登录已失效，请重新登录", call(r -> NetRequest.dentistHome(app, "10001", r)).msg);

        // Saving the login is what makes later requests carry the token and the other headers.
        MySP.saveLogin(app, reply.response.getData());
        assertTrue(call(r -> NetRequest.dentistHome(app, "10001", r)).ok);
        sent = server.lastHeaders();
        assertEquals(MySP.getLogin(app).getToken(), sent.getFirst("X-Access-Token"));
        assertEquals("ixrerio", sent.getFirst("from"));
        assertEquals("1", sent.getFirst("deviceType"));
        assertEquals(JPushInterface.getRegistrationID(app), sent.getFirst("registrationID"));
    }

    @Test
    public void anHtmlPageOrAHostThatDoesNotAnswerEndInModelCallBacksMessages() throws Exception {
        // Port 0 lets the system choose a free port.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] html = "<!DOCTYPE html><html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html");
            // A 200 with an HTML body instead of JSON must still end in an error message.
            ex.sendResponseHeaders(200, html.length);
            ex.getResponseBody().write(html);
            ex.close();
        });
        page.start();
        // The api host is read from this property; the old value is put back in `finally`.
        String host = System.getProperty("doctor.api.host");
        try {
            System.setProperty("doctor.api.host", "http://127.0.0.1:" + page.getAddress().getPort());
            Reply reply = call(r -> NetRequest.getCode(app, DENTIST, r));
            assertEquals("网络错误，请稍候再试", reply.msg);
            assertNull(reply.response);

            // With the page stopped, the connection fails, which gives a different message from a
            // bad body.
            page.stop(0);
            reply = call(r -> NetRequest.getCode(app, DENTIST, r));
            assertEquals("获取数据失败", reply.msg);
            assertNull(reply.response);

            // Clears the earlier toasts so the check below sees only this request's.
            ShadowToast.reset();
            // No active network stands for an offline device.
            shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            reply = call(r -> NetRequest.versionUpdate(app, "1.0", r));
            assertEquals("未连接网络，请检查网络连接", reply.msg);
            // Even offline, the listener still gets the request's tag, here "checkUpgrade".
            assertEquals("checkUpgrade", reply.tag);
            // The offline message reaches only the listener; no toast is shown for it.
            assertNull(ShadowToast.getLatestToast());
        } finally {
            page.stop(0);
            System.setProperty("doctor.api.host", host);
        }
    }
}
