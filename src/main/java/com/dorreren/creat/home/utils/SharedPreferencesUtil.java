/*
 * Stores and reads single values in a named private SharedPreferences file. The typed put or get
 * call is chosen from the runtime class of the value passed. Both sides recognise the same boxed
 * types: String, Integer, Boolean, Float and Long. A value written with setParam is read back by
 * calling getParam with a default of the same type.
 */
package com.dorreren.creat.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil{

    // 使用SharedPreferences保存数据
    public static void setParam(Context mContext, String prefsName,String key, Object obj){
        // Dispatch is by simple class name, so obj must not be null, because getClass would throw.
        // Any other type adds nothing, though the empty edit is still committed.
        String type = obj.getClass().getSimpleName();
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        if("String".equals(type)){
            editor.putString(key, (String)obj);
        }
        else if("Integer".equals(type)){
            editor.putInt(key, (Integer)obj);
        }
        else if("Boolean".equals(type)){
            editor.putBoolean(key, (Boolean)obj);
        }
        else if("Float".equals(type)){
            editor.putFloat(key, (Float)obj);
        }
        else if("Long".equals(type)){
            editor.putLong(key, (Long)obj);
        }
        // commit writes synchronously, so the value is stored when the method returns.
        editor.commit();
    }
    // 使用SharedPreferences获取数据
    public static Object getParam(Context mContext,String prefsName,String key, Object defaultObj){
        String type = defaultObj.getClass().getSimpleName();
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if("String".equals(type)){
            return sharedPref.getString(key, (String)defaultObj);
        }
        else if("Integer".equals(type)){
            return sharedPref.getInt(key, (Integer)defaultObj);
        }
        else if("Boolean".equals(type)){
            return sharedPref.getBoolean(key, (Boolean)defaultObj);
        }
        else if("Float".equals(type)){
            return sharedPref.getFloat(key, (Float)defaultObj);
        }
        else if("Long".equals(type)){
            return sharedPref.getLong(key, (Long)defaultObj);
        }
        // Reached for a default of any other type, so callers that cast the result must handle
        // null.
        return null;
    }
    //删除指定key的value
    public static void removeParam(Context mContext,String prefsName,String key){
        SharedPreferences sharedPref = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(key);
        editor.commit();
    }
}
