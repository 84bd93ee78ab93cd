package com.dorreren.creat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.creat.home.activity.MainActivity;
import com.dorreren.creat.home.activity.SplashActivity;
import com.dorreren.creat.home.fragment.EquipmentListFragment;
import com.dorreren.creat.home.utils.UserMsgUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends CloudTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallRegistersLogsInAndListsTheDevices() {
        assertFalse(UserMsgUtils.isLogin(app));
        MainActivity main = startMain().get();
        assertTrue(UserMsgUtils.isLogin(app));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG) instanceof EquipmentListFragment);
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void storedTokenIsRefreshedAndARefusedOneLeadsToANewLogin() {
        startMain();
        String first = UserMsgUtils.getToken(app);
        startMain();
        String refreshed = UserMsgUtils.getToken(app);
        assertNotEquals(first, refreshed);

        UserMsgUtils.setToken(app, "refused-token");
        startMain();
        assertNotEquals("refused-token", UserMsgUtils.getToken(app));
        assertTrue(UserMsgUtils.isLogin(app));
    }

    @Test
    public void leavingTheSplashBeforeItsDelayStartsNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idle(4000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertFalse(UserMsgUtils.isLogin(app));
    }

    @Test
    public void unreachableCloudOnlyClosesTheLoadingDialog() {
        cloud.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3000);
        waitUntil("the loading dialog to close", () -> !latestDialog().isShowing());
        idle(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(UserMsgUtils.isLogin(app));
    }
}
