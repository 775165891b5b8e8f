/*
 * Stores strings in four private SharedPreferences files and reads them back: a point value in
 * POINT, a sign and login JSON together in LOGIN, dentist JSON in DENTIST, and a dentist id in
 * DENTIST_ID. Each save opens an editor, puts one key and commits. The two object readers turn the
 * stored text back into LoginResponse or DentistResponse with fastjson, so saveLogin and
 * saveDentist must be given JSON of those shapes. clearSp empties LOGIN, DENTIST and DENTIST_ID
 * but leaves POINT as it is.
 */
package com.ixrerio.doctor.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixrerio.doctor.bean.DentistResponse;
import com.ixrerio.doctor.bean.LoginResponse;

public class MySP {

    public static void savePoint(Context context,String point){
        SharedPreferences sp = context.getSharedPreferences("POINT",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("point", point);
        // commit writes to disk before it returns, on the calling thread. Its boolean result is
        // ignored here and in every other save.
        editor.commit();
    }
    public static String getPoint(Context context){
        SharedPreferences sp = context.getSharedPreferences("POINT",
                Context.MODE_PRIVATE);
        // Returns "" when no point has been saved, never null.
        return sp.getString("point", "");
    }
    public static void saveSign(Context context, String sign) {
        SharedPreferences login = context.getSharedPreferences("LOGIN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = login.edit();
        // The sign shares the LOGIN file with loginInfo, so clearing LOGIN removes both.
        editor.putString("sign", sign);
        editor.commit();
    }
    public static String getSign(Context context){
        SharedPreferences sp = context.getSharedPreferences("LOGIN",
                Context.MODE_PRIVATE);
        return sp.getString("sign", "");
    }
    public static void saveLogin(Context context, String loginInfo) {
        SharedPreferences login = context.getSharedPreferences("LOGIN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = login.edit();
        editor.putString("loginInfo", loginInfo);
        editor.commit();
    }

    public static LoginResponse getLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("LOGIN",
                Context.MODE_PRIVATE);
        String str = sp.getString("loginInfo", "");
        // TextUtils.isEmpty covers both a missing key (default "") and a stored empty string.
        // Callers get null in those cases and must check for it.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Text that is not valid JSON makes fastjson throw here rather than return null.
        return JSON.parseObject(str, LoginResponse.class);
    }

    public static void saveDentist(Context context, String dentistInfo) {
        SharedPreferences sp = context.getSharedPreferences("DENTIST",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("dentist", dentistInfo);
        editor.commit();
    }

    public static DentistResponse getDentist(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DENTIST",
                Context.MODE_PRIVATE);
        String str = sp.getString("dentist", "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Same flow as getLogin: absent or empty gives null, otherwise the stored JSON is parsed
        // into a DentistResponse.
        return JSON.parseObject(str, DentistResponse.class);
    }

    public static void saveDentistId(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences("DENTIST_ID",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("id", id);
        editor.commit();
    }

    public static String getDentistId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DENTIST_ID",
                Context.MODE_PRIVATE);
        return sp.getString("id", "");
    }

    /**
     * Clears three of the four files one after another. The point stored by savePoint survives
     * this call.
     */
    public static void clearSp(Context context) {
        SharedPreferences dentist = context.getSharedPreferences("DENTIST",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dentist.edit();
        editor.clear();
        editor.commit();

        SharedPreferences dentistId = context.getSharedPreferences("DENTIST_ID",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = dentistId.edit();
        editor2.clear();
        editor2.commit();

        SharedPreferences login = context.getSharedPreferences("LOGIN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor3 = login.edit();
        editor3.clear();
        editor3.commit();
    }
}
