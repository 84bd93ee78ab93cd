/*
 * Shows the settings screen. It loads the stored vibration and sound flags into two switches, and
 * writes "1" or "0" back through VibrateUtil and MediaUtil when the row around a switch is tapped.
 * The other rows open the disclaimer, about-us and language screens, and the back button and back
 * key both close with a slide animation. Tapping the version text COUNTS times within DURATION
 * milliseconds opens AboutPhoneActivity; mHits keeps the tap times between clicks.
 */
package com.dorreren.creat.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dorreren.creat.home.R;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.utils.MediaUtil;
import com.dorreren.creat.home.utils.SystemUtils;
import com.dorreren.creat.home.utils.VibrateUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout activityBackBtn, activity_setting_wo_lo_ll;
    private RelativeLayout activity_setting_feed_us, activity_setting_language, activity_setting_about_us;
    private RelativeLayout shock_switch_rl, voice_switch_rl;
    private Switch shock_switch, voice_switch;
    private TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activity_setting_feed_us = findViewById(R.id.activity_setting_feed_us);
        activity_setting_language = findViewById(R.id.activity_setting_language);
        activity_setting_about_us = findViewById(R.id.activity_setting_about_us);
        activity_setting_wo_lo_ll = findViewById(R.id.activity_setting_wo_lo_ll);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        versionTv = findViewById(R.id.version);
        String curVersion = SystemUtils.getVersionName(this);
        // The label is the localized version prefix followed directly by the version name read
        // through SystemUtils.
        versionTv.setText(getString(R.string.version) + curVersion);
        versionTv.setOnClickListener(this);
        voice_switch = findViewById(R.id.voice_switch_btn);
        shock_switch = findViewById(R.id.shock_switch_btn);
        shock_switch_rl = findViewById(R.id.shock_switch_rl);
        voice_switch_rl = findViewById(R.id.voice_switch_rl);
        // Each switch shows its stored flag only once, at creation. The switches themselves have
        // no listeners; the surrounding rows drive them.
        if (VibrateUtil.isShowShock(SettingActivity.this)) {
            shock_switch.setChecked(true);
        } else {
            shock_switch.setChecked(false);
        }

        if (MediaUtil.isShowPlayRing(SettingActivity.this)) {
            voice_switch.setChecked(true);
        } else {
            voice_switch.setChecked(false);
        }

        shock_switch_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current checked state decides the new value, so the switch and the stored
                // flag always flip together. The two branches set and store in different orders
                // but end in the same state.
                if (shock_switch.isChecked()) {
                    shock_switch.setChecked(false);
                    VibrateUtil.setShock(SettingActivity.this, "0");
                } else {
                    VibrateUtil.setShock(SettingActivity.this, "1");
                    shock_switch.setChecked(true);
                }
            }
        });

        voice_switch_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voice_switch.isChecked()) {
                    voice_switch.setChecked(false);
                    MediaUtil.setPlayRing(SettingActivity.this, "0");
                } else {
                    voice_switch.setChecked(true);
                    MediaUtil.setPlayRing(SettingActivity.this, "1");
                }
            }
        });
        // These rows and the back button share this activity's onClick, which dispatches on the
        // view id.
        activity_setting_feed_us.setOnClickListener(this);
        activity_setting_language.setOnClickListener(this);
        activity_setting_about_us.setOnClickListener(this);
        activity_setting_wo_lo_ll.setOnClickListener(this);
        activityBackBtn.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that it closes with the same slide transition as the
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            // overridePendingTransition runs right after finish so the animation applies to this
            // closing.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            // The feed_us row opens DisclaimerActivity.
            case R.id.activity_setting_feed_us:
                startActivity(new Intent(SettingActivity.this, DisclaimerActivity.class));
                break;
            case R.id.activity_setting_about_us:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.activity_setting_language:
                startActivity(new Intent(SettingActivity.this, LanguageSelectActivity.class));
                break;
            case R.id.version:
                // This is a sliding window: the oldest tap time is dropped, the others shift left
                // and the current time goes last. mHits[0] is then the tap four taps earlier. If
                // taps come at 100, 300, 500, 700 and 900 ms, mHits[0] is 100, which is at least
                // 900 - 1000, so the screen opens.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // mHits is not cleared after a match, so a sixth quick tap passes again and opens
                // the screen a second time.
                if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
                    startActivity(new Intent(SettingActivity.this, AboutPhoneActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the uptime in milliseconds of the last COUNTS taps, oldest first. Slots start at 0, so
     * the check cannot pass until five recent taps are recorded.
     */
    long[] mHits = new long[COUNTS];
    static final int COUNTS = 5;//点击次数
    static final long DURATION = 1000;//规定有效时间
}
