/*
 * Base for Robolectric tests: it builds a fresh plain Activity before each test and offers idle
 * and bannerRoot for tests that post to the main looper or look for banner views.
 */
package cn.norrovia;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import cn.norrovia.base.NorroViaManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** The game's activity; after each test gameActivity is reset, as a new process would have it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameActivityTest {
    protected Activity activity;

    @Before
    public void createGameActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void endProcess() throws Exception {
        // The field is private and has no setter, so reflection clears it.
        Field field = NorroViaManager.class.getDeclaredField("gameActivity");
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static void idle() {
        // Runs the tasks waiting on the main looper, such as the banner load the stub posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The layout over the activity's content that holds the banners. */
    protected ViewGroup bannerRoot() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
