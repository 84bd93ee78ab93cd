/*
 * Turns an AAChartModel into a static HTML page with an inline SVG: the y scale comes from the
 * values of all series, categories are spread evenly along x, and each series gets a polyline
 * plus, as the model asks, an area fill, markers and labels. A legend and a table follow. Unlike
 * the AAChartCore library, which draws through Highcharts in the WebView, no JavaScript runs here,
 * so the chart has no animation and no touch interaction.
 */
package com.dorreren.creat.home.AAChartCoreLib.AAChartCreator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.core.graphics.ColorUtils;

import java.util.Locale;

/*
 * Stand-in for the AAChartCore library's AAChartView (the vendored copy lacks it; not served by
 * any registry). No JavaScript chart library: the model is drawn as a small self-contained HTML
 * page with an inline SVG, loaded with loadDataWithBaseURL.
 */

/**
 * A WebView that shows an AAChartModel: one SVG polyline per series over the categories, a legend
 * with the series names, and a table with every value written out as text.
 */
public class AAChartView extends WebView {

    private static final String[] COLORS = {"#1e90ff", "#ef476f", "#ffd066", "#04d69f", "#9b5de5"};
    private static final int WIDTH = 640;
    private static final int HEIGHT = 320;
    private static final int PAD_LEFT = 48;
    private static final int PAD_RIGHT = 16;
    private static final int PAD_TOP = 16;
    private static final int PAD_BOTTOM = 36;
    private static final int Y_TICKS = 5;
    private static final int MAX_X_LABELS = 8;

    public AAChartView(Context context) {
        super(context);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AAChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws the model, replacing whatever the view showed before.
     */
    public void aa_drawChartWithChartModel(AAChartModel model) {
        // Rebuilds and reloads the whole page on every call; with a null base URL nothing outside
        // the generated string is loaded.
        loadDataWithBaseURL(null, buildHtml(model), "text/html", "utf-8", null);
    }

    private static String buildHtml(AAChartModel model) {
        String[] categories = model.categories != null ? model.categories : new String[0];
        AASeriesElement[] series = model.series != null ? model.series : new AASeriesElement[0];
        int count = categories.length;
        for (AASeriesElement element : series) {
            if (element.data != null) {
                count = Math.max(count, element.data.length);
            }
        }

        // Value range over all series, widened a little so lines do not touch the edges.
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (AASeriesElement element : series) {
            for (int i = 0; element.data != null && i < element.data.length; i++) {
                Double v = toNumber(element.data[i]);
                if (v != null) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        // Unlike the library, where Highcharts picks rounded axis bounds, the range here is fixed
        // by the data: no numbers give 0..1, a single value 5 gives 4..6, and values 2..12 widen
        // by 10% of the span to 1..13.
        if (min > max) {
            min = 0;
            max = 1;
        } else if (min == max) {
            min -= 1;
            max += 1;
        } else {
            double margin = (max - min) * 0.1;
            min -= margin;
            max += margin;
        }

        String background = model.backgroundColor != null ? model.backgroundColor : "#ffffff";
        String textColor = isDark(background) ? "#eeeeee" : "#333333";
        boolean area = "area".equals(model.chartType);
        boolean hollow = "borderBlank".equals(model.markerSymbolStyle);
        float radius = model.markerRadius != null ? model.markerRadius : 0f;
        float gridWidth = model.yAxisGridLineWidth != null ? model.yAxisGridLineWidth : 0f;
        boolean dataLabels = Boolean.TRUE.equals(model.dataLabelsEnabled);
        boolean tooltips = Boolean.TRUE.equals(model.touchEventEnabled);
        double plotWidth = WIDTH - PAD_LEFT - PAD_RIGHT;
        double plotHeight = HEIGHT - PAD_TOP - PAD_BOTTOM;
        double baseY = PAD_TOP + plotHeight;

        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<style>body{margin:0;padding:8px;font-family:sans-serif;font-size:12px;")
                .append("background:").append(escape(background)).append(";color:").append(textColor).append(";}")
                .append("svg{width:100%;height:auto;display:block;}")
                .append(".legend span{margin-right:12px;}")
                .append("table{border-collapse:collapse;margin-top:8px;}")
                .append("td,th{padding:2px 8px;text-align:right;}</style></head><body>");

        html.append("<svg class=\"chart\" data-chart-type=\"").append(escape(String.valueOf(model.chartType)))
                .append("\" viewBox=\"0 0 ").append(WIDTH).append(' ').append(HEIGHT)
                .append("\" xmlns=\"http://www.w3.org/2000/svg\">");

        // Y axis: tick labels, and grid lines when their width is above 0.
        for (int t = 0; t < Y_TICKS; t++) {
            double value = min + (max - min) * t / (Y_TICKS - 1);
            double y = baseY - plotHeight * t / (Y_TICKS - 1);
            if (gridWidth > 0) {
                html.append("<line x1=\"").append(PAD_LEFT).append("\" y1=\"").append(fmt(y))
                        .append("\" x2=\"").append(WIDTH - PAD_RIGHT).append("\" y2=\"").append(fmt(y))
                        .append("\" stroke=\"").append(textColor).append("\" stroke-opacity=\"0.3\" stroke-width=\"")
                        .append(fmt(gridWidth)).append("\"/>");
            }
            html.append("<text x=\"").append(PAD_LEFT - 6).append("\" y=\"").append(fmt(y + 4))
                    .append("\" text-anchor=\"end\" fill=\"").append(textColor).append("\">")
                    .append(String.format(Locale.US, "%.1f", value)).append("</text>");
        }

        // X axis: at most MAX_X_LABELS category labels, evenly spread.
        int step = Math.max(1, (int) Math.ceil(categories.length / (double) MAX_X_LABELS));
        for (int i = 0; i < categories.length; i += step) {
            html.append("<text x=\"").append(fmt(x(i, count, plotWidth))).append("\" y=\"").append(HEIGHT - 12)
                    .append("\" text-anchor=\"middle\" fill=\"").append(textColor).append("\">")
                    .append(escape(categories[i])).append("</text>");
        }

        for (int s = 0; s < series.length; s++) {
            AASeriesElement element = series[s];
            String color = COLORS[s % COLORS.length];
            Object[] data = element.data != null ? element.data : new Object[0];
            StringBuilder points = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            double firstX = -1;
            double lastX = -1;
            for (int i = 0; i < data.length; i++) {
                Double v = toNumber(data[i]);
                if (v == null) {
                    continue;
                }
                double px = x(i, count, plotWidth);
                double py = PAD_TOP + (max - v) / (max - min) * plotHeight;
                if (firstX < 0) {
                    firstX = px;
                }
                lastX = px;
                points.append(fmt(px)).append(',').append(fmt(py)).append(' ');
                if (radius > 0) {
                    marks.append("<circle cx=\"").append(fmt(px)).append("\" cy=\"").append(fmt(py))
                            .append("\" r=\"").append(fmt(radius)).append("\" fill=\"")
                            .append(hollow ? escape(background) : color).append("\" stroke=\"").append(color)
                            .append("\" stroke-width=\"2\">");
                    // A point's tooltip exists only as an SVG title on its marker, so it needs a
                    // marker radius above 0, unlike the library's Highcharts tooltip.
                    if (tooltips) {
                        marks.append("<title>").append(escape(category(categories, i))).append(' ')
                                .append(escape(element.name)).append(": ").append(escape(text(data[i])))
                                .append("</title>");
                    }
                    marks.append("</circle>");
                }
                if (dataLabels) {
                    marks.append("<text x=\"").append(fmt(px)).append("\" y=\"").append(fmt(py - radius - 4))
                            .append("\" text-anchor=\"middle\" fill=\"").append(textColor).append("\">")
                            .append(escape(text(data[i]))).append("</text>");
                }
            }
            String pointList = points.toString().trim();
            if (area && firstX >= 0) {
                html.append("<polygon fill=\"").append(color).append("\" fill-opacity=\"0.3\" stroke=\"none\" points=\"")
                        .append(fmt(firstX)).append(',').append(fmt(baseY)).append(' ').append(pointList).append(' ')
                        .append(fmt(lastX)).append(',').append(fmt(baseY)).append("\"/>");
            }
            html.append("<polyline class=\"series\" data-name=\"").append(escape(element.name))
                    .append("\" fill=\"none\" stroke=\"").append(color).append("\" stroke-width=\"2\" points=\"")
                    .append(pointList).append("\"/>");
            html.append(marks);
        }
        html.append("</svg>");

        html.append("<div class=\"legend\">");
        for (int s = 0; s < series.length; s++) {
            html.append("<span><span style=\"color:").append(COLORS[s % COLORS.length]).append("\">&#9632;</span> ")
                    .append(escape(series[s].name)).append("</span>");
        }
        html.append("</div>");

        // Every value as text, one row per category.
        html.append("<table class=\"values\"><tr><th></th>");
        // The library shows no such table; here every value also appears as text, with a row per
        // category up to the longest series and "-" where a series has no value.
        for (AASeriesElement element : series) {
            html.append("<th>").append(escape(element.name)).append("</th>");
        }
        html.append("</tr>");
        for (int i = 0; i < count; i++) {
            html.append("<tr><td>").append(escape(category(categories, i))).append("</td>");
            for (AASeriesElement element : series) {
                Object value = element.data != null && i < element.data.length ? element.data[i] : null;
                html.append("<td>").append(escape(text(value))).append("</td>");
            }
            html.append("</tr>");
        }
        html.append("</table></body></html>");
        return html.toString();
    }

    private static double x(int index, int count, double plotWidth) {
        if (count <= 1) {
            return PAD_LEFT + plotWidth / 2;
        }
        return PAD_LEFT + plotWidth * index / (count - 1);
    }

    private static String category(String[] categories, int index) {
        return index < categories.length && categories[index] != null ? categories[index] : "";
    }

    /** The value as a number to plot, or null for a gap. */
    private static Double toNumber(Object value) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        }
        if (value instanceof String) {
            try {
                double d = Double.parseDouble(((String) value).trim());
                return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The value as written out: a whole number without ".0", "-" for a missing value. */
    private static String text(Object value) {
        if (value == null) {
            return "-";
        }
        String s = String.valueOf(value);
        if (value instanceof Number && s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s;
    }

    private static String fmt(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    private static boolean isDark(String color) {
        try {
            return ColorUtils.calculateLuminance(Color.parseColor(color)) < 0.5;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
