package com.dorreren.creat.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.creat.home.activity.MainActivity;
import com.dorreren.creat.home.activity.SplashActivity;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.espressif.iot.esptouch.EsptouchTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;

/**
 * Runs each test against a fresh cloud stand-in (seeded from stubs/cloud-seed.json) that the
 * app's settings point at, on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {
    protected CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudServer.start(0, 0, 0);
        Constant.API_BASE = "http://127.0.0.1:" + cloud.httpPort() + "/api/";
        Constant.SOCKET_HOST = "127.0.0.1";
        Constant.SOCKET_PORT = cloud.tcpPort();
        EsptouchTask.targetHost = "127.0.0.1";
        EsptouchTask.targetPort = cloud.udpPort();
        // The host's media player plays any sound as a 100 ms clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopCloud() throws Exception {
        // A reply still on its way would reach the next test's main looper: let it land here.
        java.lang.reflect.Field shared = OkHttpUtils.class.getDeclaredField("customOkHttp");
        shared.setAccessible(true);
        if (shared.get(null) != null) {
            java.lang.reflect.Field client = shared.get(null).getClass().getDeclaredField("okHttpClient");
            client.setAccessible(true);
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(shared.get(null))).dispatcher();
            for (int i = 0; i < 500 && dispatcher.runningCallsCount() > 0; i++) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        cloud.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds; replies arrive on other threads. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass on the main looper while the other threads work. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that activity started, waited for. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The app's start: the splash screen registers and logs in, then MainActivity shows the list. */
    protected ActivityController<MainActivity> startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = nextStarted(splash);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        RecyclerView list = controller.get().findViewById(R.id.mRecyclerView);
        waitUntil("the device list", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return controller;
    }

    /** The row of the list whose name shows name, scrolled into view as the user would. */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && ((TextView) holder.itemView.findViewById(R.id.mTvDeviceName)).getText().toString().equals(name)) {
                return holder.itemView;
            }
        }
        fail("no row " + name);
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Every view of type in the tree under root. */
    public static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The view under root that shows text. */
    public static View withText(View root, String text) {
        for (TextView view : viewsOf(root, TextView.class)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        fail("nothing shows " + text);
        return null;
    }

    /** Another phone (the neighbour's account) sends one socket message to the cloud and reads its reply. */
    protected String neighbourSends(String type, String content) throws Exception {
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", cloud.tcpPort())) {
            socket.getOutputStream().write(("{\"uuid\":\"neighbour-phone-0001\",\"osType\":\"android\",\"type\":" + type
                    + ",\"content\":" + content + "}\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(),
                    java.nio.charset.StandardCharsets.UTF_8)).readLine();
        }
    }

    /** A pull on the list's refresh layout, as the user's finger does. */
    public static void pullToRefresh(Activity activity) {
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) activity.findViewById(R.id.mRefreshLayout)).autoRefresh();
    }

    /**
     * Statics as a fresh app has them. The default EventBus keeps the earlier tests' activities, and
     * a main-thread delivery that a test's end dropped would block every later delivery; the tap
     * guard keeps the last tap's time on the earlier test's clock; the sound player is a fresh
     * app's, not created yet.
     */
    @Before
    public void freshStatics() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        java.lang.reflect.Field tap = com.dorreren.creat.home.utils.ClickUtil.class.getDeclaredField("lastClickTime");
        tap.setAccessible(true);
        tap.set(null, -1L);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.dorreren.creat.home.utils.SoundPlayer.class, "mediaPlayer", null);
    }
}
