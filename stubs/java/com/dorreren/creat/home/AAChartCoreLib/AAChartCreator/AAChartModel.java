package com.dorreren.creat.home.AAChartCoreLib.AAChartCreator;

/*
 * Stand-in for the AAChartCore library's AAChartModel (the vendored copy lacks it; not served by
 * any registry). Only the members the app calls; AAChartView draws from these fields.
 */

/**
 * Configuration of a chart, set through chained setters.
 */
public class AAChartModel {

    String chartType = "line";
    String backgroundColor = "#ffffff";
    String[] categories;
    Boolean dataLabelsEnabled = false;
    Float yAxisGridLineWidth = 1f;
    Boolean touchEventEnabled = false;
    AASeriesElement[] series;
    String markerSymbolStyle;
    Float markerRadius = 4f;

    /**
     * @param chartType "line" or "area" (an area chart fills below each line)
     */
    public AAChartModel chartType(String chartType) {
        this.chartType = chartType;
        return this;
    }

    /**
     * @param backgroundColor a CSS colour such as "#000000"
     */
    public AAChartModel backgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * @param categories the x axis labels, one per value of each series
     */
    public AAChartModel categories(String[] categories) {
        this.categories = categories;
        return this;
    }

    /**
     * @param dataLabelsEnabled write each value beside its point in the chart
     */
    public AAChartModel dataLabelsEnabled(Boolean dataLabelsEnabled) {
        this.dataLabelsEnabled = dataLabelsEnabled;
        return this;
    }

    /**
     * @param yAxisGridLineWidth width of the horizontal grid lines; 0 hides them
     */
    public AAChartModel yAxisGridLineWidth(Float yAxisGridLineWidth) {
        this.yAxisGridLineWidth = yAxisGridLineWidth;
        return this;
    }

    /**
     * @param touchEventEnabled give each point a tooltip with its category, series and value
     */
    public AAChartModel touchEventEnabled(Boolean touchEventEnabled) {
        this.touchEventEnabled = touchEventEnabled;
        return this;
    }

    public AAChartModel series(AASeriesElement[] series) {
        this.series = series;
        return this;
    }

    /**
     * @param markerSymbolStyle "borderBlank" draws hollow point markers, anything else filled ones
     */
    public AAChartModel markerSymbolStyle(String markerSymbolStyle) {
        this.markerSymbolStyle = markerSymbolStyle;
        return this;
    }

    /**
     * @param markerRadius radius of the point markers; 0 hides them
     */
    public AAChartModel markerRadius(Float markerRadius) {
        this.markerRadius = markerRadius;
        return this;
    }
}
