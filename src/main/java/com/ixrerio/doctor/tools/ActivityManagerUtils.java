/*
 * Keeps a process-wide list of activities through a lazily created singleton, so that exit() can
 * finish every one still open and then empty the list.
 */
package com.ixrerio.doctor.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的页面，退出应用时全部关闭
 */
public class ActivityManagerUtils {
    private static ActivityManagerUtils instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManagerUtils getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有页面
     */
    public void exit() {
        // Activities already finishing are skipped; the list holds each activity until exit clears
        // it.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
