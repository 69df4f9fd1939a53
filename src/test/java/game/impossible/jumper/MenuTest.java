/*
 * Drives the game's menu activity under Robolectric. Each test first seeds save files and static
 * stub switches such as InterstitialAd.fill, Games.Leaderboards.best or
 * GooglePlayServicesUtil.status, because the activity reads them while it is built. It then builds
 * the menu, clicks views and sends back keys through the helpers. Finally it checks which screen
 * is shown, what was written back to the save files and what reached the in-memory Play Games
 * stubs. Tests that must pause and resume the activity keep the ActivityController instead of
 * calling menu().
 */
package game.impossible.jumper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.newbie.impossible.jumper.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTestBase {

    /** The menu after its logo. */
    private static MainActivity menu() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Straight after setup() the logo still covers the menu. The launch test shows it gone
        // after this idle, so every menu built here starts on the main menu.
        idle(1500);
        return menu;
    }

    private static void click(MainActivity menu, int id) {
        menu.findViewById(id).performClick();
        // Lets work that the click schedules run before the caller asserts.
        idle(100);
    }

    private static void back(MainActivity menu) {
        // Only onKeyUp is called, with a lone up event, so these tests see the back key only as
        // far as the activity handles it in onKeyUp.
        menu.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    private static String text(MainActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private int checkValue(int best) {
        // Gives the value the anti-cheat file must hold for a best: best times k01 plus k02, both
        // parsed from string resources. Adding 1 to it, as one test does, makes the pair disagree.
        return best * Integer.parseInt(context.getString(R.string.k01)) + Integer.parseInt(context.getString(R.string.k02));
    }

    @Test
    public void launchShowsTheLogoThenTheMenuLoadsAdsPlaysMusicSignsInAndSubmitsTheBest() throws Exception {
        // Both files are written before the activity exists, since it reads them while starting.
        // The check value matches, so 700 counts as a real best.
        writeFile("infinity_distance.txt", 700);
        writeFile(context.getString(R.string.anti_cheat), checkValue(700));
        // Set before setup() so that the first load the menu makes fills.
        InterstitialAd.fill = true;
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first ad is offered as soon as the menu resumes; the second waits.
        assertTrue(MainActivity.backupInterstitialAd.isLoaded());
        assertTrue(menu.findViewById(R.id.logo).isShown());
        idle(1500);
        // After the idle the logo is gone, and the music, the sign-in and the submission of 700
        // have all happened.
        assertFalse(menu.findViewById(R.id.logo).isShown());
        assertTrue(menu.findViewById(R.id.main_menu).isShown());
        assertTrue(MusicPlayer.player.isPlaying());
        assertTrue(Achievements.isSignedIn());
        assertEquals(700L, (long) Games.Leaderboards.best.get(context.getString(R.string.leader)));
    }

    @Test
    public void aTapOnTheLogoLeavesItAtOnce() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No idle is needed here: the tap alone hides the logo at once.
        menu.findViewById(R.id.logo).performClick();
        assertTrue(menu.findViewById(R.id.main_menu).isShown());
        assertFalse(menu.findViewById(R.id.logo).isShown());
    }

    @Test
    public void anEditedInfinityBestIsNotSubmitted() throws Exception {
        writeFile("infinity_distance.txt", 5000);
        // One more than the matching check value, so the pair fails the check. The stub board then
        // gets no entry, and get() gives null.
        writeFile(context.getString(R.string.anti_cheat), checkValue(5000) + 1);
        menu();
        assertNull(Games.Leaderboards.best.get(context.getString(R.string.leader)));
    }

    @Test
    public void aBetterScoreOnTheLeaderboardBecomesTheSavedBest() throws Exception {
        // The board already holds 9000, above the saved 100. The stub's b() answers at once, so
        // during menu() the activity rewrites both files and its field with 9000 and the matching
        // check value.
        Games.Leaderboards.best.put(context.getString(R.string.leader), 9000L);
        writeFile("infinity_distance.txt", 100);
        writeFile(context.getString(R.string.anti_cheat), checkValue(100));
        MainActivity menu = menu();
        assertEquals(9000, readFile("infinity_distance.txt"));
        assertEquals(checkValue(9000), readFile(context.getString(R.string.anti_cheat)));
        assertEquals(9000, menu.infinityDistance);
    }

    @Test
    public void theSoundAndMusicSwitchesAreSavedAndShownAfterARestart() throws Exception {
        MainActivity menu = menu();
        click(menu, R.id.sound_on_off);
        // Turning a switch off writes 0 to its own file. Turning the music off also leaves
        // MusicPlayer.player null rather than paused.
        assertEquals(0, readFile("isSoundOnOff.txt"));
        click(menu, R.id.music_on_off);
        assertEquals(0, readFile("isMusicOnOff.txt"));
        assertNull(MusicPlayer.player);
        // A second menu reads both files while starting, so its buttons show the off drawables and
        // no player is created. Clicking again writes 1 and recreates a playing player.
        MainActivity again = menu();
        assertEquals(R.drawable.b_sound_off, background(again.findViewById(R.id.sound_on_off)));
        assertEquals(R.drawable.b_music_off, background(again.findViewById(R.id.music_on_off)));
        assertNull(MusicPlayer.player);
        click(again, R.id.sound_on_off);
        click(again, R.id.music_on_off);
        assertEquals(1, readFile("isSoundOnOff.txt"));
        assertEquals(1, readFile("isMusicOnOff.txt"));
        assertEquals(R.drawable.b_music_on, background(again.findViewById(R.id.music_on_off)));
        assertTrue(MusicPlayer.player.isPlaying());
    }

    @Test
    public void anEmptySaveFileReadsAsItsDefault() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, and closing at once leaves a zero-byte file. The menu
        // must then fall back to music on (1) and still reach the main menu with an empty
        // total_achi.
        context.openFileOutput("isMusicOnOff.txt", 0).close();
        context.openFileOutput("total_achi", 0).close();
        MainActivity menu = menu();
        assertEquals(1, MainActivity.musicOn);
        assertTrue(menu.findViewById(R.id.main_menu).isShown());
    }

    @Test
    public void helpShowsPagesOneToFourThenClosesAndBackClosesItToo() {
        MainActivity menu = menu();
        View help = menu.findViewById(R.id.help_view);
        click(menu, R.id.how_to_play);
        assertTrue(help.isShown());
        assertEquals(R.drawable.help_1, background(help));
        int[] pages = {R.drawable.help_2, R.drawable.help_3, R.drawable.help_4};
        for (int page : pages) {
            help.performClick();
            assertEquals(page, background(help));
        }
        // A click on the fourth page closes help instead of wrapping back to help_1.
        help.performClick();
        assertFalse(help.isShown());
        click(menu, R.id.how_to_play);
        // Back closes an open help view but keeps the activity running.
        back(menu);
        assertFalse(help.isShown());
        assertTrue(menu.findViewById(R.id.main_menu).isShown());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void statsPagesRunFromTheTotalsToTheLastLevelAndStopAtBothEnds() throws Exception {
        // Level files hold values out of 100000, so p_l2 at 50000 reads as 50% and p_p_l2 at
        // 100000 as 100%.
        writeFile("total_jump.txt", 321);
        writeFile("total_attempt.txt", 45);
        writeFile("infinity_distance.txt", 800);
        writeFile("total_infinity_distance.txt", 5000);
        writeFile("p_l2.txt", 50000);
        writeFile("p_p_l2.txt", 100000);
        MainActivity menu = menu();
        click(menu, R.id.stats);
        assertTrue(menu.findViewById(R.id.menu_stats).isShown());
        assertEquals("321", text(menu, R.id.persent_no_flags));
        assertEquals("45", text(menu, R.id.persent_practice));
        // Back on the totals page leaves pageIndex at -1, and the next click shows the infinity
        // page, so back did not move past the first page.
        click(menu, R.id.back);
        assertEquals(-1, menu.pageIndex);
        assertEquals(R.drawable.b_back_2, background(menu.findViewById(R.id.back)));
        click(menu, R.id.next);
        assertEquals("800", text(menu, R.id.persent_no_flags));
        assertEquals("5000", text(menu, R.id.persent_practice));
        click(menu, R.id.next);
        click(menu, R.id.next);
        assertEquals("LEVEL 2", text(menu, R.id.name_level));
        assertEquals("50%", text(menu, R.id.persent_no_flags));
        assertEquals("100%", text(menu, R.id.persent_practice));
        // Layer 1 of each bar is set on the 0 to 10000 drawable level scale: 50000 of 100000 gives
        // 5000, and 100000 gives 10000.
        assertEquals(5000, ((LayerDrawable) menu.noFlagProgressBar.getBackground()).getDrawable(1).getLevel());
        assertEquals(10000, ((LayerDrawable) menu.practiceProgressBar.getBackground()).getDrawable(1).getLevel());
        // From pageIndex 2, thirteen clicks reach 15 and the fourteenth is ignored, so 15 is the
        // last page.
        for (int i = 0; i < 14; i++) click(menu, R.id.next);
        assertEquals(15, menu.pageIndex);
        assertEquals(R.drawable.b_next_2, background(menu.findViewById(R.id.next)));
    }

    @Test
    public void levelSelectShowsBeatAndGoldTilesAndScrollsATileAtATime() throws Exception {
        // Level 3 has only its p_p_l file at 100000, level 4 has both files at 100000, and level 5
        // has neither. These give the beat, beat_gold and plain tiles.
        writeFile("p_p_l3.txt", 100000);
        writeFile("p_l4.txt", 100000);
        writeFile("p_p_l4.txt", 100000);
        MainActivity menu = menu();
        click(menu, R.id.start);
        assertTrue(menu.findViewById(R.id.change_level).isShown());
        assertFalse(menu.findViewById(R.id.main_menu).isShown());
        assertEquals(R.drawable.b_level_3_beat, background(menu.findViewById(R.id.level_3)));
        assertEquals(R.drawable.b_level_4_beat_gold, background(menu.findViewById(R.id.level_4)));
        assertEquals(R.drawable.b_level_5, background(menu.findViewById(R.id.level_5)));
        View scroll = menu.findViewById(R.id.scroll_1);
        int tile = menu.findViewById(R.id.level_1).getWidth();
        // A zero width would let the scroll checks pass without any scrolling.
        assertTrue(tile > 0);
        click(menu, R.id.next_ch_lev);
        // Each arrow click scrolls the level strip by exactly one tile width.
        assertEquals(tile, scroll.getScrollX());
        assertEquals(R.drawable.b_right, background(menu.findViewById(R.id.next_ch_lev)));
        click(menu, R.id.back_ch_lev);
        assertEquals(0, scroll.getScrollX());
    }

    @Test
    public void achievementsUnlockFromSavedTotalsAndTheBadgeGoesOnceSeen() throws Exception {
        // These saved totals unlock achievements 0, 1, 4, 7 and 10 and no others. A 0 in the array
        // means the icon must show achi_lock.
        writeFile("total_attempt.txt", 1);
        writeFile("total_jump.txt", 5000);
        writeFile("infinity_distance.txt", 10000);
        writeFile("p_l1.txt", 100000);
        MainActivity menu = menu();
        click(menu, R.id.start);
        assertEquals(R.drawable.b_achievements_new, background(menu.findViewById(R.id.achievements)));
        click(menu, R.id.achievements);
        assertTrue(menu.findViewById(R.id.achievement_layout).isShown());
        int[] unlocked = {R.drawable.achi_beat_0, R.drawable.achi_beat_1, 0, 0, R.drawable.achi_beat_4, 0, 0,
                R.drawable.achi_beat_7, 0, 0, R.drawable.achi_beat_10, 0, 0, 0, 0};
        int[] icons = {R.id.achi_0, R.id.achi_1, R.id.achi_2, R.id.achi_3, R.id.achi_4, R.id.achi_5, R.id.achi_6,
                R.id.achi_7, R.id.achi_8, R.id.achi_9, R.id.achi_10, R.id.achi_11, R.id.achi_12, R.id.achi_13,
                R.id.achi_14};
        for (int i = 0; i < 15; i++) {
            int icon = background(menu.findViewById(icons[i]));
            assertEquals("achievement " + i, unlocked[i] == 0 ? R.drawable.achi_lock : unlocked[i], icon);
        }
        // Closing returns to level select with the plain button. A fresh menu also shows the plain
        // button, so the seen state outlives this activity.
        click(menu, R.id.close_achi);
        assertTrue(menu.findViewById(R.id.change_level).isShown());
        assertEquals(R.drawable.b_achievements, background(menu.findViewById(R.id.achievements)));
        MainActivity again = menu();
        assertEquals(R.drawable.b_achievements, background(again.findViewById(R.id.achievements)));
    }

    @Test
    public void menuAndBackReturnToTheMainMenuFromEachScreen() {
        MainActivity menu = menu();
        click(menu, R.id.start);
        click(menu, R.id.menu_ch_lev);
        assertTrue(menu.findViewById(R.id.main_menu).isShown());
        assertFalse(menu.findViewById(R.id.change_level).isShown());
        click(menu, R.id.stats);
        back(menu);
        assertTrue(menu.findViewById(R.id.main_menu).isShown());
        assertFalse(menu.findViewById(R.id.menu_stats).isShown());
        click(menu, R.id.start);
        click(menu, R.id.achievements);
        // Back from achievements goes to level select, one screen up, and none of these back
        // presses finishes the activity.
        back(menu);
        assertTrue(menu.findViewById(R.id.change_level).isShown());
        assertFalse(menu.findViewById(R.id.achievement_layout).isShown());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageOfTheApp() {
        MainActivity menu = menu();
        click(menu, R.id.rate);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.newbie.impossible.jumper", intent.getDataString());
    }

    @Test
    public void scoreSignsInWhenNeededAndOpensTheLeaderboard() {
        MainActivity menu = menu();
        // Dropping the stub connection forces the score button through its sign-in path. Without
        // it, the stub's getLeaderboardIntent would throw IllegalStateException.
        menu.playGamesHelper.apiClient.disconnect();
        click(menu, R.id.score);
        assertTrue(Achievements.isSignedIn());
        ShadowActivity.IntentForResult leaderboard = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1, leaderboard.requestCode);
        assertEquals(context.getString(R.string.leader),
                leaderboard.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
    }

    @Test
    public void levelTilesStartTheGameAtTheirLevel() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity menu = controller.get();
        idle(1500);
        click(menu, R.id.start);
        click(menu, R.id.level_7);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("level", -1));
        // The menu is paused and resumed, as after coming back from a started game, before the
        // second tile is tried. The infinity tile passes level 0.
        controller.pause().resume();
        click(menu, R.id.level_infinity);
        assertEquals(0, shadowOf(menu).getNextStartedActivity().getIntExtra("level", -1));
    }

    @Test
    public void backOnTheMainMenuExits() {
        MainActivity menu = menu();
        back(menu);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backWithALoadedAdShowsItAndExitsWhenTheMenuResumes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity menu = controller.get();
        idle(1500);
        // Set after setup(), so only this explicit load fills the interstitial.
        InterstitialAd.fill = true;
        MainActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
        back(menu);
        // Back shows the loaded ad (the stub's show() clears loaded) and holds off finishing. The
        // activity finishes only once it is resumed.
        assertFalse(MainActivity.interstitialAd.isLoaded());
        assertFalse(menu.isFinishing());
        controller.pause().resume();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void withoutPlayServicesTheErrorDialogShowsAndTheMenuStillWorks() {
        // Any status but 0 makes the menu show the error dialog while starting.
        GooglePlayServicesUtil.status = 1;
        MainActivity menu = menu();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        assertFalse(dialog.isShowing());
        // With services missing, the score button starts nothing, yet level select and both back
        // presses work as usual.
        click(menu, R.id.score);
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
        click(menu, R.id.start);
        assertTrue(menu.findViewById(R.id.change_level).isShown());
        back(menu);
        assertTrue(menu.findViewById(R.id.main_menu).isShown());
        back(menu);
        assertTrue(menu.isFinishing());
    }
}
