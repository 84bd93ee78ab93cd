package com.dorreren.creat.home.utils;

/**
 * Server addresses and endpoint paths. Every URL is API_BASE + one of the paths below
 * (get_equipment takes the MAC appended directly). The fields are plain statics, not final, so
 * that a run can point the app at another server before it connects.
 */
public class Constant {

    /** true turns the HTTP library's request logging off. */
    public static boolean closeLog = false;

    public static String API_BASE = "https://cloud.dorreren.com/api/";
    /** The cloud's TCP socket for live state and device commands. */
    public static String SOCKET_HOST = "cloud.dorreren.com";
    public static int SOCKET_PORT = 9300;

    public static String reg = "user/reg";
    public static String auth = "user/auth";
    public static String REFRESH_TOKEN = "user/refresh_token";

    public static String get_equipment_list = "equipment/list";
    public static String get_equipment = "equipment/get/";
    public static String unbind_equipment = "equipment/unbind";
    public static String rebind_equipment = "equipment/rebind";
    public static String bind_equipment = "equipment/bind";
    public static String first_bind_equipment = "equipment/first_bind";
    public static String get_wifi_equipment_list2 = "equipment/wifi_list2";
    public static String update_equipment_name = "equipment/update_name";
    public static String update_equipment_password = "equipment/update_password";

    public static String temp_reset = "equipment/temp_reset";
    public static String air_reset = "equipment/air_reset";
    public static String i_work_mode_data = "equipment/work_mode_data";
    public static String i_rest_mode_data = "equipment/rest_mode_data";
    public static String week_data = "equipment/week_data";
    public static String query_total_power = "equipment/total_power";
    public static String query_temp_spline = "equipment/temp_spline";
}
