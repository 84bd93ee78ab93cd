/*
 * Named directions in which a linear colour gradient can run.
 */
package com.dorreren.creat.home.AAChartCoreLib.AATools;

public enum  AALinearGradientDirection {
    ToTop,
    ToBottom,
    ToLeft,
    ToRight,
    ToTopLeft,
    ToTopRight,
    ToBottomLeft,
    ToBottomRight
}
