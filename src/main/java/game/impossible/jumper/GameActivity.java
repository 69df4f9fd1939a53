/*
 * Runs one play session. onCreate loads saved settings and records from small private files,
 * builds the in-game and pause button layers over the GameView, scales the level's logical 854x480
 * coordinates to the screen and starts a 100 ms poll through GameHandler. Button listeners share
 * state through this activity's fields and GameView's static fields. saveProgress folds the
 * session's counters into the stored totals before the activity closes. The flag and delete
 * buttons use canFlag and canDelete as short cooldowns, which handler messages 0 and 1 clear.
 */
package game.impossible.jumper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.newbie.impossible.jumper.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class GameActivity extends Activity implements SoundPool.OnLoadCompleteListener {

    /**
     * Receives messages 0 and 1, which end the flag and delete cooldowns, and message 2, which
     * drives the recurring game-state poll.
     */
    Handler handler = new GameHandler(this);
    /**
     * Static, so the pool outlives an activity instance; onCreate releases the previous pool
     * before making a new one.
     */
    static SoundPool soundPool;
    static int crashSoundId;
    static int buttonSoundId;
    static int slomoUpSoundId;
    static int slomoDownSoundId;
    /**
     * Index 0 is the menu track and 1 the endless track, and level n plays index n + 1, so level 1
     * gets track_1 and levels 16 to 19 reuse track_1 to track_4.
     */
    public static int[] trackIds = {R.raw.track_menu, R.raw.track_infinity,
            R.raw.track_1, R.raw.track_2, R.raw.track_3, R.raw.track_4, R.raw.track_5,
            R.raw.track_6, R.raw.track_7, R.raw.track_8, R.raw.track_9, R.raw.track_10,
            R.raw.track_11, R.raw.track_12, R.raw.track_13, R.raw.track_14, R.raw.track_15,
            R.raw.track_1, R.raw.track_2, R.raw.track_3, R.raw.track_4};
    public static int levelCount; // set from the number_levels string in onCreate
    public static int currentLevel = 1;  //current gamelevel
    /**
     * Passed as both left and right volume to soundPool.play, so 1 plays clicks at full volume and
     * 0 mutes them.
     */
    static int soundOn = 1;
    /**
     * When 0, GameHandler closes a won level only after four seconds instead of on the next poll.
     */
    static int musicOn = 1;
    long lastTick; // updated by the handler while the level isn't won

    Button flagButton;
    Button deleteFlagButton;
    Button menuButton; //in game
    Button resumeButton; //in pause
	Button exitButton; //in pause, when mode = practice
    Button menu2Button; //in pause

    /**
     * Lifetime totals and records loaded in onCreate; saveProgress adds the session's GameView
     * counters to them and writes them back.
     */
    public int totalJumps;
    public int totalAttempts;
    public int infinityBest;
    public int levelBest;
    public int practiceBest;
    public int totalInfinityDistance;
    public int frames = 0;
	boolean finished = false;
    boolean endlessMode = false;
	/**
	 * Cleared by a flag or delete click and set again by handler messages 0 and 1 about 100 ms
	 * later, which blocks rapid repeated taps.
	 */
	boolean canFlag = true;
	boolean canDelete = true;
	boolean paused = false;
	boolean exiting = false;
    final int maxFlags = 5;

    LinearLayout pauseLayout; //layout with pause buttons

    RelativeLayout rootLayout; //layout with in-game buttons

    ImageView flagImage; //spacer placed before flagButton and deleteFlagButton

    /**
     * Reads the first line of a private file as an int, and a missing or empty file gives 0;
     * parseInt sits outside the try, so a line that is not an integer throws NumberFormatException
     * to the caller.
     */
    private int readIntFile(String fileName){
        String value = "0";
        try {
            InputStream inputStream = openFileInput(fileName);
            if ( inputStream != null ) {
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isr);
                String line = reader.readLine();
                if (line != null) value = line;
                inputStream.close();
            }
        } catch (Throwable ignored) {
        }
        return Integer.parseInt(value);
    }
    /**
     * Replaces the file's content with the decimal text of value; any failure is swallowed and not
     * reported.
     */
    private void writeIntFile(String fileName, int value){
        try {
            OutputStreamWriter osw = new OutputStreamWriter(
                    openFileOutput( fileName, MODE_PRIVATE));
            osw.write(String.valueOf(value));
            osw.close();
        } catch (Throwable ignored) {
        }
    }
    /**
     * Works like readIntFile, but a missing or empty file gives 1, so sound and music default to
     * on until a 0 is stored.
     */
    private int readIntFileOrOne(String fileName){
        String value = "1";
        try {
            InputStream inputStream = openFileInput(fileName);
            if ( inputStream != null ) {
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isr);
                String line = reader.readLine();
                if (line != null) value = line;
                inputStream.close();
            }
        } catch (Throwable ignored) {
        }
        return Integer.parseInt(value);
    }

    /**
     * Adds GameView's session counters to the lifetime totals and writes them, then zeroes those
     * counters, so a second call adds nothing more.
     */
    public final void saveProgress(){
        // increase total jumps, attempts & infinity distance
        totalJumps += GameView.totalJumps;
		writeIntFile("total_jump.txt", totalJumps);
		totalAttempts += GameView.totalRuns;
		writeIntFile("total_attempt.txt", totalAttempts);
		totalInfinityDistance += GameView.totalDistance;
		writeIntFile("total_infinity_distance.txt", totalInfinityDistance);
        // save best infinity score
        if (endlessMode && GameView.maxDistance > infinityBest){
            infinityBest = GameView.maxDistance;
			writeIntFile("infinity_distance.txt", infinityBest);
            // set up the anti-cheat integer
            writeIntFile(getString(R.string.anti_cheat),
                    infinityBest * Integer.valueOf(getString(R.string.k01)) +
                            Integer.valueOf(getString(R.string.k02)));
        }
        // save best level progress
        if (!endlessMode) {
            if (GameView.bestProgress > levelBest) {
                levelBest = GameView.bestProgress;
                writeIntFile("p_l" + currentLevel + ".txt", levelBest);
            }
            if (GameView.bestPracticeProgress > practiceBest) {
                practiceBest = GameView.bestPracticeProgress;
                writeIntFile("p_p_l" + currentLevel + ".txt", practiceBest);
            }
        }
		// resetting all counters
		GameView.won = false;
		GameView.running = false;
		GameView.practiceMode = false;
		GameView.totalJumps = 0;
		GameView.totalRuns = 0;
		GameView.maxDistance = 0;
		GameView.totalDistance = 0;
		GameView.bestProgress = 0;
		GameView.bestPracticeProgress = 0;

    }

	/**
	 * Order matters here: sound settings are read before the pool is made, the level is known
	 * before its record files are read, and offsets are set before start and ground are scaled.
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final GameView game = new GameView(this);
        setContentView(game);
        // sound init
        soundOn = readIntFileOrOne("isSoundOnOff.txt");
        musicOn = readIntFileOrOne("isMusicOnOff.txt");
        if (soundPool != null) soundPool.release(); // the previous game's pool
        // Up to five sounds can play at once on the music stream; load completion goes to
        // onLoadComplete, which ignores it.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
        soundPool.setOnLoadCompleteListener(this);
        crashSoundId = soundPool.load(this, R.raw.s_crash, 1);
        buttonSoundId = soundPool.load(this, R.raw.s_button, 1);
        slomoUpSoundId = soundPool.load(this, R.raw.s_slomo_up, 1);
        slomoDownSoundId = soundPool.load(this, R.raw.s_slomo_down, 1);
        levelCount = Integer.valueOf(getString(R.string.number_levels));
        // level selected in main menu
        currentLevel = getIntent().getIntExtra("level", 0);
        // get total jumps count
        totalJumps = readIntFile("total_jump.txt");
        // get total attempts count
        totalAttempts = readIntFile("total_attempt.txt");
        // get total infinity distance and best infinity score
        totalInfinityDistance = readIntFile("total_infinity_distance.txt");
        infinityBest = readIntFile("infinity_distance.txt");
        // anti-cheat
        if (readIntFile(getString(R.string.anti_cheat)) !=
                infinityBest * Integer.valueOf(getString(R.string.k01)) +
                        Integer.valueOf(getString(R.string.k02))) {
            // A stored check value that differs from infinityBest * k01 + k02 drops the record to
            // 0 in memory only; the files stay as they are unless saveProgress later writes a new
            // best.
            infinityBest = 0;
        }
        // get best level progress
        levelBest = readIntFile("p_l" + currentLevel + ".txt");
        // get best practice level progress
        practiceBest = readIntFile("p_p_l" + currentLevel + ".txt");
        // for the infinity mode
        if (currentLevel == 0) endlessMode = true;
        final ViewGroup.LayoutParams fillParent =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
        final ViewGroup.LayoutParams wrapContent =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout horizontalLayout1;
        final LinearLayout horizontalLayout2;
		final LinearLayout pauseLayoutButtons;
        flagButton = new Button(this);
        deleteFlagButton = new Button(this);
        menuButton = new Button(this);
        resumeButton = new Button(this);
		exitButton = new Button(this);
        menu2Button = new Button(this);
        menuButton.setLayoutParams(wrapContent);
        flagButton.setLayoutParams(wrapContent);
        deleteFlagButton.setLayoutParams(wrapContent);
        resumeButton.setLayoutParams(wrapContent);
		exitButton.setLayoutParams(wrapContent);
        menu2Button.setLayoutParams(wrapContent);
        menuButton.setBackgroundResource(R.drawable.b_menu);
        flagButton.setBackgroundResource(R.drawable.b_flag);
        deleteFlagButton.setBackgroundResource(R.drawable.b_del_flag);
        resumeButton.setBackgroundResource(R.drawable.b_resume);
		exitButton.setBackgroundResource(R.drawable.b_exit_practice_mod);
        menu2Button.setBackgroundResource(R.drawable.b_menu_2);
        // spacer placed before the flag buttons
        flagImage = new ImageView(this);
        flagImage.setLayoutParams(wrapContent);
        // spacer is half the screen plus half the flag button wide, 1 px high
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        Bitmap bitmapOrg =
                BitmapFactory.decodeResource(getResources(), R.drawable.b_flag);
        // The width comes from the decoded bitmap in pixels: on a 1280 px screen with a 128 px
        // flag image, the spacer is 640 + 64 = 704 px, so in the bottom row the flag button begins
        // at x = 704.
        int width = bitmapOrg.getWidth();
        Bitmap nullPic = BitmapFactory.decodeResource(getResources(), R.drawable.null_pic);
        Bitmap sizedNullPic = Bitmap.createScaledBitmap(
                nullPic, screenWidth / 2 + width / 2, 1, true);
        flagImage.setImageBitmap(sizedNullPic);
        // rootLayout stacks the menu button and the bottom-gravity row holding the spacer, flag
        // and delete buttons.
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(fillParent);
        horizontalLayout1 = new LinearLayout(this);
        horizontalLayout1.setLayoutParams(fillParent);
        horizontalLayout1.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLayout1.setGravity(Gravity.BOTTOM);
        horizontalLayout2 = new LinearLayout(this);
        horizontalLayout2.setLayoutParams(fillParent);
        horizontalLayout2.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLayout2.setGravity(Gravity.BOTTOM);
        horizontalLayout1.addView(flagImage);
        horizontalLayout1.addView(flagButton);
        horizontalLayout1.addView(deleteFlagButton);
        rootLayout.addView(menuButton);
        rootLayout.addView(horizontalLayout2);
        rootLayout.addView(horizontalLayout1);
        pauseLayoutButtons = new LinearLayout(this);
        pauseLayoutButtons.setLayoutParams(wrapContent);
        pauseLayoutButtons.setOrientation(LinearLayout.HORIZONTAL);
		pauseLayoutButtons.addView(exitButton);
        pauseLayoutButtons.addView(menu2Button);
        // The pause layer is a white full-screen column with resume above the exit and menu
        // buttons, hidden until PauseClickListener shows it.
        pauseLayout = new LinearLayout(this);
        pauseLayout.setLayoutParams(fillParent);
        pauseLayout.setOrientation(LinearLayout.VERTICAL);
        pauseLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        pauseLayout.setBackgroundColor(Color.WHITE);
        pauseLayout.setVisibility(View.GONE);
        pauseLayout.addView(resumeButton);
        pauseLayout.addView(pauseLayoutButtons);
        // Added before rootLayout, so the in-game buttons draw above it; the pause listener hides
        // those buttons when this layer appears.
        addContentView(pauseLayout, fillParent);
        addContentView(rootLayout, fillParent);
        // start polling the game state
        final Message message = new Message();
        // GameHandler re-posts message 2 every 100 ms until the activity is finished.
        message.what = 2;
        handler.sendMessageDelayed(message, 100);
        // button listeners
        final PauseClickListener pauseListener = new PauseClickListener(this);
        final FlagClickListener flagListener = new FlagClickListener(this, game);
        final DeleteFlagClickListener deleteFlagListener =
                new DeleteFlagClickListener(this, game);
        final ExitClickListener exitListener = new ExitClickListener(this);
        final RestartClickListener restartListener = new RestartClickListener(this, game);
        final ResumeClickListener resumeListener = new ResumeClickListener(this);
        menuButton.setOnClickListener(pauseListener);
        flagButton.setOnClickListener(flagListener);
        deleteFlagButton.setOnClickListener(deleteFlagListener);
        // Exit-practice restarts the level without checkpoints, and menu2 leaves through
        // ExitClickListener.
        resumeButton.setOnClickListener(resumeListener);
		exitButton.setOnClickListener(restartListener);
        menu2Button.setOnClickListener(exitListener);
        // default positions in logical coordinates
        game.groundY = 336;
        game.startX = 192;
        // The created object is not kept, so any effect it has must go through game; it runs after
        // the logical defaults are set and before the scaling below.
        new LevelCatalog(game);
        // matching all coordinates to screen (game uses logical 854x480)
        if (!endlessMode){
            // Scales x by screenWidth / 854 and the zoom, then adds the offset: on a 1280 px
            // screen at scale 1 with offset 0, finishX 854 becomes 1280.
            game.finishX =
                    ((int)(game.finishX * game.screenWidth / 854.0f * game.scale))
                    + (int)game.offsetX;
            game.endlessMode = false;
        } else {
            // The offsets keep the start point fixed under zoom: at scale 0.5 on an 854 px screen,
            // startX 192 gives offset 96 and a scaled start of 96 + 96 = 192, the same as at scale
            // 1.
            game.offsetX = (1.0f - game.scale) * game.startX * game.screenWidth / 854.0f;
            game.offsetY = (1.0f - game.scale) * game.groundY * game.screenHeight / 480.0f;
            game.endlessMode = true;
            // Checkpoints are not offered in endless mode, so both flag buttons are hidden.
            flagButton.setVisibility(View.GONE);
            deleteFlagButton.setVisibility(View.GONE);
            MusicPlayer2.play(getBaseContext(), trackIds[1]);
        }
        // Uses the offsets set above, so they must be final before this point: groundY 336 on a
        // 720 px high screen at scale 1 with offset 0 becomes 504.
        game.groundY = ((int)(game.groundY * game.screenHeight / 480.0f * game.scale))
                + (int)game.offsetY;
        game.startX = ((int)(game.startX * game.screenWidth / 854.0f * game.scale))
                + (int)game.offsetX;
        game.bestRecord = levelBest;
        game.bestPracticeRecord = practiceBest;
        // loadSprites and restart run only after every coordinate is in screen units.
        game.loadSprites();
        game.restart();
        // Stops the menu track; in endless mode the level track was already started above through
        // MusicPlayer2.
        MusicPlayer.stop();
        game.textPaint.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/font_1.ttf"));
        game.guidePaint.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/font_1.ttf"));
    }
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }
	@Override public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * A running game is paused through the menu button's listener, so returning to the app shows
     * the pause screen; the menu track that listener starts is stopped right after, and the level
     * track is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (GameView.running){
            menuButton.performClick();
        }
        MusicPlayer.stop();
        MusicPlayer2.pause();
    }
    /**
     * Plays the menu track unless the level's track is still playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!MusicPlayer2.isPlaying())
            MusicPlayer.play(getBaseContext(), trackIds[0]);
    }
    /**
     * Back pauses a running game and resumes a paused one, and it does nothing while exiting; the
     * key is always consumed, so it never finishes the activity by default.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (GameView.running){
                    menuButton.performClick();
                } else if (!exiting){
                    resumeButton.performClick();
                }
                break;
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }
}
