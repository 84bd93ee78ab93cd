/*
 * Lets the user choose English or Chinese. A tap stores the choice under "language", applies the
 * matching Locale to the app Resources and moves the check mark. The language in effect when the
 * screen opened is saved in currentLang. When the user leaves by the back key or the title-bar
 * button, goMain compares that saved value with the current language. If it has changed,
 * MainActivity is started in a new, cleared task so the screens are rebuilt in the new language.
 */
package com.dorreren.creat.home.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorreren.creat.home.R;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.base.CustomeChatTitleBar;
import com.dorreren.creat.home.utils.SharedPreferencesUtil;
import com.dorreren.creat.home.utils.SystemController;

import java.util.Locale;

public class LanguageSelectActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBtnEnRl, mBtnZhRl;
    private ImageView mIvEn, mIvZh;
    /**
     * Language read once in initView and never updated by a tap, so goMain can tell whether the
     * user changed it.
     */
    private String currentLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_select);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goMain runs before finish so a changed language restarts MainActivity before this
            // screen closes.
            goMain();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goMain() {
        // With no change only this screen closes. Otherwise NEW_TASK together with CLEAR_TASK
        // removes the existing activities, this one included, and starts MainActivity alone.
        if (currentLang.equals(SystemController.getLocaleLanguage(LanguageSelectActivity.this))) {
            finish();
        } else {
            Intent intent = new Intent(LanguageSelectActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void initView() {
        CustomeChatTitleBar chatTitleBar = findViewById(R.id.chat_search_titleBar);
        chatTitleBar.findViewById(R.id.widget_title_rightBtnLayout).setVisibility(View.GONE);
        // The left title button goes through goMain as well, so leaving by it also restarts
        // MainActivity when the language changed.
        chatTitleBar.findViewById(R.id.widget_title_leftBtnLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
        TextView titleTv = chatTitleBar.getTitle();
        titleTv.setText(getString(R.string.language));

        mBtnEnRl = this.findViewById(R.id.activity_language_en);
        mIvEn = this.findViewById(R.id.activity_language_en_img);
        mBtnZhRl = this.findViewById(R.id.activity_language_cn);
        mIvZh = this.findViewById(R.id.activity_language_cn_img);
        mBtnEnRl.setOnClickListener(this);
        mBtnZhRl.setOnClickListener(this);
        // Hides both check marks first, so exactly one is shown after the branch below.
        cleanCb();

        currentLang = SystemController.getLocaleLanguage(LanguageSelectActivity.this);
        // Any language other than "en", compared case-insensitively, shows the Chinese check.
        if (currentLang.equalsIgnoreCase("en")) {
            mIvEn.setVisibility(View.VISIBLE);
        } else {
            mIvZh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置语言(locale:格式)。
     * 目前提供两种语言, 中文("zh"), 英文("en")
     */
    public void setSystemConfig(Locale locale) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Changes the shared Configuration of this Resources and pushes it back, so strings loaded
        // after this call use the new locale.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    @Override
    public void onClick(View v) {
        // Clears both marks before the branch, so only the tapped language ends up checked.
        cleanCb();
        switch (v.getId()) {
            case R.id.activity_language_en:
                mIvEn.setVisibility(View.VISIBLE);
                SharedPreferencesUtil.setParam(LanguageSelectActivity.this, "language", "language", "en");
                setSystemConfig(Locale.ENGLISH);
                break;
            case R.id.activity_language_cn:
                mIvZh.setVisibility(View.VISIBLE);
                SharedPreferencesUtil.setParam(LanguageSelectActivity.this, "language", "language", "zh");
                setSystemConfig(Locale.CHINESE);
                break;
        }
    }

    private void cleanCb() {
        mIvEn.setVisibility(View.GONE);
        mIvZh.setVisibility(View.GONE);
    }

}
