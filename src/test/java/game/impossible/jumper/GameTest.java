/*
 * Plays the game through its activities and GameView, drawing frames by hand rather than through
 * the surface thread. It checks winning, crashing, practice flags, pause and resume, leaving and
 * saving, and infinity with its check value. It also checks the return to the menu after a win and
 * the Play Games report. Results are read from GameView's statics, the activity's views and the
 * save files.
 */
package game.impossible.jumper;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.newbie.impossible.jumper.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppTestBase {

    /** Plays with the jump rule until the level is won; fails on a crash. */
    private static void playToWin(GameView game, String level) {
        // 1500 frames is the limit; the loop stops early once won is set. Any particle marks a
        // crash, so the first crash fails with the x where it happened.
        for (int i = 0; i < 1500 && !GameView.won; i++) {
            autopilot(game);
            frames(game, 1);
            assertEquals(level + " crashed at x " + game.playerX, 0, GameView.particles.size());
        }
        assertTrue(level + " not won", GameView.won);
    }

    @Test
    public void everyLevelCanBeWonAndItsBestIsSavedOnLeaving() throws Exception {
        for (int level = 1; level <= 15; level++) {
            ActivityController<GameActivity> controller = startGame(level);
            assertEquals(15, GameActivity.levelCount);
            GameView game = view(controller.get());
            // The level track is already playing when the activity is set up, before any frame is
            // drawn.
            assertTrue(MusicPlayer2.isPlaying());
            playToWin(game, "level " + level);
            assertTrue(drawn(frames(game, 1)).contains("YOU WIN!!!"));
            assertFalse("the finish stops the track", MusicPlayer2.isPlaying());
            // Pause, stop and destroy take the activity through its leaving path, which writes the
            // level best: 100000 is 100% in thousandths of a percent.
            controller.pause().stop().destroy();
            assertEquals(100000, readFile("p_l" + level + ".txt"));
        }
    }

    @Test
    public void theFrameLoopRunsWhileTheSurfaceLivesAndStopsWhenItGoes() {
        GameView game = view(startGame(1).get());
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(game)).getFakeSurfaceHolder();
        SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();
        // The callback is driven by hand from the fake holder, and the loop thread is found by the
        // name SurfaceCallback gives it.
        callback.surfaceCreated(holder);
        Thread loop = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("GameView frames")) loop = t;
        assertTrue(loop.isAlive());
        callback.surfaceDestroyed(holder);
        // surfaceDestroyed joins the thread, so it is already dead when the call returns.
        assertFalse(loop.isAlive());
    }

    @Test
    public void aTouchJumpsAndASpikeCrashesIntoANewAttempt() {
        GameActivity activity = startGame(1).get();
        GameView game = view(activity);
        frames(game, 5);
        float ground = game.playerY;
        // Action 0 is ACTION_DOWN and the 1 below is ACTION_UP, so the cube jumps and the touch is
        // then released.
        game.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0));
        frames(game, 5);
        // Screen y grows downward, so a smaller playerY means the cube is in the air.
        assertTrue(game.playerY < ground);
        assertEquals(1, GameView.totalJumps);
        game.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, 0, 0, 0));
        // Untouched, the cube runs into the first spike.
        Canvas canvas = new Canvas();
        // One canvas collects the text of every frame up to the crash, so drawn can find NEW BEST
        // and PROGRESS. The loop stops as soon as attempt leaves 1, with 300 frames as the limit.
        for (int i = 0; i < 300 && game.attempt == 1; i++) game.onDraw(canvas);
        assertTrue(shadowOf(GameActivity.soundPool).wasResourcePlayed(R.raw.s_crash));
        assertTrue(drawn(canvas).contains("NEW BEST"));
        assertTrue(drawn(canvas).contains("PROGRESS"));
        // After the crash the cube is back at startX, and the next frame shows the second attempt.
        assertEquals(game.startX, game.playerX, 0.01f);
        assertTrue(drawn(frames(game, 1)).contains("ATTEMPT 2"));
        assertTrue("the best so far is marked", drawn(frames(game, 1)).contains("BEST"));
        assertTrue(MusicPlayer2.isPlaying());
    }

    @Test
    public void theCubeLandsOnABlockTopButCrashesIntoItsSide() {
        GameView game = view(startGame(2).get());
        // After 40 frames the first block is taken from the list, and spikes are removed so only
        // blocks can end the run.
        frames(game, 40);
        Block block = (Block) game.blocks.get(0);
        game.spikes.clear();
        // Jumping 1.6 cubes before the block lands on it.
        while (block.x - game.playerX > 1.6f * game.cubeSize) frames(game, 1);
        game.touching = true;
        frames(game, 1);
        game.touching = false;
        frames(game, 30);
        assertEquals(0, GameView.particles.size());
        // Either the landing timer is still running or the cube is above the block's top; both
        // mean it landed rather than crashed.
        assertTrue(block.pressTimer > 0 || game.playerY < block.y);
        // The next block is run into from the ground.
        Block next = (Block) game.blocks.get(1);
        while (GameView.particles.isEmpty() && game.playerX < next.x + game.cubeSize) frames(game, 1);
        assertFalse(GameView.particles.isEmpty());
        // The crash comes while the cube is still left of the block's x, so it hit the side.
        assertTrue(game.playerX < next.x);
    }

    @Test
    public void aGroundLineCrashesTheCubeThatRunsOverIt() {
        GameView game = view(startGame(3).get());
        game.spikes.clear();
        GroundLine line = (GroundLine) game.groundLines.get(0);
        while (GameView.particles.isEmpty() && game.playerX < line.x + game.cubeSize) frames(game, 1);
        // With spikes removed, only the ground line can cause this crash before the cube is a cube
        // past it.
        assertFalse(GameView.particles.isEmpty());
    }

    @Test
    public void practiceFlagsAreCheckpointsThatACrashRewindsTo() {
        GameActivity activity = startGame(1).get();
        GameView game = view(activity);
        frames(game, 20);
        // The first flag press turns practice mode on and adds a checkpoint where the cube is.
        activity.flagButton.performClick();
        assertTrue(GameView.practiceMode);
        Checkpoint flag = (Checkpoint) game.checkpoints.get(0);
        idle(100);
        frames(game, 5);
        activity.flagButton.performClick();
        assertEquals(2, game.checkpoints.size());
        // Deleting leaves only the first flag, the one the rewind is compared against.
        activity.deleteFlagButton.performClick();
        assertEquals(1, game.checkpoints.size());
        assertTrue(drawn(frames(game, 1)).contains("PRACTICE MODE"));
        // Untouched, the cube crashes into the first spike and the camera goes back to the flag.
        int attempt = game.attempt;
        // The loop ends at the first new attempt, with 1000 frames as the limit.
        for (int i = 0; i < 1000 && game.attempt == attempt; i++) frames(game, 1);
        assertEquals(attempt + 1, game.attempt);
        // The rewind restores both the cube's x and the camera scroll saved in the flag, and
        // practice mode stays on.
        assertEquals(flag.x, game.playerX, 0.01f);
        assertEquals(flag.scrollX, game.scrollX, 0.01f);
        assertTrue(GameView.practiceMode);
    }

    @Test
    public void pauseStopsPlayAndResumeCountsDownToGo() {
        GameActivity activity = startGame(2).get();
        GameView game = view(activity);
        frames(game, 10);
        // Back while playing pauses: running goes false, the pause layout shows and the flag
        // button hides.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertFalse(GameView.running);
        assertEquals(View.VISIBLE, activity.pauseLayout.getVisibility());
        assertEquals(View.GONE, activity.flagButton.getVisibility());
        float x = game.playerX;
        frames(game, 10);
        // Frames still draw while paused, but the cube does not move.
        assertEquals(x, game.playerX, 0f);
        activity.resumeButton.performClick();
        assertEquals(View.GONE, activity.pauseLayout.getVisibility());
        // The first frame after resume draws 3, and within 80 more frames GO! appears with the
        // cube still at x. Only the frames after that move it.
        assertTrue(drawn(frames(game, 1)).contains("3"));
        assertTrue(drawn(frames(game, 80)).contains("GO!"));
        assertEquals(x, game.playerX, 0f);
        frames(game, 3);
        assertTrue(game.playerX > x);
    }

    @Test
    public void leavingTheAppPausesAndExitPracticeRestartsWithoutFlags() {
        ActivityController<GameActivity> controller = startGame(2);
        GameActivity activity = controller.get();
        GameView game = view(activity);
        frames(game, 30);
        activity.flagButton.performClick();
        // Pausing the activity itself brings up the pause layout, as back does.
        controller.pause();
        assertEquals(View.VISIBLE, activity.pauseLayout.getVisibility());
        int attempt = game.attempt;
        // Exit practice removes every flag, turns practice off and restarts from startX as a new
        // attempt, hiding the pause layout.
        activity.exitButton.performClick();
        assertEquals(0, game.checkpoints.size());
        assertFalse(GameView.practiceMode);
        assertEquals(attempt + 1, game.attempt);
        assertEquals(game.startX, game.playerX, 0.01f);
        assertEquals(View.GONE, activity.pauseLayout.getVisibility());
    }

    @Test
    public void theMenuButtonOfThePauseSavesTheTotalsAndLeaves() throws Exception {
        GameActivity activity = startGame(1).get();
        GameView game = view(activity);
        frames(game, 150);
        activity.menuButton.performClick();
        activity.menu2Button.performClick();
        // The two presses take the player out of the level, and the activity finishes after its
        // totals are saved.
        assertTrue(activity.isFinishing());
        // After 150 untouched frames the saved total is 2 attempts, and the level best is above 0.
        assertEquals(2, readFile("total_attempt.txt"));
        assertTrue(readFile("p_l1.txt") > 0);
        // Leaving hands the sound back to the menu track, which must be playing.
        assertTrue(MusicPlayer.player.isPlaying());
    }

    @Test
    public void savedBestsOnlyRise() throws Exception {
        // 90000 is 90% in thousandths of a percent, and a shorter run saved by saveProgress must
        // not lower it.
        writeFile("p_l1.txt", 90000);
        GameActivity activity = startGame(1).get();
        frames(view(activity), 150);
        activity.saveProgress();
        assertEquals(90000, readFile("p_l1.txt"));
    }

    @Test
    public void anEmptySaveFileReadsAsItsDefault() throws Exception {
        // Zero-length files must not break loading: the level best reads as 0 and sound as on, 1.
        context.openFileOutput("p_l1.txt", 0).close();
        context.openFileOutput("isSoundOnOff.txt", 0).close();
        assertEquals(0, startGame(1).get().levelBest);
        assertEquals(1, GameActivity.soundOn);
    }

    @Test
    public void infinityRunsSegmentAfterSegmentAndSavesItsBestWithItsCheckValue() throws Exception {
        // Level 0 is infinity: endless mode, no flag button, and its own track.
        GameActivity activity = startGame(0).get();
        GameView game = view(activity);
        assertTrue(game.endlessMode);
        assertEquals(View.GONE, activity.flagButton.getVisibility());
        assertTrue(MusicPlayer2.isPlaying());
        int wraps = 0;
        for (int i = 0; i < 600; i++) {
            float x = game.playerX;
            autopilot(game);
            frames(game, 1);
            // Within a segment x only rises, so each drop in playerX is counted as a move into the
            // next segment. At least two are needed in 600 frames.
            if (game.playerX < x) wraps++;
        }
        assertEquals(0, GameView.particles.size());
        assertTrue(wraps >= 2);
        // The two spaces after the colon are part of the drawn text.
        assertTrue(drawn(frames(game, 1)).contains("DISTANCE:  " + game.distance));
        int best = GameView.maxDistance;
        int total = GameView.totalDistance;
        activity.menuButton.performClick();
        activity.menu2Button.performClick();
        // Leaving saves the best, best times k01 plus k02 in the check file (the pair
        // LeaderboardLoadCallback also writes), and the running total in its own file.
        assertEquals(best, readFile("infinity_distance.txt"));
        assertEquals(best * Integer.parseInt(context.getString(R.string.k01))
                + Integer.parseInt(context.getString(R.string.k02)), readFile(context.getString(R.string.anti_cheat)));
        assertEquals(total, readFile("total_infinity_distance.txt"));
    }

    @Test
    public void anEditedInfinityBestIsDiscarded() throws Exception {
        // The best is written with a check value not computed from it, so it must not be taken:
        // infinityBest stays 0.
        writeFile("infinity_distance.txt", 99999);
        writeFile(context.getString(R.string.anti_cheat), 12345);
        assertEquals(0, startGame(0).get().infinityBest);
    }

    @Test
    public void afterAWinTheGameReturnsToTheMenuByTheHandlersRules() throws Exception {
        // Not signed in, music on: at the next poll.
        GameActivity first = startGame(1).get();
        // won is set directly instead of by play, and 200 ms of looper time lets the activity's
        // poll notice it.
        GameView.won = true;
        idle(200);
        assertTrue(first.isFinishing());
        // Signed in, music on: only by back.
        GoogleApiClient client = new GoogleApiClient();
        client.connect();
        Achievements.apiClient = client;
        GameActivity second = startGame(1).get();
        GameView.won = true;
        idle(1000);
        assertFalse(second.isFinishing());
        second.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertTrue(second.isFinishing());
        // Music off: 4 s after the win.
        writeFile("isMusicOnOff.txt", 0);
        GameActivity third = startGame(1).get();
        idle(200);
        GameView.won = true;
        idle(200);
        assertFalse(third.isFinishing());
        // lastTick is moved back more than 4 s, so the next poll sees the wait as over without
        // idling that long.
        third.lastTick -= 4001;
        idle(200);
        assertTrue(third.isFinishing());
    }

    @Test
    public void aFinishedLevelIsReportedToPlayGamesWhenSignedIn() {
        GoogleApiClient client = new GoogleApiClient();
        client.connect();
        Achievements.apiClient = client;
        playToWin(view(startGame(4).get()), "level 4");
        // The id is the achievement_level string filled with 4, the same way
        // Achievements.onLevelComplete builds it.
        assertTrue(Games.Achievements.unlocked.contains("level_4"));
    }
}
