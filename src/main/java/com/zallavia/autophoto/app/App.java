/*
 * Tracks every live activity through lifecycle callbacks registered when the application starts.
 * Each activity is appended on creation and removed on destruction, so the shared static list
 * stays in creation order. Other code can then look up the newest activity of a class, finish them
 * all, or check whether a login token is present in the shared state.
 */
package com.zallavia.autophoto.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Application: keeps the list of running activities, so screens can reach each other and the app
 * can be closed as a whole.
 */
public class App extends Application {

    /**
     * Not synchronised; the lifecycle callbacks that change it are delivered on the main thread.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        activities.clear();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * The newest running activity of the given class, or null.
     */
    public static Activity getActivity(Class<?> cls) {
        // Scanning from the end means that, with two instances of the same screen, the
        // later-created one wins. Because == is applied to getClass, a subclass instance does not
        // match its parent class.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                return activities.get(i);
            }
        }
        return null;
    }

    /**
     * Finishes every activity of the app.
     */
    public static void AppExit(Context context) {
        // Walks a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // A context that is itself an activity is finished too, whether or not it is in the list.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static boolean isLogin() {
        // Logged in means a user object exists and its token is neither null nor empty; a user
        // with an empty token counts as logged out.
        return AppConst.User != null && !TextUtils.isEmpty(AppConst.User.getToken());
    }
}
