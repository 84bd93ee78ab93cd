/*
 * Shows a device's energy data: a live power reading pushed over the socket, plus total
 * consumption and its cost for a chosen date range, fetched over HTTP. onCreate reads the device
 * bean from the intent and picks one of two color palettes by eqType. It restores the start date,
 * end date and fee from shared preferences, sends an onOff 1 flag over the app's TCP client and
 * runs the first query. Fee edits are debounced through mHandler, and date picks are checked
 * against the other date; both paths end in queryTotalPower. onDestroy cancels any pending query,
 * sends onOff 0 and unregisters from EventBus.
 */
package com.dorreren.creat.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.app.EspTouchApp;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.MessageEvent;
import com.dorreren.creat.home.bean.QueryTotalPowerBean;
import com.dorreren.creat.home.bean.SettingCommonBean;
import com.dorreren.creat.home.bean.SocketEnergyFlagBean;
import com.dorreren.creat.home.bean.SocketEnergyResultBean;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.SharedPreferencesUtil;
import com.dorreren.creat.home.utils.ToastUtils;
import com.dorreren.creat.home.utils.UserMsgUtils;
import com.dorreren.creat.home.view.CustomDatePicker;

import crossoverone.statuslib.StatusUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//电量
public class EnergyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout activity_setting_about_us_top_rl;
    private RelativeLayout activityBackBtn;
    /**
     * Device passed in the "dataBean" extra; its macAddr and eqType feed both the HTTP query and
     * the socket flag messages.
     */
    private SettingCommonBean commonBean;
    private TextView power;
    private TextView electric;
    private TextView electricFees;
    private TextView startTimeTv, endTimeTv;
    /**
     * Only used while onCreate fills the date views; afterwards the dates are read back from
     * startTimeTv and endTimeTv.
     */
    private String startTimeStr, endTimeStr;
    private CustomDatePicker startDatePicker, endDatePicker;
    private EditText setFees;
    /**
     * Fee restored at startup; queries read the EditText directly rather than this field.
     */
    private String fees;
    /**
     * What value of the debounced query message; pending ones are removed on each keystroke and in
     * onDestroy.
     */
    private final int RC_SEARCH = 0x01;
    private TextView electricFees_unit;
    private TextView electric_unit;
    private TextView power_name;
    private RelativeLayout set_bg;
    /**
     * Quiet period after the last fee keystroke before a query is sent.
     */
    private final int INTERVAL = 500;// 计时器时间  单位:毫秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy);
        EventBus.getDefault().register(this);
        // The extra is required, since getEqType is called on it just below.
        commonBean = (SettingCommonBean) getIntent().getSerializableExtra("dataBean");
        set_bg = findViewById(R.id.set_bg);
        activity_setting_about_us_top_rl = findViewById(R.id.activity_setting_about_us_top_rl);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        activityBackBtn.setOnClickListener(this);
        power = findViewById(R.id.power);
        power_name = findViewById(R.id.power_name);
        electric = findViewById(R.id.electric);
        electric_unit = findViewById(R.id.electric_unit);
        electricFees = findViewById(R.id.electric_fees);
        electricFees_unit = findViewById(R.id.electric_fees_unit);
        startTimeTv = findViewById(R.id.start_time_tv);
        startTimeTv.setOnClickListener(this);
        endTimeTv = findViewById(R.id.end_time_tv);
        endTimeTv.setOnClickListener(this);
        setFees = findViewById(R.id.set_fees);
        // eqType "0" or "1" gets the first_select color and energy_date_bg1; any other value gets
        // the second palette.
        if (commonBean.getEqType().equals("0") || commonBean.getEqType().equals("1")) {
            //StatusBar
            StatusUtil.setUseStatusBarColor(this, ContextCompat.getColor(this, R.color.main_home_first_select), Color.parseColor("#33000000"));
            activity_setting_about_us_top_rl.setBackgroundColor(ContextCompat.getColor(this, R.color.main_home_first_select));

            power_name.setTextColor(ContextCompat.getColor(this, R.color.main_home_first_select));
            electric.setTextColor(ContextCompat.getColor(this, R.color.main_home_first_select));
            electric_unit.setTextColor(ContextCompat.getColor(this, R.color.main_home_first_select));
            electricFees.setTextColor(ContextCompat.getColor(this, R.color.main_home_first_select));
            electricFees_unit.setTextColor(ContextCompat.getColor(this, R.color.main_home_first_select));
            startTimeTv.setBackground(ContextCompat.getDrawable(this, R.drawable.energy_date_bg1));
            endTimeTv.setBackground(ContextCompat.getDrawable(this, R.drawable.energy_date_bg1));
            set_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.energy_date_bg1));

        } else {
            //StatusBar
            StatusUtil.setUseStatusBarColor(this, ContextCompat.getColor(this, R.color.main_home_two_select), Color.parseColor("#33000000"));
            StatusUtil.setUseStatusBarColor(this, ContextCompat.getColor(this, R.color.main_home_two_select), Color.parseColor("#33000000"));
            activity_setting_about_us_top_rl.setBackgroundColor(ContextCompat.getColor(this, R.color.main_home_two_select));
            power_name.setTextColor(ContextCompat.getColor(this, R.color.main_home_two_select));
            electric.setTextColor(ContextCompat.getColor(this, R.color.main_home_two_select));
            electric_unit.setTextColor(ContextCompat.getColor(this, R.color.main_home_two_select));
            electricFees.setTextColor(ContextCompat.getColor(this, R.color.main_home_two_select));
            electricFees_unit.setTextColor(ContextCompat.getColor(this, R.color.main_home_two_select));
            startTimeTv.setBackground(ContextCompat.getDrawable(this, R.drawable.energy_date_bg));
            endTimeTv.setBackground(ContextCompat.getDrawable(this, R.drawable.energy_date_bg));
            set_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.energy_date_bg));
        }
        // Only the part before the space is kept below, giving today's day as the default end
        // date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String date = sdf.format(new Date());

        // All three values share the "EnergyDate" preferences file and are written back when the
        // user picks a date or a query runs.
        startTimeStr = SharedPreferencesUtil.getParam(this, "EnergyDate", "startTime", "2022-1-1").toString();
        endTimeStr = SharedPreferencesUtil.getParam(this, "EnergyDate", "endTime", date.split(" ")[0]).toString();
        fees = SharedPreferencesUtil.getParam(this, "EnergyDate", "fees", "0.50").toString();
        startTimeTv.setText(startTimeStr);
        endTimeTv.setText(endTimeStr);
        setFees.setText(fees);

        // Sends onOff 1 for this device; the matching onOff 0 goes out in onDestroy.
        EnergyFlag(1);
        queryTotalPower();
        setFees.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // For example, typing three characters 200 ms apart cancels the first two pending
            // messages, so only one query runs, 500 ms after the last character.
            @Override
            public void afterTextChanged(Editable s) {
                //当在这个时间段内，不管你敲击多少个字，都之执行一次最后一次
                if (mHandler.hasMessages(RC_SEARCH)) {
                    mHandler.removeMessages(RC_SEARCH);
                }
                //延迟发送消息，在发送时间内还有下一次请求的话，则会再次延迟（重置时间）发送
                mHandler.sendEmptyMessageDelayed(RC_SEARCH, INTERVAL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Type 0 marks the start-date view and 1 the end-date view; onStartDay validates each
        // against the other.
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.start_time_tv:
                onStartDay(startTimeTv, 0);
                break;
            case R.id.end_time_tv:
                onStartDay(endTimeTv, 1);
                break;
        }
    }

    /**
     * Built as a field, so it binds to the thread that constructs the activity, and
     * queryTotalPower runs where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RC_SEARCH:
                    queryTotalPower();
                    break;
            }
        }
    };

    /**
     * Sends a GET with macAddr, eqType and the two displayed dates. On code 200 it shows
     * totalPower and its cost at the current fee, else it toasts the server message.
     */
    private void queryTotalPower() {
        // An empty fee, or a lone "." that is no number, stops here with a toast, so no request is
        // made and the stored fee keeps its previous value.
        if (setFees.getText().toString().trim().equals("") || setFees.getText().toString().trim().equals(".")) {
            ToastUtils.showToast(getString(R.string.intput_fee));
            return;
        }
        String url = Constant.API_BASE + Constant.query_total_power;
        // The fee is saved as typed before the request, so it persists even if the request fails.
        // The cost uses this fee, whatever the field holds when the reply comes.
        final String fee = setFees.getText().toString();
        SharedPreferencesUtil.setParam(this, "EnergyDate", "fees", setFees.getText().toString());
        Map<String, String> map = new ArrayMap<>();
        map.put("macAddr", commonBean.getMacAddr());
        map.put("eqType", String.valueOf(commonBean.getEqType()));
        // The dates are taken from the text views, which hold either the restored values or the
        // last accepted pick.
        map.put("startDate", startTimeTv.getText().toString());
        map.put("endDate", endTimeTv.getText().toString());
        Logger.d("wiww-params", JSON.toJSONString(map, false));
        // Dismissed in both onSuccess and onFailure, so every enqueued request closes it.
        showLoadingDialog();
        OkHttpUtils.getInstanceGet().url(url).params(map).tag(this).enqueue(new GsonResponseHandler<QueryTotalPowerBean>() {

            @Override
            public void onSuccess(int statusCode, QueryTotalPowerBean response) {
                Logger.d("wiww", JSON.toJSONString(response, false));
                dismissLoadingDialog();
                if (response == null) {
                    ToastUtils.showToast(getString(R.string.data_load_fail));
                    return;
                }
                if (response.getCode() == 200) {
                    electric.setText("" + response.getData().getTotalPower());
                    // For example, totalPower 12.5 with fee "0.50" costs 6.25, shown as "6.25".
                    // Because of "#.00", a cost of 0.4 is shown as ".40" with no leading zero.
                    Double cost = response.getData().getTotalPower() * Double.valueOf(fee);
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    electricFees.setText(decimalFormat.format(cost));
                } else {
                    ToastUtils.showToast(response.getMessage());
                }
            }

            // Only logs, so the previous totals stay on screen.
            @Override
            public void onFailure(int statusCode, String error_msg) {
                dismissLoadingDialog();
                Logger.d("wiww", error_msg);
            }
        });
    }


    /**
     * Builds a type-27 message carrying osType "android", the user's uuid, the device's eqType as
     * an int, its macAddr and onOff. It sends the message as JSON over the app-wide TCP client.
     * eqType must be integer text or Integer.valueOf throws.
     */
    private void EnergyFlag(int onOff) {
        SocketEnergyFlagBean energyFlagBean = new SocketEnergyFlagBean();
        energyFlagBean.setOsType("android");
        energyFlagBean.setUuid(UserMsgUtils.getUuId(this));
        SocketEnergyFlagBean.ContentBean contentBean = new SocketEnergyFlagBean.ContentBean();
        contentBean.setEqType(Integer.valueOf(commonBean.getEqType()));
        contentBean.setMacAddr(commonBean.getMacAddr());
        contentBean.setOnOff(onOff);
        energyFlagBean.setType(27);
        energyFlagBean.setContent(contentBean);
        String msg = JSON.toJSONString(energyFlagBean);
        Logger.LongE("wiww-EnergyFlag", msg);
        EspTouchApp.mNettyTcpClient.sendMsgToServer(msg);
    }

    /**
     * 框架 EventBus的使用
     *
     * @param messageEvent 可根据自己的内容随意定义
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("184")) {
            SocketEnergyResultBean energyResultBean = JSON.parseObject(messageEvent.getContent(), SocketEnergyResultBean.class);

            if (energyResultBean.getData().getMacAddr().equals(commonBean.getMacAddr())) {
                power.setText(energyResultBean.getData().getRealTimePower() + "W");
            }
        }
    }

    /**
     * Opens a date picker whose initial selection is the date now shown in tv. The chosen date is
     * applied only if it keeps start not after end. An accepted date is stored and triggers a new
     * query.
     */
    public void onStartDay(TextView tv, final int type) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = tv.getText().toString();
        Calendar calendar = Calendar.getInstance();
        try {
            // If the text does not parse, the calendar keeps the current time, so the picker
            // starts on today.
            calendar.setTime(format.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int mYears = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based while the picker's months start at 1.
        int mMonths = calendar.get(Calendar.MONTH) + 1;
        int mDays = calendar.get(Calendar.DAY_OF_MONTH);
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        wheelLayout.setDateMode(0);// 年月日
        wheelLayout.setDateLabel("年", "月", "日");
        // Choices range from the first day of 2021 to today.
        wheelLayout.setRange(DateEntity.target(2021, 1, 1), DateEntity.today(), DateEntity.target(mYears, mMonths, mDays));
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                // Months and days are not zero-padded; compareDate's yyyy-MM-dd parser still
                // accepts them.
                String s = year + "-" + month + "-" + day;
                Logger.d("wiww", JSON.toJSONString(s, false));

                if (type == 0) {//起始
                    // Result 1 means the new start is after the end. Equal dates (0) are accepted,
                    // giving a one-day range.
                    if (compareDate(s, endTimeTv.getText().toString()) == 1) {//起始日期大于结束日期
                        ToastUtils.showToast(getString(R.string.energy_1));
                    } else {
                        tv.setText(s);
                        // Stored so the next opening of this screen restores the range.
                        SharedPreferencesUtil.setParam(EnergyActivity.this, "EnergyDate", "startTime", tv.getText().toString());
                        queryTotalPower();
                    }
                } else {//结束
                    // Result 2 means the new end is before the start.
                    if (compareDate(s, startTimeTv.getText().toString()) == 2) {//结束日期小于起始日期
                        ToastUtils.showToast(getString(R.string.energy_2));
                    } else {
                        tv.setText(s);
                        SharedPreferencesUtil.setParam(EnergyActivity.this, "EnergyDate", "endTime", tv.getText().toString());
                        queryTotalPower();
                    }
                }
            }
        });
        picker.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending debounced query so queryTotalPower cannot run after the screen is gone.
        mHandler.removeMessages(RC_SEARCH);
        EnergyFlag(0);
        EventBus.getDefault().unregister(this);
    }

    //判断date1是否>date2     //日期格式为yyyy-MM-dd
    private int compareDate(String d1, String d2) {
        long time1 = 0;
        long time2 = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = df.parse(d1);
            Date date2 = df.parse(d2);
            if (date1.getTime() == date2.getTime()) {
                return 0;
            }
            time1 = date1.getTime();
            time2 = date2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            Logger.LongE("wiww-ParseException", d1 + "--" + e.toString());
            Logger.LongE("wiww-ParseException", d2 + "--" + e.toString());
            return 0;
        }
        if (time1 > time2) {
            return 1;
        }
        return 2;
    }
}
