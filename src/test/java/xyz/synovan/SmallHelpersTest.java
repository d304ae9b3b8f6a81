/*
 * Exercises small helpers directly. PathBuilder replays recorded segments into a Path under a
 * Matrix, and ObjectStore runs each value's cleanup when the value is replaced or cleared.
 * RepeatingTask polls a condition on a Handler, while TimestampPref and ResourceUtils write and
 * read app data. The path test uses native graphics so the Path bounds are real.
 */
package xyz.synovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The small helpers nothing in the program calls yet: path recorder, object store, poller, timestamp, string resources. */
@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pathBuilderReplaysItsSegmentsUnderTheMatrix() {
        PathBuilder builder = new PathBuilder();
        builder.horizontalTo(10);
        // From (10,0) the quarter arc on the 20 by 20 oval runs from angle 0 at (20,10) to 90 at
        // (10,20), which becomes the current point; the bounds 0..20 shift by the translate of 5
        // to 5..25.
        builder.arcTo(0, 0, 20, 20, 0, 90);
        Matrix matrix = new Matrix();
        matrix.setTranslate(5, 5);
        Path path = new Path();

        builder.apply(matrix, path);

        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        assertEquals(new RectF(5, 5, 25, 25), bounds);
        assertEquals(10f, builder.currentX, 1e-4f);
        assertEquals(20f, builder.currentY, 1e-4f);

        builder.horizontalTo(30);
        assertEquals("a horizontal line keeps its y", 20f, builder.currentY, 1e-4f);
    }

    @Test
    public void storePollerTimestampAndStringResources() {
        List<String> cleared = new ArrayList<>();
        ObjectStore store = new ObjectStore();
        store.put("a", () -> cleared.add("a1"));
        // Putting a second value under "a" runs the first value's cleanup at once, which is why
        // "a1" is cleared before any clear call.
        store.put("a", () -> cleared.add("a2"));
        store.put("b", () -> cleared.add("b"));
        assertEquals("[a1]", cleared.toString());
        // clear runs the two remaining cleanups and empties the map.
        store.clear();
        assertEquals(3, cleared.size());
        assertTrue(store.map.isEmpty());

        int[] checks = new int[1];
        // The condition counts its calls and answers true on the third.
        RepeatingTask task = new RepeatingTask(new Handler(Looper.getMainLooper()), () -> ++checks[0] == 3, 0, 100);
        task.handler.post(task.poller);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.finished);
        // A further second of looper time leaves the count at 3: no check runs after the one that
        // answered true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3, checks[0]);
        assertFalse(task.finished);

        SharedPreferences prefs = app.getSharedPreferences("times", Context.MODE_PRIVATE);
        long before = System.currentTimeMillis();
        new TimestampPref(prefs, "last", 7, (byte) 0).saveTimestamp();
        assertTrue(prefs.getLong("last", 0) >= before);

        assertEquals("Bubble Blast", ResourceUtils.getStringResource(app, "app_name"));
        // A name with no string resource gives null.
        assertNull(ResourceUtils.getStringResource(app, "no_such_string"));
    }
}
