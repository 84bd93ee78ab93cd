package com.dorreren.creat.home.view;

/**
 * Placeholder type: EnergyActivity declares two fields of it but never creates or uses them.
 */
public class CustomDatePicker {
}
