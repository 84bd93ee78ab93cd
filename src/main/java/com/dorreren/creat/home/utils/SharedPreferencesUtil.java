package com.dorreren.creat.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil{

    // 使用SharedPreferences保存数据
    public static void setParam(Context mContext, String key,String tvKey, Object obj){
        String type = obj.getClass().getSimpleName();
        SharedPreferences sharedPref = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        if("String".equals(type)){
            editor.putString(tvKey, (String)obj);
        }
        else if("Integer".equals(type)){
            editor.putInt(tvKey, (Integer)obj);
        }
        else if("Boolean".equals(type)){
            editor.putBoolean(tvKey, (Boolean)obj);
        }
        else if("Float".equals(type)){
            editor.putFloat(tvKey, (Float)obj);
        }
        else if("Long".equals(type)){
            editor.putLong(tvKey, (Long)obj);
        }
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }
    // 使用SharedPreferences获取数据
    public static Object getParam(Context mContext,String key,String tvKey, Object defaultObj){
        String type = defaultObj.getClass().getSimpleName();
        SharedPreferences sharedPref = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        if("String".equals(type)){
            return sharedPref.getString(tvKey, (String)defaultObj);
        }
        else if("Integer".equals(type)){
            return sharedPref.getInt(tvKey, (Integer)defaultObj);
        }
        else if("Boolean".equals(type)){
            return sharedPref.getBoolean(tvKey, (Boolean)defaultObj);
        }
        else if("Float".equals(type)){
            return sharedPref.getFloat(tvKey, (Float)defaultObj);
        }
        else if("Long".equals(type)){
            return sharedPref.getLong(tvKey, (Long)defaultObj);
        }
        return null;
    }
    //删除指定key的value
    public static void removeParam(Context mContext,String key,String tvKey){
        SharedPreferences sharedPref = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(tvKey);
        editor.commit();
    }
}
