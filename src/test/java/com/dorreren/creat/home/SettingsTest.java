package com.dorreren.creat.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.creat.home.activity.AboutPhoneActivity;
import com.dorreren.creat.home.activity.AboutUsActivity;
import com.dorreren.creat.home.activity.DisclaimerActivity;
import com.dorreren.creat.home.activity.LanguageSelectActivity;
import com.dorreren.creat.home.activity.MainActivity;
import com.dorreren.creat.home.activity.SettingActivity;
import com.dorreren.creat.home.activity.SplashActivity;
import com.dorreren.creat.home.base.BaseWebView;
import com.dorreren.creat.home.utils.UserMsgUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends CloudTestBase {
    private MainActivity main;

    private <T extends Activity> T open(Activity from, int entry, Class<T> type) {
        from.findViewById(entry).performClick();
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private SettingActivity settings() {
        return open(main, R.id.main_setting, SettingActivity.class);
    }

    private static boolean checked(Activity a, int id) {
        return ((Switch) a.findViewById(id)).isChecked();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesAreStoredAndGateTheFeedbackOfCommandReplies() {
        List<DataSource> sounds = new ArrayList<>();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        main = startMain().get();
        SettingActivity settings = settings();
        assertTrue(checked(settings, R.id.voice_switch_btn));
        assertTrue(checked(settings, R.id.shock_switch_btn));
        settings.findViewById(R.id.voice_switch_rl).performClick();
        settings.findViewById(R.id.shock_switch_rl).performClick();
        assertFalse(checked(settings, R.id.voice_switch_btn));
        assertFalse(checked(settings, R.id.shock_switch_btn));
        settings = settings();
        assertFalse(checked(settings, R.id.voice_switch_btn));
        assertFalse(checked(settings, R.id.shock_switch_btn));

        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        Runnable turnBedroom = () -> {
            idle(600);
            row(list, "Bedroom").findViewById(R.id.mImgSwitch_rl).performClick();
        };
        turnBedroom.run();
        waitUntil("the device to turn on", () -> cloud.device("a4cf12000002").getJSONObject("state").getIntValue("onOff") == 1);
        idle(500);
        assertEquals(0, sounds.size());
        assertNull(shadowOf(vibrator).getPattern());

        settings.findViewById(R.id.voice_switch_rl).performClick();
        turnBedroom.run();
        waitUntil("the sound", () -> sounds.size() == 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertNull(shadowOf(vibrator).getPattern());

        settings.findViewById(R.id.voice_switch_rl).performClick();
        settings.findViewById(R.id.shock_switch_rl).performClick();
        turnBedroom.run();
        waitUntil("the vibration", () -> shadowOf(vibrator).getPattern() != null);
        assertArrayEquals(new long[]{100, 200, 100, 200}, shadowOf(vibrator).getPattern());
        assertEquals(1, sounds.size());
    }

    @Test
    public void chosenLanguageIsStoredAndRestartsTheAppInIt() {
        main = startMain().get();
        LanguageSelectActivity language = open(settings(), R.id.activity_setting_language, LanguageSelectActivity.class);
        assertEquals(View.VISIBLE, language.findViewById(R.id.activity_language_en_img).getVisibility());
        language.findViewById(R.id.activity_language_en).performClick();
        assertEquals("en", language.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", ""));
        language.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(language.isFinishing());
        assertNull(shadowOf(language).getNextStartedActivity());

        language = open(settings(), R.id.activity_setting_language, LanguageSelectActivity.class);
        language.findViewById(R.id.activity_language_cn).performClick();
        assertEquals(View.GONE, language.findViewById(R.id.activity_language_en_img).getVisibility());
        assertEquals(View.VISIBLE, language.findViewById(R.id.activity_language_cn_img).getVisibility());
        assertEquals("zh", language.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", ""));
        language.findViewById(R.id.widget_title_leftBtnLayout).performClick();
        Intent restart = nextStarted(language);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        withText(main.getWindow().getDecorView(), "设置");
        withText(settings().getWindow().getDecorView(), "按键音");

        RuntimeEnvironment.setQualifiers("en-rUS");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        withText(splash.getWindow().getDecorView(), "智能温控");
    }

    @Test
    public void aboutPagesLoadTheirWebPagesAndHiddenPhoneScreenOpensOnFiveQuickTaps() {
        main = startMain().get();
        SettingActivity settings = settings();
        String[][] pages = {{"about", "https://www.vendor.example/app/about.html"}, {"privacy", "https://www.vendor.example/app/privacy.html"}};
        Activity[] screens = {open(settings, R.id.activity_setting_about_us, AboutUsActivity.class),
                open(settings, R.id.activity_setting_feed_us, DisclaimerActivity.class)};
        for (int i = 0; i < 2; i++) {
            BaseWebView web = screens[i].findViewById(R.id.activity_disclaimer_webview);
            assertEquals(pages[i][1], shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            screens[i].findViewById(R.id.activity_back_btn).performClick();
            assertTrue(screens[i].isFinishing());
        }

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeWiFi");
        shadowOf(wifi).setBSSID("02:00:00:00:01:00");
        shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        View version = settings.findViewById(R.id.version);
        for (int i = 0; i < 5; i++) {
            idle(300);
            version.performClick();
        }
        assertNull(shadowOf(settings).getNextStartedActivity());
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        AboutPhoneActivity phone = Robolectric.buildActivity(AboutPhoneActivity.class, nextStarted(settings)).setup().get();
        String shown = text(phone, R.id.text);
        for (String fact : new String[]{"UUID:" + UserMsgUtils.getUuId(phone), "手机型号：" + Build.MODEL, "手机系统：" + Build.VERSION.RELEASE,
                "厂商：" + Build.BRAND, "app版本：1", "wifi-ssid:HomeWiFi", "wifi-Mac:02:00:00:00:01:00"}) {
            assertTrue(shown, shown.contains(fact + "\n") || shown.endsWith(fact));
        }
    }
}
