/*
 * Looks up string resources through the application's Resources and returns "" for id 0 without
 * calling the lookup.
 */
package com.dorreren.creat.home.utils;

import android.content.res.Resources;

import com.dorreren.creat.home.app.EspTouchApp;

public class WordUtil {

    /**
     * Taken once when the class loads, so EspTouchApp.app must be set before WordUtil is first
     * used.
     */
    private static Resources sResources= EspTouchApp.app.getResources();

    public static String getString(int string_id){
        if(string_id==0){
            return "";
        }
        return sResources.getString(string_id);
    }

    public static String getString(int string_id,Object...objects){
        if(string_id==0){
            return "";
        }
        return sResources.getString(string_id,objects);
    }

}
