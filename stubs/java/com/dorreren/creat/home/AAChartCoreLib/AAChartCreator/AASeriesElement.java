package com.dorreren.creat.home.AAChartCoreLib.AAChartCreator;

/*
 * Stand-in for the AAChartCore library's AASeriesElement (the vendored copy lacks it; not served
 * by any registry). Only the members the app calls.
 */

/**
 * One data series of a chart: its name and its values, one per category.
 */
public class AASeriesElement {

    String name;
    Object[] data;

    public AASeriesElement name(String name) {
        this.name = name;
        return this;
    }

    /**
     * @param data values, one per category: Numbers or numeric Strings; anything else is a gap
     */
    public AASeriesElement data(Object[] data) {
        this.data = data;
        return this;
    }
}
