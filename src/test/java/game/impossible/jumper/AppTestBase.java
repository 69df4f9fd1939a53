/*
 * Base for the app's Robolectric tests. Before each test it resets the static game, ad, Play
 * services and Play Games state, and registers every raw resource with the media shadow. After
 * each test it frees both music players. Helpers build a GameActivity for a level, find its
 * GameView, and draw frames and read back their text. They also steer the cube with a simple jump
 * rule and read or write the one-integer save files.
 */
package game.impossible.jumper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.newbie.impossible.jumper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** What the app's tests share: a landscape 854x480 phone, fresh static state, file and frame helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public abstract class AppTestBase {
    Context context;

    @Before
    public void freshState() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The game keeps its state in statics, which outlive one test's activities.
        GameView.won = false;
        GameView.running = false;
        GameView.practiceMode = false;
        GameView.particles.clear();
        GameView.totalJumps = 0;
        GameView.totalRuns = 0;
        GameView.maxDistance = 0;
        GameView.totalDistance = 0;
        GameView.bestProgress = 0;
        GameView.bestPracticeProgress = 0;
        // Play services status, ad fill and the recorded leaderboard and achievement sets are
        // static as well, so they are cleared too; with a null client each test starts not signed
        // in.
        GooglePlayServicesUtil.status = 0;
        InterstitialAd.fill = false;
        Achievements.apiClient = null;
        Games.Leaderboards.best.clear();
        Games.Achievements.unlocked.clear();
        // Every track and sound opens, as on a phone.
        for (Field f : R.raw.class.getFields()) {
            // Each raw id is registered under its android.resource URI with a 600000 ms length.
            // The isPlaying checks in GameTest depend on these players being created.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + context.getPackageName() + "/" + f.getInt(null)), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    @After
    public void stopMusic() {
        // Both players are static, and MusicPlayer.play returns early while its field is set, so
        // without this the next test's menu music would never start.
        MusicPlayer.stop();
        MusicPlayer2.stop();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static ActivityController<GameActivity> startGame(int level) {
        // The level extra picks the level: GameTest passes 0 for infinity and 1 to 15 for the
        // numbered levels.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("level", level);
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    static GameView view(GameActivity game) {
        // The GameView is taken as the first child of the content view.
        return (GameView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Draws n frames on one new canvas, which it returns with what they drew. */
    static Canvas frames(GameView game, int n) {
        // No bitmap is needed, since the shadow canvas records the draw calls that drawn reads
        // back.
        Canvas canvas = new Canvas();
        for (int i = 0; i < n; i++) game.onDraw(canvas);
        return canvas;
    }

    /** The text that frames drew on a canvas. */
    static String drawn(Canvas canvas) {
        ShadowCanvas shadow = Shadows.shadowOf(canvas);
        StringBuilder text = new StringBuilder();
        // Texts are joined one per line in draw order, so tests match with contains rather than
        // whole strings.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) text.append(shadow.getDrawnTextEvent(i).text).append('\n');
        return text.toString();
    }

    /** The simple jump rule: hold the touch while a spike, ground line or higher block is just ahead. */
    static void autopilot(GameView game) {
        boolean danger = false;
        // A hazard counts when its x is less than half a cube behind playerX and less than 1.6
        // cubes ahead. With a 40 pixel cube, a spike at playerX + 50 counts (-20 < 50 < 64) and
        // one at playerX + 70 does not.
        float reach = 1.6f * game.cubeSize;
        for (Object o : game.spikes) {
            TileState t = (TileState) o;
            danger |= t.tileX - game.playerX > -game.cubeSize / 2 && t.tileX - game.playerX < reach;
        }
        for (Object o : game.groundLines) {
            GroundLine s = (GroundLine) o;
            danger |= s.x - game.playerX > -game.cubeSize / 2 && s.x - game.playerX < reach;
        }
        for (Object o : game.blocks) {
            Block c = (Block) o;
            // A block whose top is within 2 pixels of the cube's underside, or lower, is run onto
            // rather than jumped; only higher blocks count.
            danger |= c.y < game.playerY + game.cubeSize - 2
                    && c.x - game.playerX > -game.cubeSize / 2 && c.x - game.playerX < reach;
        }
        // touching is assigned on every call, so the rule releases the touch as well as pressing
        // it.
        game.touching = danger;
    }

    static int background(View view) {
        // Returns the resource id the view's background was created from, so tests can tell which
        // image a button shows.
        return ((ShadowDrawable) Shadow.extract(view.getBackground())).getCreatedFromResId();
    }

    int readFile(String name) throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(name)))) {
            // Reads the single integer on the first line; a missing or empty file makes this
            // throw.
            return Integer.parseInt(reader.readLine());
        }
    }

    void writeFile(String name, int value) throws Exception {
        // Mode 0 is MODE_PRIVATE, which replaces the file's whole contents.
        try (OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(name, 0))) {
            out.write(String.valueOf(value));
        }
    }
}
