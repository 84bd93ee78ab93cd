/*
 * Writes, reads, deletes and renames a small text file in shared storage, with the path chosen by
 * API level. On API 28 and below, java.io is used on a fixed file, DEVICES_NAME in the external
 * storage root. From API 29, the MediaStore downloads collection is used, and rows are found by
 * display name with an empty relative path. One lazily built instance is shared through
 * getInstance.
 */
package com.dorreren.creat.home.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.dorreren.creat.home.app.EspTouchApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class TxtUtil {
    /**
     * Root of external storage with a trailing slash, put in front of the fixed file name on the
     * pre-API-29 path.
     */
    String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static final String DEVICES_NAME = "cHome.txt";
    private final String TXT_PATH;
    // The downloads collection that the lookups below name; it exists from API 29, the only
    // level that uses it.
    private final Uri externalUri = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? MediaStore.Downloads.EXTERNAL_CONTENT_URI : null;

    public TxtUtil() {
        TXT_PATH = "";
    }


    // 懒汉模式
    private volatile static TxtUtil instance;

    public static TxtUtil getInstance() {
        if (instance == null) {
            synchronized (TxtUtil.class) {
                if (instance == null) {
                    instance = new TxtUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 判断文件是否存在
     */
    public boolean isExist(String name) {
        // From API 29 this always returns false, even when the MediaStore file exists.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.P)return false;
        File file = new File(sdcardPath+name);
        return file.exists();
    }


    /**
     * 根据 data 创建 TXT文档
     */
    public  void writeTxt(String name, String data) {
        // Deleting first removes any row with this name and an empty relative path before the new
        // one is inserted.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.P) {
            // android 10 以后使用 SAF 访问文件; 先删除 再创建
            deleteFile(name);
            createSAFTxt(name, data);
        } else {
            FileOutputStream outStream;
            File mFile;
            try {
                // Below API 29 name is not used: the data always goes to DEVICES_NAME in the
                // storage root. createNewFile does nothing if the file already exists, and the
                // output stream truncates it, so the old content is replaced.
                mFile = new File(sdcardPath + DEVICES_NAME);
                mFile.createNewFile();
                outStream = new FileOutputStream(mFile);
                outStream.write(data.getBytes());
                outStream.close();
            } catch (Exception e) {
                System.out.println("wiwww-------------getAbsolutePath-----" + sdcardPath + DEVICES_NAME + e.toString());
            }
        }
    }

    // 使用 SAF 访问存储空间。 创建TXT
    public void createSAFTxt(String name, String data) {
        // Needs API 29 or later, because externalUri is null below it.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME,name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "");
        // A null uri means the insert failed; nothing is written and no toast appears.
        Uri uri = EspTouchApp.app.getContentResolver().insert(externalUri, values);
        if (uri != null) {
            Toast.makeText(EspTouchApp.app, "创建文件成功", Toast.LENGTH_SHORT).show();
            try {
                OutputStream outputStream = EspTouchApp.app.getContentResolver().openOutputStream(uri);
                PrintWriter pw = new PrintWriter(outputStream);
                pw.print(data);
                pw.flush();
                pw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * android 10 以后删除指定文件
     *
     * @param name 文件名
     */
    public void deleteFile(String name) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            deleteSAFFile(name);
        }
    }

    // 删除 Q（android 10）以后创建的文件。
    public void deleteSAFFile(String name) {
        // Matches rows whose display name equals name and whose relative path is empty, the same
        // pair that the read, path and rename lookups use.
        final String selection = MediaStore.Downloads.DISPLAY_NAME + "=? and " + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
        final String[] selectionArgs = {name, ""};
        int deletes = EspTouchApp.app.getContentResolver().delete(
                externalUri,
                selection,
                selectionArgs
        );
        // deletes is the number of rows removed, 0 when nothing matched; it is only logged.
        Log.e("delete:___________" , deletes + "");
    }


    /**
     * 读取文件内容
     *
     * @param name 文件名
     */
    public String readFile(String name) {
        System.out.println("wiww---");
        // Returns "" when the file is missing or unreadable, because exceptions are only printed.
        String res = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            res = readSAFFile(name);
        } else {
            try {
                // Below API 29 name is not used here either: the fixed DEVICES_NAME file is read.
                FileInputStream fin = new FileInputStream(sdcardPath+DEVICES_NAME);
                InputStreamReader inputStreamReader = new InputStreamReader(fin);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks and none are added back, so "a\nb" comes back as
                    // "ab".
                    sb.append(line);
                }
                reader.close();
                res = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("wiww---"+e.toString());
            }
        }
        return res;
    }

    // Android SAF 包含 Q 以后读取内容
    private String readSAFFile(String name) {
        String filePath = "";
        String res = "";
        String selection = MediaStore.Downloads.DISPLAY_NAME + "=? and " + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
        String[] selectionArgs = {name, ""};
        Cursor cursor = EspTouchApp.app.getContentResolver().query(externalUri, null, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Takes the DATA column, the row's file-system path, and then opens that path with
            // java.io rather than through the content resolver.
            filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (filePath != null && filePath.length() > 0) {
            try {
                FileInputStream fin = new FileInputStream(filePath);
                InputStreamReader inputStreamReader = new InputStreamReader(fin);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                res = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    /**
     * 为文件重命名
     */
    public boolean renameFile(String oldName, String newName) {
        boolean res = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // Only done from API 29; on older levels the method returns false without touching
            // anything.
            String oldFileName = getFilePath(oldName);
            File oldFile = new File(oldFileName);
            // String.replace swaps every occurrence of oldName in the full path. With path
            // /x/Download/cHome.txt, oldName cHome.txt and newName a.txt, the target is
            // /x/Download/a.txt. A directory whose name contains oldName would change too.
            File newFile = new File(oldFileName.replace(oldName, newName));
            // If no row matched, getFilePath gives "", that File does not exist, and false is
            // returned.
            if (oldFile.exists()) {
                res = oldFile.renameTo(newFile);
            }
        }
        return res;
    }
    // 根据文件名获取文件路径
    private String getFilePath(String name) {
        String selection = MediaStore.Downloads.DISPLAY_NAME + "=? and " + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
        String[] selectionArgs = {name, ""};
        String dataPath = "";
        Cursor cursor = EspTouchApp.app.getContentResolver().query(externalUri, null, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }
        return dataPath;
    }

}
