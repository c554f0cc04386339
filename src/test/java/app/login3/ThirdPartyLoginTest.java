/*
 * Calls H5LoginController's third-party login handler with each loginType and reads the JSON the
 * page would get back. call runs the handler, then polls the main looper for up to 5 s. Each
 * started intent that names a component is built and set up as that activity, and an intent
 * without a component ends the call with the URI it opened. After polling, call tears the screens
 * down and pauses and resumes host, so host must be set before call is first used.
 */
package app.login3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tencent.ioa.Start;
import com.tencent.ioa.main.MainActivity;
import com.tencent.temm.mummodule.login.v2.view.RespondSSOLoginPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * iOA_callThirdPartyLogin as the sign-in page calls it: WeCom, DingTalk and Feishu (over their SDK
 * stand-ins) answer the page with their code; the browser SSO answers once its deep link returns.
 */
@RunWith(Start.Runner.class)
public class ThirdPartyLoginTest {
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Activity> host;

    /** Calls the JS API, starts the screens it opens, and returns the page's answer (null: none). */
    private JSONObject call(String param) throws Exception {
        // Clears answers left by the previous call, so answers.get(0) belongs to this one.
        answers.clear();
        List<ActivityController<?>> screens = new ArrayList<>();
        H5LoginController.getInstance().callThirdPartyLoginHandler.onAction(param, answers::add);
        for (long end = System.currentTimeMillis() + 5_000; answers.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screens.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
            } else if (next != null) {
                // Returns before screens are torn down or host is resumed; the answer for this
                // case arrives later.
                return new JSONObject().put("opened", next.getData().toString());
            }
        }
        // the screens close and the page comes back on top
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        host.pause().resume();
        // Only the first answer is parsed; null means the handler gave none within 5 s.
        return answers.isEmpty() ? null : new JSONObject(answers.get(0));
    }

    @Test
    public void eachSignInAnswersThePage() throws Exception {
        // the app was launched, and the sign-in page is on top
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class).create();
        host = Robolectric.buildActivity(Activity.class).setup();
        // loginType 1, 3 and 4 each carry their own app ids, and each must answer with ret 0 and a
        // non-empty code.
        for (String param : new String[] {"{\"loginType\":1,\"corpID\":\"ww1\",\"agentID\":\"1000\",\"schema\":\"wwauth1\"}",
                "{\"loginType\":3,\"APP_ID\":\"dingoa1\"}", "{\"loginType\":4,\"APP_ID\":\"cli_1\"}"}) {
            JSONObject answer = call(param);
            assertEquals(param + " -> " + answer, 0, answer.getInt("ret"));
            assertFalse(param, answer.getString("code").isEmpty());
        }
        // loginType 9 is not one of the handled kinds; it still answers, but with an error ret and
        // no code.
        assertEquals(1003, call("{\"loginType\":9}").getInt("ret"));

        // The SSO call leaves call through the implicit-intent branch, so its answer is still
        // pending in answers.
        assertEquals("https://sso.example/login", call("{\"loginType\":5,\"url\":\"https://sso.example/login\"}").getString("opened"));
        // the browser's return link: the manifest offers it to the SSO page, and to MainActivity's own SSO sign-in
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("ioazt://sso?code=c1&state=s1")).addCategory(Intent.CATEGORY_BROWSABLE);
        List<String> handlers = new ArrayList<>();
        // MATCH_DEFAULT_ONLY lists only activities whose filters declare the DEFAULT category.
        for (ResolveInfo handler : app.getPackageManager().queryIntentActivities(back, PackageManager.MATCH_DEFAULT_ONLY)) {
            handlers.add(handler.activityInfo.name);
        }
        assertTrue(handlers.toString(), handlers.contains(RespondSSOLoginPage.class.getName()) && handlers.contains(MainActivity.class.getName()));
        // Running the SSO page's full lifecycle on the return link delivers the code and state to
        // the answer left pending by the loginType 5 call.
        Robolectric.buildActivity(RespondSSOLoginPage.class, back).setup().pause().stop().destroy();
        JSONObject sso = new JSONObject(answers.get(0));
        assertEquals("c1", sso.getString("code"));
        assertEquals("s1", sso.getString("state"));
        // host and the created MainActivity are destroyed here, since this class has no @After.
        host.pause().stop().destroy();
        launched.destroy();
    }
}
