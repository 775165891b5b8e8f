/*
 * Returns device and app values, namely package name, screen size, density and status bar height,
 * and caches each in a static field on first use; -1 or an empty name marks a value not yet read.
 */
package com.ixrerio.doctor.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class MobileUtils {
	private static String packageName;
	private static int screenWidth = -1;
	private static int screenHight =-1;
	private static float density = -1;
	private static int statusBarHeight = -1;
	private static String machineId;
	
	public static String getPackageName(Context context){
		if(TextUtils.isEmpty(packageName)){
			packageName = context.getPackageName();
		}
		return packageName;
	}

	/**
	 * The first value read is kept for the life of the process, so later calls return it even
	 * after a rotation swaps width and height.
	 */
	public static int getScreenWidth(Context context) {
		if (screenWidth < 0) {
			screenWidth = getDisplayMetrics(context).widthPixels;
		}
		return screenWidth;
	}

	public static int getScreenHight(Context context) {
		if (screenHight < 0) {
			screenHight = getDisplayMetrics(context).heightPixels;
		}
		return screenHight;
	}

	public static float getDensity(Context context) {
		if (density < 0) {
			density = getDisplayMetrics(context).density;
		}

		return density;
	}

	private static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		ManagerUitls.getWindowManager(context).getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Reads the system status bar dimension id by reflection and resolves it to pixels; if any
	 * step throws, 0 is stored, and since 0 is not below zero the lookup is never tried again.
	 */
	public static int getStatusBarHeight(Context context){
		if (statusBarHeight < 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				// The field holds a resource id, which is read as text and parsed back to an int.
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(x);
			} catch(Exception e) {
				statusBarHeight = 0;
			}
		}

		return statusBarHeight;
	}

}
