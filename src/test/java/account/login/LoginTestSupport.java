/*
 * Test helpers that bring the game from a cold start to a chosen login state and then keep
 * Robolectric's activity chain moving. startGame resets the SDK's static login state and puts the
 * game's MainActivity at the bottom of screens. Every later helper goes through pump, which idles
 * the main looper, builds each activity the application started and hands a finished activity's
 * result to the one below it in screens. waitFor repeats pump until a condition holds, so the
 * login helpers are chains of start, click and wait. The screens list is static and shared by
 * every helper, so startGame must run first in each test.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.GameStart;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.LoginActivity;
import com.sollavex.ppby.g.baidu.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/**
 * Drives the game from its start against the stand-ins: starts the platform server, the launcher
 * activity and init, then runs the screens the SDK starts (each started activity is created, and
 * a finished one hands its result back to the one that started it).
 */
public final class LoginTestSupport {

    /** The screens now open, the game's activity first. */
    public static final List<Activity> screens = new ArrayList<>();

    /**
     * The game's start (GameStart: stand-in, launcher activity, init); the game's own login call
     * then waits in the started-activity queue for pump().
     */
    public static MainActivity startGame() throws Exception {
        // Cleared first so that index 0 is this test's game; activities left from an earlier test
        // would otherwise be taken as parents by pump.
        screens.clear();
        // The SDK's singletons outlive a test: start each one logged out and unthrottled, with
        // this test's Application.
        LoginManager.getInstance().loginUser = null;
        // Both times are set to -10000, far below any real clock reading, so a comparison against
        // the last login or account change finds it long past.
        app.sdk.login.SdkFacade.lastLoginTime = -10000;
        app.sdk.login.SdkFacade.lastChangeAccountTime = -10000;
        com.baidu.sapi2.SapiAccountManager.getInstance().logout();
        app.sdk.platform.SdkSession.getInstance().setContext(RuntimeEnvironment.getApplication());
        MainActivity game = GameStart.start();
        // Set after GameStart.start so it holds this test's game instance and not one left over
        // from an earlier test.
        sdk.core.PlatformSdk.getInstance().appContext = game;
        // The game is the root of screens: pump never removes index 0, so the result chain always
        // ends here.
        screens.add(game);
        return game;
    }

    /** From the start to the login page the game's login opens (no saved record, no one-key login). */
    public static LoginActivity openLoginPage() throws Exception {
        startGame();
        // The page comes from the game's own pending login call; waitFor keeps pumping until the
        // top screen's top controller is a LoginBaiduController, and only then does top() check
        // the screen type.
        waitFor(() -> topControllerIs(LoginBaiduController.class), 10000);
        return top(LoginActivity.class);
    }

    /** From the start to a guest login: the login page is closed, then BDGameSDK.loginLocal. */
    public static MainActivity loginGuest() throws Exception {
        LoginActivity page = openLoginPage();
        // The page is closed without logging in, and the wait below holds until the game has
        // stored -1002 as its loginResult.
        view(page, "close").performClick();
        MainActivity game = (MainActivity) screens.get(0);
        waitFor(() -> game.loginResult == -1002, 10000);
        Answers<Void> answers = new Answers<>();
        // The answer arrives through Answers; pump builds any screen the call opens, and the 700
        // ms advance lets delayed posts on the main looper run before the answer is awaited.
        BDGameSDK.loginLocal(answers);
        pump();
        advance(700);
        waitFor(() -> !answers.codes.isEmpty(), 10000);
        // Exactly one answer with code 0 is expected, so a second answer or any other code fails
        // here.
        assertEquals("[0]", answers.codes.toString());
        return game;
    }

    /** From the start to a passport user's login: the phone, then the code the passport sent. */
    public static MainActivity loginWithPhoneCode(String phone) throws Exception {
        return loginWithPhoneCode(openLoginPage(), phone);
    }

    /** On the open login page: the phone, then the code the passport sent. */
    public static MainActivity loginWithPhoneCode(LoginActivity page, String phone) throws Exception {
        ((android.widget.EditText) view(page, "et_input_phone")).setText(phone);
        ((android.widget.CheckBox) view(page, "cb_privacy_agree")).setChecked(true);
        // The pump after the click runs the click's work before the code is read back from the
        // account service's sentCodes map by phone number.
        view(page, "login_btn_next").performClick();
        pump();
        ((android.widget.EditText) view(page, "et_code")).setText(
                com.baidu.sapi2.SapiAccountManager.getInstance().getAccountService().sentCodes.get(phone));
        // No click follows the code entry: the wait relies on the page acting on the entered code,
        // and it ends once the game's loginResult is 0.
        MainActivity game = (MainActivity) screens.get(0);
        waitFor(() -> game.loginResult == 0, 10000);
        return game;
    }

    /** Runs the main looper and the stand-ins' threads until the condition holds. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // The deadline is measured on the wall clock. Each pass pumps, checks and then sleeps 20
        // ms so background threads get time, which gives at most about 500 passes for 10000 ms and
        // fewer when pump itself takes time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            pump();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws an AssertionError, so a timeout ends the test instead of returning.
        fail("timed out");
    }

    /** Lets time pass on the main looper (delayed posts run) and runs the screens' chain. */
    public static void advance(long ms) {
        // Idling the main looper by ms runs the posts whose delay falls inside that time; the pump
        // after it picks up any screens those posts started or finished.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        pump();
    }

    /** Creates each started screen and hands each finished screen's result back. */
    public static void pump() {
        Application app = RuntimeEnvironment.getApplication();
        // There are at most 50 rounds. Each round that starts or finishes a screen triggers
        // another, so a chain of screens opening one another settles within one call, while a
        // chain that keeps changing stops after 50 rounds without failing.
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            // Only one started intent is taken per round, and the next round takes the next one.
            // An intent with no component is taken off the queue but never built.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    // setup() drives the activity through create, start, resume and visible, so
                    // its views exist by the time it sits on top of screens.
                    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
                    screens.add(c.get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                changed = true;
            }
            // Walks from the top down and stops before index 0. After a removal, i moves to the
            // screen that was below, so a parent that is itself finishing is handled in the same
            // pass.
            for (int i = screens.size() - 1; i > 0; i--) {
                Activity top = screens.get(i);
                if (top.isFinishing()) {
                    screens.remove(i);
                    // The screen directly below is taken to be the one that started the finished
                    // screen.
                    Activity parent = screens.get(i - 1);
                    try {
                        // receiveResult matches the finished screen's intent against the parent's
                        // requests for a result and throws when none matches; the catch below
                        // ignores that case.
                        shadowOf(parent).receiveResult(top.getIntent(), shadowOf(top).getResultCode(),
                                shadowOf(top).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without asking for a result
                    }
                    changed = true;
                }
            }
            // A round that neither builds nor removes a screen means the chain has settled.
            if (!changed) {
                return;
            }
        }
    }

    /** The view of that name on the top screen (or on the dialog's window when given). */
    @SuppressWarnings("unchecked")
    public static <V extends android.view.View> V view(Activity activity, String name) {
        // The view is looked up by resource name through ResourceIds.getViewId, and a missing view
        // fails the test with that name as the message.
        android.view.View v = activity.findViewById(app.res.ResourceIds.getViewId(activity, name));
        assertNotNull(name, v);
        return (V) v;
    }

    /**
     * Reads the last entry of screens, so screens must not be empty, which means startGame has to
     * have run.
     */
    public static boolean topIs(Class<? extends Activity> cls) {
        return cls.isInstance(screens.get(screens.size() - 1));
    }

    /** Whether the top screen hosts controllers and the top one is of that class. */
    public static boolean topControllerIs(Class<?> cls) {
        // A top screen that is not a BaseActivity gives false without its controllers being read.
        Activity top = screens.get(screens.size() - 1);
        return top instanceof app.sdk.login.BaseActivity
                && cls.isInstance(topController((app.sdk.login.BaseActivity) top));
    }

    /** The top controller of the screen's stack. */
    public static app.ui.controller.Controller topController(app.sdk.login.BaseActivity activity) {
        // The last entry of the controller stack is its top; an empty stack gives null, which
        // makes topControllerIs return false.
        java.util.List<app.ui.controller.ControllerStack.StackEntry> entries = activity.controllerStack.controllers;
        return entries.isEmpty() ? null : entries.get(entries.size() - 1).controller;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T top(Class<T> cls) {
        // Asserts rather than returning null, and puts the class of the actual top screen in the
        // failure message.
        Activity top = screens.get(screens.size() - 1);
        assertTrue("top screen is " + top.getClass().getSimpleName(), cls.isInstance(top));
        return (T) top;
    }

    /** Collects the answers an IResponse gets. */
    public static final class Answers<T> implements IResponse<T> {
        /**
         * codes and values grow in step, one entry each per answer, so index i in both belongs to
         * the i-th answer.
         */
        public final List<Integer> codes = new ArrayList<>();
        public final List<T> values = new ArrayList<>();

        @Override
        public void onResponse(int code, String desc, T data) {
            codes.add(code);
            values.add(data);
        }
    }

    private LoginTestSupport() {
    }
}
