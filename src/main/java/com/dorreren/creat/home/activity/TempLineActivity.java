/*
 * Shows one day's chart of set versus measured temperature for the device passed in the "dataBean"
 * extra. The chosen date is saved per device MAC under "timeStr", and defaults to today. Tapping
 * the date opens a wheel picker; picking a date saves it and runs queryTempLine again.
 * queryTempLine fetches that single day and, on success, builds a two-series line chart and draws
 * it.
 */
package com.dorreren.creat.home.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.chome.sdk.okhttpconfig.response.GsonResponseHandler;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.dorreren.creat.home.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.dorreren.creat.home.AAChartCoreLib.AAChartCreator.AAChartView;
import com.dorreren.creat.home.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.dorreren.creat.home.R;
import com.dorreren.creat.home.base.BaseActivity;
import com.dorreren.creat.home.bean.SettingCommonBean;
import com.dorreren.creat.home.bean.TempLineBean;
import com.dorreren.creat.home.utils.Constant;
import com.dorreren.creat.home.utils.Logger;
import com.dorreren.creat.home.utils.OkHttpUtils;
import com.dorreren.creat.home.utils.SharedPreferencesUtil;
import com.dorreren.creat.home.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class TempLineActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout activityBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a SettingCommonBean; its MAC is used below as the key for the saved
        // date and as a request parameter.
        commonBean = (SettingCommonBean) getIntent().getSerializableExtra("dataBean");
        setContentView(R.layout.activity_temp_line);
        activityBackBtn = findViewById(R.id.activity_back_btn);
        timeTv = findViewById(R.id.time_tv);
        activityBackBtn.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        // The time is formatted as "yyyy-MM-dd HH:mm"; splitting at the space keeps only the
        // yyyy-MM-dd part as the default date.
        @SuppressLint("SimpleDateFormat") String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        timeStr = SharedPreferencesUtil.getParam(this, commonBean.getMacAddr(), "timeStr", currentTime.split(" ")[0]).toString();
        timeTv.setText(timeStr);
        queryTempLine();
    }

    /**
     * Looks up the chart view and redraws it after each successful query, replacing the previous
     * chart.
     */
    void setUpAAChartView(Object[] y1Values, Object[] y2Values, String[] xValues) {
        aaChartView = findViewById(R.id.AAChartView);
        //AAChartModel图表视图对象调用其配置图形的方法开始绘制图形
        aaChartModel = configureAAChartModel(y1Values, y2Values, xValues);
        //图表视图对象调其实例方法，将创建的 AAChartModel 实例传递进去,以此来形成最终的视图
        aaChartView.aa_drawChartWithChartModel(aaChartModel);
    }

    private void queryTempLine() {
        // An empty date shows a prompt and sends no request.
        if (timeTv.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getString(R.string.intput_fee));
            return;
        }
        String baseUrl = Constant.API_BASE + Constant.query_temp_spline;
        // The date is saved before the request, so it is kept even if the request fails.
        SharedPreferencesUtil.setParam(this, commonBean.getMacAddr(), "timeStr", timeTv.getText().toString());
        Map<String, String> queryParams = new ArrayMap<>();
        queryParams.put("macAddr", commonBean.getMacAddr());
        queryParams.put("eqType", String.valueOf(commonBean.getEqType()));
        // The same text is used as start and end date, so the server is asked for a single day.
        queryParams.put("startDate", timeTv.getText().toString());
        queryParams.put("endDate", timeTv.getText().toString());
        showLoadingDialog();
        OkHttpUtils.getInstanceGet()
                .url(baseUrl)
                .params(queryParams)
                .tag(this)
                .enqueue(new GsonResponseHandler<TempLineBean>() {
                    @Override
                    public void onSuccess(int statusCode, TempLineBean res) {
                        Logger.d("wiww", JSON.toJSONString(res, false));
                        dismissLoadingDialog();
                        // A null parsed body is treated as a load failure.
                        if (res == null) {
                            ToastUtils.showToast(getString(R.string.data_load_fail));
                            return;
                        }
                        if (res.getCode() == 200) {
                            // y1 feeds the set-temperature series, y2 the measured series and
                            // xPonits the x-axis categories.
                            setUpAAChartView(res.getData().getY1Values(), res.getData().getY2Values(), res.getData().getxPonits());
                        } else {
                            ToastUtils.showToast(res.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        dismissLoadingDialog();
                        // A failure is only logged; the user sees the loading dialog close and the
                        // old chart stays.
                        Logger.d("wiww", error_msg);
                    }
                });
    }

    AAChartModel configureAAChartModel(Object[] y1Values, Object[] y2Values, String[] xValues) {

        // The y1 values are named "设定温度" and the y2 values "测量温度"; swapping the arrays would swap
        // the labels.
        AASeriesElement series1Element = new AASeriesElement()
                .name("设定温度")
                .data(y1Values);
        AASeriesElement series2Element = new AASeriesElement()
                .name("测量温度")
                .data(y2Values);
        //创建 AAChartModel 对象实例
        AAChartModel aaChartModel = new AAChartModel()
                .chartType("area")//图形类型
                .backgroundColor("#000000")//图表背景色
                .categories(xValues)//x轴坐标点
                .dataLabelsEnabled(false)//是否显示图表中的文字
                .yAxisGridLineWidth(0f)//y轴横向分割线宽度为0(即是隐藏分割线)
                .touchEventEnabled(true)
                .series(new AASeriesElement[]{//图表数据系列元素数组
                                series1Element,
                                series2Element
                        }
                );
                // The model is first built as "area" and then switched to "line"; the last
                // chartType call wins, so a line chart with hollow markers of radius 6 is drawn.
                aaChartModel.chartType("line")//图形类型，变成折线图
                .markerSymbolStyle("borderBlank")//折线连接点样式为空心
                .markerRadius(6f);
        // The model is also kept in the field as well as returned.
        this.aaChartModel = aaChartModel;
        return aaChartModel;
    }


    public void onStartDay(TextView textView) {
        String dateTime = textView.getText().toString();
        // Parses the date text. The picker writes unpadded months and days, such as month 3 and
        // day 5 giving Y-3-5, which this pattern still accepts when parsing.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time, so the picker opens on today.
            calendar.setTime(sdf1.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; the picker expects months from 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        // year-month-day mode
        wheelLayout.setDateMode(0);
        wheelLayout.setDateLabel("年", "月", "日");
        // Selection is limited to dates from the fixed start target up to today, and the wheel
        // starts on the parsed date.
        wheelLayout.setRange(DateEntity.target(2021, 1, 1), DateEntity.today(), DateEntity.target(year, month, day));
        // Picking a date writes it back to the text view, saves it for this MAC and reloads the
        // chart for that day.
        picker.setOnDatePickedListener((year1, month1, day1) -> {
            String date = "" + year1 + "-" + month1 + "-" + day1;
            textView.setText(date);
            SharedPreferencesUtil.setParam(TempLineActivity.this, commonBean.getMacAddr(), "timeStr", textView.getText().toString());
            queryTempLine();
        });
        picker.show();
    }

    @Override
    public void onClick(View v) {
        // Taps on the date text open the picker seeded from that text; the back button just
        // finishes without an animation.
        switch (v.getId()) {
            case R.id.activity_back_btn:
                finish();
                break;
            case R.id.time_tv:
                onStartDay(timeTv);
                break;
        }
    }

    private AAChartModel aaChartModel;
    private AAChartView aaChartView;
    private SettingCommonBean commonBean;
    private String timeStr;
    private TextView timeTv;
}
