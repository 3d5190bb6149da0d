package com.lanratra.ibraceletplus.pubufitpro;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

/**
 * The Application. Keeps the open activities so that the app can be left at once, and builds the
 * database helper that every screen and the service reach through IBraceletplusSQLiteHelper.getInstance().
 */
public class AppMng extends Application {

    private static AppMng instance;
    private ArrayList<Activity> activities = new ArrayList<Activity>();

    public static AppMng getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IBraceletplusSQLiteHelper.init(this);
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public void exitApplication() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
