/*
 * Holds the running application and starts the SDK from its onCreate.
 */
package cn.norrovia.base;

import android.app.Application;

/** The game's application: it starts the SDK when it is created. */
public class ULApplication extends Application {
    private static ULApplication mApplication = null;

    public static ULApplication getMApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init, since ULConfig reads its asset through getMApplication.
        mApplication = this;
        NorroViaManager.init();
    }
}
