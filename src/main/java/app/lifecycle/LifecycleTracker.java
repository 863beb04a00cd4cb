/*
 * Lifecycle callbacks that act only on resume, pointing AwSDK.mActivity at the resumed activity
 * for later dialogs and intents.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.beldano.sdk.AwSDK;

/* Keeps AwSDK.mActivity on the activity in front. */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The reference is only replaced, never cleared here, so after a destroy it keeps the last
        // resumed activity until another one resumes.
        AwSDK.mActivity = activity;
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

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
