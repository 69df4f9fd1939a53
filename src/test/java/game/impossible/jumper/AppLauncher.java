/*
 * Drives the whole app once under Robolectric with native graphics. It builds the menu activity,
 * lets its queued messages run, presses start and then the level 14 button. It then builds the
 * game activity from the intent that press started. Fifty frames are drawn on a bitmap, the game's
 * own layout is drawn over them, and both screens are written as PNG files.
 */
package game.impossible.jumper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.newbie.impossible.jumper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -B test -Dtest=AppLauncher` runs the app on Robolectric, goes from the menu
 * into level 14, plays some frames and saves pictures of both screens under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1.5 s of main-looper time lets the menu's posted messages, such as the logo's, run
        // before the first picture.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        save(menu.getWindow().getDecorView(), "menu.png");
        menu.findViewById(R.id.start).performClick();
        // A press only posts a message that acts 70 ms later, so the looper runs 100 ms after each
        // press.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        menu.findViewById(R.id.level_14).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Robolectric records the started activity instead of launching it, so the game is built
        // by hand from that same intent and its extras.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        GameView view = (GameView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        for (int i = 0; i < 50; i++) view.onDraw(canvas);
        // The game's layout is drawn after the frames, so its buttons appear on top of the game
        // picture.
        game.rootLayout.draw(canvas);
        write(frame, "game.png");
    }

    private static void save(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        write(bitmap, name);
    }

    private static void write(Bitmap bitmap, String name) throws Exception {
        // target/ is taken relative to the directory the test runs in.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
