/*
 * Runs a one-touch side-scrolling game on a SurfaceView, where each onDraw call is one frame. That
 * frame advances the cube, tests it against blocks, spikes and ground lines, animates crash
 * particles, eases the background colour and draws the scene and text. Setup needs loadSprites for
 * sizes, paints and bitmaps, then buildLevel (or loadLevel in endless mode) to turn level
 * coordinates into pixel objects through the shared xs and ys buffers, then restart to reset a run
 * and set running. onTouchEvent only records whether a finger is down, and onDraw turns that into
 * a jump. A crash fills the static particle list; once the burst settles, restart begins a new
 * attempt, or in practice mode the camera first rewinds toward the last Checkpoint saved by
 * addCheckpoint. Progress and best values are kept in thousandths of a percent, so 100000 is the
 * whole level.
 */
package game.impossible.jumper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.newbie.impossible.jumper.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class GameView extends SurfaceView {
    /**
     * Counted once per jump start in onDraw; being static, it totals jumps across every GameView
     * instance.
     */
    public static int totalJumps;
    int bestRecord;
    public float playerX;
    int bestPracticeRecord;
    public boolean touching;
    public float playerY;
    /**
     * Camera offsets added to every world position when drawing; scrollX moves opposite to
     * playerX, so playerX + scrollX stays at startX while the cube runs forward.
     */
    public float scrollX;
    public float scrollY;
    /**
     * In degrees, this both tilts the drawn cube and sets vertical motion through sin(angle): 90
     * rises fastest, 0 is level, and -90, the lowest value onDraw allows, falls fastest.
     */
    public float angle;
    public int attempt;
    public float velocity;
    public float maxVelocity;
    public float groundY;
    /**
     * Length in pixels of an endless-mode level; once playerX passes startX plus this value,
     * onDraw loads the next random level. loadLevel overwrites it from the level length, so 5000
     * only holds until then.
     */
    public int cycleLength = 5000;
    public float finishX;
    public int spikeCount;
    public float cubeSize;
    public int groundLineCount;
    public Level level;
    public Paint linePaint;
    public int blockCount;
    public float startX;
    public float offsetX;
    public float offsetY;
    public int levelIndex;
    public int levelCount;
    public boolean endlessMode;
    /**
     * Scratch coordinate buffers shared by buildLevel, loadLevel and the three create methods;
     * each filled range is consumed before the next group is written, and a count above 1000 would
     * index past the end.
     */
    public int[] ys = new int[1000];
    public int[] xs = new int[1000];
    public int distance;
    public ArrayList levels = new ArrayList<>();
    public ArrayList spikes = new ArrayList<>();
    public Bitmap[] cubeSprites = new Bitmap[2];
    public Bitmap[] triangleSprites = new Bitmap[1];
    public Bitmap[] groundLineSprites = new Bitmap[1];
    public ArrayList blocks = new ArrayList<>();
    public int[] gradientColors = new int[2];
    /**
     * Size multiplier applied on top of the screenHeight / 480 factor; buildLevel multiplies it by
     * the aspect factor, so each call compounds the change.
     */
    public float scale = 1f;
    public float screenWidth;
    public float screenHeight;
    public Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.s_wh_line);
    public Bitmap[] flagSprites = new Bitmap[1];
    public Bitmap[] finishSprites = new Bitmap[1];
    public ArrayList checkpoints = new ArrayList<>();
    public int stageIndex;
    /**
     * Set to 1 by a jump or restart and to 0 by any landing; a jump only starts from 0.
     */
    public int airborne;
    public int spriteFrame;
    public int frameTick;
    public Paint textPaint;
    /**
     * Current size of the crash progress text; restart sets it to 36 reference units and onDraw
     * grows it toward 48.
     */
    float textScale;
    public int progress;
    public int practiceProgress;
    static boolean countingDown;
    public int completed;
    public SurfaceHolder holder;
    public ArrayList groundLines = new ArrayList<>();
    /**
     * 21 frames cut from one sprite sheet in loadSprites; updateColorScheme picks which one is
     * drawn.
     */
    public Bitmap[] playerFrames = new Bitmap[21];
    float[] currentHsv = new float[3];
    float[] targetHsv = new float[3];
    float[] bgHsv = new float[3];
    /**
     * Per-frame easing steps for hue in degrees, then saturation and value.
     */
    float[] hsvStep = new float[]{0.5f, 0.002f, 0.002f};
    /**
     * Percentages of the screen width until loadSprites converts them to pixels; alphaAt fades
     * objects in between the first two stops and out between the last two.
     */
    float[] alphaStops = new float[]{8f, 22f, 57f, 90f};
    int blinkStep = 0;
    int blinkWait = 0;
    /**
     * Starting hidden count and per-phase frame wait for the respawn blink that restart sets up.
     */
    int blinkOn = 10;
    int blinkOff = 6;
    int colorScheme = 0;
    /**
     * Whole-degree tilt of the world layer about the screen centre; loadLevel picks it from -7 to
     * 7.
     */
    public int rotation;
    Paint backgroundPaint = new Paint();
    Paint spritePaint;
    Paint guidePaint;
    public static int bestProgress;
    public static int bestPracticeProgress;
    public static int maxDistance;
    public static int totalDistance;
    public static int totalRuns;
    /**
     * onDraw neither updates nor draws anything while this is false; restart sets it last.
     */
    public static boolean running = false;
    public static boolean practiceMode = false;
    public static boolean won = false;
    /**
     * Crash particles in a static list; while it is non-empty onDraw skips gravity and collisions
     * and draws the burst instead of the cube.
     */
    public static ArrayList particles = new ArrayList<>();
    /**
     * True while practice mode moves the camera back toward the last checkpoint; forward motion
     * and jump input are paused meanwhile.
     */
    static boolean rewinding = false;
    static boolean particlesSpawned = false;
    static float countdown = 0f;
    /**
     * Camera position at the moment the rewind began; it stays fixed so the rewind follows one
     * straight line.
     */
    static float ghostX;
    static float ghostY;
    /**
     * One-shot flags for the two rewind sounds, re-armed by each restart.
     */
    static boolean nearSoundPending;
    static boolean finishSoundPending;

    /**
     * Registers SurfaceCallback on the holder and reads the full display size, which all later
     * layout and speed values scale from.
     */
    public GameView(Context context) {
        super(context);
        this.holder = getHolder();
        holder.setFormat(PixelFormat.RGBA_8888);
        holder.addCallback(new SurfaceCallback(this));
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns a value in [min, max); with min equal to max it returns min, which several colour
     * schemes use to fix a component.
     */
    private static float randomBetween(double min, double max) {
        double ran = Math.random() * (max - min);
        ran += min;

        return (float)ran;
    }

    // Fades objects in and out near the screen edges.
    private int alphaAt(float stop) {
        // stop is a screen x in pixels; anywhere between the second and third stop the result is
        // fully opaque.
        if(!(stop >= this.alphaStops[1]) || !(stop <= this.alphaStops[2])) {
            int result = 255;

            // Example with a 1000 px wide screen, where the stops become 80, 220, 570 and 900: x =
            // 150 gives (150 - 80) / 140 * 255 = 127, and x = 950 gives a negative value that is
            // clamped to 0.
            if(stop < this.alphaStops[1]) result = ((int)((stop - this.alphaStops[0]) / (this.alphaStops[1] - this.alphaStops[0]) * 255.0F));
            if(stop > this.alphaStops[2]) result = ((int)(255.0F - (stop - this.alphaStops[2]) / (this.alphaStops[3] - this.alphaStops[2]) * 255.0F));
            if(result < 0) result = 0;
            return result;
        }
        return 255;
    }

    // A value of 3 means all HSV components reached their target, so a new target is picked.
    private void updateColorScheme(int settled) {
        // Each case picks a new target colour from its own range once all three components have
        // settled, derives the darker top gradient colour by dividing the current value, and sets
        // the player frame; cases 0 and 2 animate frames 0 to 19, the others pin one frame.
        switch(this.colorScheme) {
            case 0:
                if(settled == 3) {
                    this.targetHsv[0] = randomBetween(0.0d, 360.0d);
                    this.targetHsv[1] = randomBetween(0.4d, 0.7d);
                    this.targetHsv[2] = 0.78f;
                }

                this.bgHsv[0] = this.currentHsv[0];
                this.bgHsv[1] = this.currentHsv[1];
                this.bgHsv[2] = (this.currentHsv[2] / 16.0f);
                // The frame advances once every 10 calls and wraps from 19 to 0, so this branch
                // only counts up to 19.
                if(this.frameTick == 10) {
                    this.frameTick = 0;
                    if(this.spriteFrame < 19) this.spriteFrame++;
                    else this.spriteFrame = 0;
                }

                this.frameTick++;
                break;

            case 1:
                if(settled == 3) {
                    // Negative hues from this range are wrapped into 0..360 by onDraw right after
                    // this call.
                    this.targetHsv[0] = randomBetween(-10.0d, 10.0d);
                    this.targetHsv[1] = randomBetween(0.6d, 0.7d);
                    this.targetHsv[2] = 0.8f;
                }

                this.bgHsv[0] = this.currentHsv[0];
                this.bgHsv[1] = this.currentHsv[1];
                this.bgHsv[2] = (this.currentHsv[2] / 10.0f);
                this.spriteFrame = 0;
                break;

            case 2:
                if(settled == 3) {
                    this.targetHsv[0] = 0.0f;
                    this.targetHsv[1] = 0.0f;
                    this.targetHsv[2] = 0.3f;
                }

                this.bgHsv[0] = this.currentHsv[0];
                this.bgHsv[1] = this.currentHsv[1];
                this.bgHsv[2] = (this.currentHsv[2] / 6.0f);
                if(this.frameTick == 10) {
                    this.frameTick = 0;
                    if(this.spriteFrame < 19) this.spriteFrame++;
                    else this.spriteFrame = 0;
                }
                this.frameTick++;
                break;

            case 3:
                if(settled == 3) {
                    this.targetHsv[0] = randomBetween(150.0d, 210.0d);
                    this.targetHsv[1] = randomBetween(0.4d, 0.7d);
                    this.targetHsv[2] = 0.8f;
                }

                this.bgHsv[0] = this.currentHsv[0];
                this.bgHsv[1] = this.currentHsv[1];
                this.bgHsv[2] = (this.currentHsv[2] / 10.0f);
                this.spriteFrame = 9;
                break;

            case 4:
                if(settled == 3) {
                    this.targetHsv[0] = randomBetween(30.0d, 30.0d);
                    this.targetHsv[1] = randomBetween(0.6d, 0.7d);
                    this.targetHsv[2] = 0.6f;
                }

                // This scheme keeps a fixed cyan, fully saturated background hue instead of
                // following the current hue.
                this.bgHsv[0] = 180.0f;
                this.bgHsv[1] = 1.0f;
                this.bgHsv[2] = (this.currentHsv[2] / 10.0f);
                this.spriteFrame = 0;
                break;

            case 5:
                if(settled == 3) {
                    this.targetHsv[0] = randomBetween(155.0d, 165.0d);
                    this.targetHsv[1] = randomBetween(0.9d, 1.0d);
                    this.targetHsv[2] = randomBetween(0.3d, 0.7d);
                }

                this.bgHsv[0] = this.currentHsv[0];
                this.bgHsv[1] = this.currentHsv[1];
                this.bgHsv[2] = (this.currentHsv[2] / 10.0f);
                // Frame 20, the last in the sheet, is set only by this scheme.
                this.spriteFrame = 20;
                break;

            case 6:
                if(settled == 3) {
                    this.targetHsv[0] = randomBetween(35.0d, 35.0d);
                    this.targetHsv[1] = randomBetween(0.8d, 1.0d);
                    this.targetHsv[2] = randomBetween(0.7d, 1.0d);
                }

                this.bgHsv[0] = this.currentHsv[0];
                this.bgHsv[1] = this.currentHsv[1];
                this.bgHsv[2] = (this.currentHsv[2] / 10.0f);
                this.spriteFrame = 1;
                break;

            case 7:
                if(settled == 3) {
                    this.targetHsv[0] = randomBetween(310.0d, 310.0d);
                    this.targetHsv[1] = randomBetween(0.7d, 0.7d);
                    this.targetHsv[2] = randomBetween(0.8d, 0.8d);
                }

                this.bgHsv[0] = this.currentHsv[0];
                this.bgHsv[1] = this.currentHsv[1];
                this.bgHsv[2] = (this.currentHsv[2] / 18.0f);
                this.spriteFrame = 4;

                break;

        }
    }

    /**
     * Appends one Block per filled xs/ys entry without clearing the list; callers clear it first
     * and must have just written blockCount scaled values into xs and ys.
     */
    private void createBlocks() {
        for(int i = 0; i < this.blockCount; i++) {
            Block obj = new Block();
            obj.x = this.xs[i];
            obj.y = this.ys[i];
            this.blocks.add(obj);
        }
    }

    /**
     * Same contract as createBlocks, reading spikeCount entries of xs and ys.
     */
    private void createSpikes() {
        for (int i = 0; i < this.spikeCount; i++) {
            TileState obj = new TileState();
            obj.tileX = this.xs[i];
            obj.tileY = this.ys[i];
            this.spikes.add(obj);
        }
    }

    /**
     * Same contract as createBlocks, reading groundLineCount entries of xs and ys.
     */
    private void createGroundLines() {
        for (int i = 0; i < this.groundLineCount; i++) {
            GroundLine obj = new GroundLine();
            obj.x = this.xs[i];
            obj.y = this.ys[i];
            this.groundLines.add(obj);
        }
    }

    /**
     * Starts the crash burst. particlesSpawned is set on every call, but particles and the crash
     * sound are created only while the list is empty, so several hits in one frame or later frames
     * still give one burst.
     */
    private void explode() {
        particlesSpawned = true;
        if (particles.size() == 0) {
            int index = 0;

            while ((index <= 11)) {
                MotionState obj = new MotionState();
                obj.x = ((int)(this.playerX + (this.cubeSize / 2.0f)));
                obj.y = ((int)(this.playerY + (this.cubeSize / 2.0f)));
                // Particle speed is 10..20 reference units, and startSpeed keeps it for the fade
                // ratio.
                obj.speed = ((int)((Math.random() * 10.0d + 10.0d) * this.screenHeight / 480.0d * this.scale));
                // With screenHeight 1080 and scale 1 the starting speed is 22 to 44 pixels per
                // frame.
                obj.startSpeed = obj.speed;
                // Twelve particles spaced 30 degrees apart, each with up to 20 degrees of jitter,
                // cover the full circle.
                obj.angle = ((int)((Math.random() * 20.0d) + (index * 30)));
                particles.add(obj);
                index += 1;
            }
            GameActivity.soundPool.play(GameActivity.crashSoundId, GameActivity.soundOn, GameActivity.soundOn, 0, 0, 1.0f);

            // Level music stops only in a normal level run; endless and practice runs keep their
            // audio.
            if (!this.endlessMode && !practiceMode) {
                MusicPlayer2.stop();
            }
        }
    }

    private void loadLevel() {
        // Math.random is below 1, so the index is normally 0..levelCount-1; the check keeps an
        // index equal to levelCount out of levels.
        this.levelIndex = ((int)(Math.random() * this.levelCount));
        if (this.levelIndex == this.levelCount) {
            this.levelIndex = (this.levelIndex - 1);
        }
        Level stage = (Level) this.levels.get(this.levelIndex);

        // Converts level units to pixels the same way buildLevel does, using the offsetX and
        // offsetY it last computed; each group is written into xs and ys and turned into objects
        // before the next group overwrites them.
        for (int i = 0; i < stage.blockCount; i++) {
            this.xs[i] = (int)((stage.blockXs[i]) * this.screenHeight / 480.0f * this.scale) + ((int)this.offsetX);
            this.ys[i] = ((int)(stage.blockYs[i] * this.screenHeight / 480.0f * this.scale)) + ((int)this.offsetY);
        }

        this.blockCount = (stage.blockCount);
        this.createBlocks();

        for (int i = 0; i < stage.spikeCount; i++) {
            this.xs[i] = ((int)(stage.spikeXs[i] * this.screenHeight / 480.0f * this.scale)) + ((int)this.offsetX);
            this.ys[i] = ((int)(stage.spikeYs[i] * this.screenHeight / 480.0f * this.scale)) + ((int)this.offsetY);
        }

        this.spikeCount = (stage.spikeCount);
        this.createSpikes();

        for (int i = 0; i < stage.groundLineCount; i++) {
            this.xs[i] = ((int)(stage.groundLineXs[i] * this.screenHeight / 480.0f * this.scale)) + ((int)this.offsetX);
            this.ys[i] = ((int)(stage.groundLineYs[i] * this.screenHeight / 480.0f * this.scale)) + ((int)this.offsetY);
        }
        this.groundLineCount = (stage.groundLineCount);
        this.createGroundLines();

        // 7.5 minus up to 15 lies in (-7.5, 7.5], and int truncation toward zero makes it -7..7
        // degrees.
        this.rotation = ((int)(7.5d + (-(Math.random() * 15.0d))));
        // Example: a length of 4000 on a 1080 px high screen with scale 1 gives 9000 px.
        this.cycleLength = ((int)(stage.length * this.screenHeight / 480.0f * this.scale));
    }

    /**
     * Recomputes each object's fade from its screen x, and counts block press timers down so the
     * pressed sprite shows for five frames after a landing.
     */
    private void updateAlphas() {
        Iterator i = this.blocks.iterator();
        Block c;
        while(i.hasNext()) {
            c = (Block)i.next();
            c.alpha = this.alphaAt(c.x + this.scrollX);
            if(c.pressTimer != 0) c.pressTimer = (c.pressTimer - 1);
        }
        i = this.spikes.iterator();
        TileState s;
        while(i.hasNext()) {
            s = (TileState)i.next();
            s.alpha = this.alphaAt(s.tileX + this.scrollX);
        }

        i = this.groundLines.iterator();
        GroundLine s2;
        while(i.hasNext()) {
            s2 = (GroundLine)i.next();
            s2.alpha = this.alphaAt(s2.x + this.scrollX);
        }

        i = this.checkpoints.iterator();
        Checkpoint c2;
        while(i.hasNext()) {
            c2 = (Checkpoint)i.next();
            c2.alpha = this.alphaAt(c2.x + this.scrollX);
        }
    }

    /**
     * Must run before restart and onDraw, which use cubeSize, the paints and the sprites. Example:
     * screenHeight 1080 with scale 1 gives a 108 px cube.
     */
    public final void loadSprites() {
        this.cubeSize = (this.screenHeight / 480.0f * 48.0f * this.scale);

        // Converts the stops in place, so a second call would scale already converted values
        // again.
        for(int i = 0; i < 4; i++) {
            this.alphaStops[i] = (this.alphaStops[i] / 100.0f * this.screenWidth);
        }

        // Forcing a settled count of 3 picks a first target, and copying it into currentHsv makes
        // the first frame start on that colour with no easing.
        this.updateColorScheme(3);

        for(int i = 0; i < 3; i++) this.currentHsv[i] = this.targetHsv[i];

        this.levelCount = LevelCatalog.levelCount;
        this.spritePaint = new Paint();
        this.linePaint = new Paint();
        this.linePaint.setStrokeWidth((int)(3.0f * this.screenHeight / 480.0f));
        this.linePaint.setARGB(255, 255, 255, 255);

        this.textPaint = new Paint();
        this.textPaint.setARGB(255, 255, 255, 255);
        this.textPaint.setTextSize((int)(35.0f * this.screenHeight / 480.0f));
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        this.guidePaint = new Paint();
        this.guidePaint.setARGB(128, 255, 255, 255);
        this.guidePaint.setTextSize((int)(48.0f * this.screenHeight / 480.0f));
        this.guidePaint.setTextAlign(Paint.Align.CENTER);
        this.guidePaint.setStrokeWidth(8.0f * this.screenHeight / 480.0f);

        Bitmap youSheet = BitmapFactory.decodeResource(this.getResources(), R.drawable.s_you);
        // The sheet is scaled to 21 cubes wide and cut into square frames one cube in size.
        youSheet = Bitmap.createScaledBitmap(youSheet, ((int)(21.0f * this.cubeSize)), ((int)this.cubeSize), true);
        for(int i = 0; i < 21; i++) {
            this.playerFrames[i] = Bitmap.createBitmap(youSheet, ((int)(i * this.cubeSize)), 0, ((int)this.cubeSize), ((int)this.cubeSize));
        }
        // The track line spans 566 of 854 reference widths and is drawn from x = 144, so it ends
        // at 710.
        this.lineBitmap = Bitmap.createScaledBitmap(this.lineBitmap, ((int)(566.0f * this.screenWidth / 854.0f)), this.lineBitmap.getHeight(), true);
        this.cubeSprites[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.s_cub_0);
        this.cubeSprites[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.s_cub_8);

        for(int i = 0; i < 2; i++) {
            this.cubeSprites[i] = Bitmap.createScaledBitmap(this.cubeSprites[i], ((int)this.cubeSize), ((int)this.cubeSize), true);
        }

        this.triangleSprites[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.s_tri_0);
        this.triangleSprites[0] = Bitmap.createScaledBitmap(this.triangleSprites[0], ((int)this.cubeSize), ((int)this.cubeSize), true);

        this.groundLineSprites[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.s_bl_line_0);
        this.groundLineSprites[0] = Bitmap.createScaledBitmap(this.groundLineSprites[0], ((int)this.cubeSize), ((int)(this.cubeSize / 2.0f)), true);

        this.flagSprites[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.s_flag_0);
        this.flagSprites[0] = Bitmap.createScaledBitmap(this.flagSprites[0], ((int)this.cubeSize), ((int)(this.cubeSize * 2.0f)), true);

        this.finishSprites[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.s_finish);
        this.finishSprites[0] = Bitmap.createScaledBitmap(this.finishSprites[0], ((int)(1.5d * this.cubeSize)), ((int)(2.5d * this.cubeSize)), true);
    }

    /**
     * blockCount, spikeCount and groundLineCount must already be set, and each array must hold at
     * least that many entries. Old objects are cleared, then each group is scaled into xs/ys and
     * turned into objects before the next group reuses the buffers.
     */
    public final void buildLevel(int[] blockXs, int[] blockYs, int[] spikeXs, int[] spikeYs, int[] groundLineXs, int[] groundLineYs) {
        this.blocks.clear();
        this.spikes.clear();
        this.groundLines.clear();

        // Aspect factor relative to a 1920 by 1080 screen: 1920 wide by 1080 high leaves scale
        // unchanged, while 2340 wide by 1080 high multiplies it by 1.21875.
        this.scale *= this.screenWidth * 1080.0f / this.screenHeight / 1920.0f;
        // With scale 1 both offsets are 0; otherwise they shift every scaled coordinate by the
        // same amount.
        this.offsetX = ((1.0f - this.scale) * this.startX * this.screenWidth / 854.0f);
        this.offsetY = ((1.0f - this.scale) * this.groundY) * this.screenHeight / 480.0f;

        for(int i = 0; i < this.blockCount; i++) {
            this.xs[i] = ((int)(blockXs[i] * this.screenHeight / 480.0f * this.scale)) + ((int)this.offsetX);
            this.ys[i] = ((int)(blockYs[i] * this.screenHeight / 480.0f * this.scale)) + ((int)this.offsetY);
        }

        this.createBlocks();

        for(int i = 0; i < this.spikeCount; i++) {
            this.xs[i] = ((int)(spikeXs[i] * this.screenHeight / 480.0f * this.scale)) + ((int)this.offsetX);
            this.ys[i] = ((int)(spikeYs[i] * this.screenHeight / 480.0f * this.scale)) + ((int)this.offsetY);
        }

        this.createSpikes();

        for(int i = 0; i < this.groundLineCount; i++) {
            this.xs[i] = ((int)(groundLineXs[i] * this.screenHeight / 480.0f * this.scale)) + ((int)this.offsetX);
            this.ys[i] = ((int)(groundLineYs[i] * this.screenHeight / 480.0f * this.scale)) + ((int)this.offsetY);
        }

        this.createGroundLines();
    }

    /**
     * Snapshots camera, pose and position; restart resumes from the newest snapshot, and practice
     * rewinds move the camera back to it.
     */
    public final void addCheckpoint() {
        Checkpoint checkpoint = new Checkpoint();
        checkpoint.scrollX = this.scrollX;
        checkpoint.scrollY = this.scrollY;
        checkpoint.angle = this.angle;
        checkpoint.airborne = this.airborne;
        checkpoint.x = this.playerX;
        checkpoint.y = this.playerY;

        this.checkpoints.add(checkpoint);
    }

    /**
     * bestRecord lags the static best by one attempt, so during a crash onDraw compares this run
     * with the record from before it.
     */
    public final void restart() {
        if (bestProgress > this.bestRecord) {
            this.bestRecord = bestProgress;
        }

        if (bestPracticeProgress > this.bestPracticeRecord) {
            this.bestPracticeRecord = bestPracticeProgress;
        }

        // Endless mode builds a fresh random level on every attempt and resets its distance
        // counter.
        if (this.endlessMode) {
            this.blocks.clear();
            this.spikes.clear();
            this.groundLines.clear();
            this.distance = 0;
            this.loadLevel();
        }
        this.completed = 0;
        this.attempt++;
        totalRuns++;
        particles.clear();
        rewinding = false;
        particlesSpawned = false;

        finishSoundPending = true;
        nearSoundPending = true;

        // 8 reference units per frame: with screenHeight 1080 and scale 1 the cap is 18 px and the
        // start speed 6 px, and the 3% growth in onDraw reaches the cap after 38 frames.
        this.maxVelocity = 8.0f;
        this.maxVelocity = ((this.maxVelocity * this.screenHeight / 480.0f) * this.scale);
        this.velocity = (this.maxVelocity / 3.0f);
        this.playerX = this.startX;
        // Rests the cube on the ground; the int cast drops the fraction.
        this.playerY = ((int)(this.groundY - this.cubeSize));
        this.scrollX = 0.0f;
        this.scrollY = 0.0f;
        // airborne 1 with angle -90 moves the cube down on the first frame, so the ground check in
        // onDraw seats it at once.
        this.angle = -90.0f;
        this.airborne = 1;

        // Every attempt after the first starts with the cube blinking; blinkStep 10 begins in the
        // hidden phase.
        if(this.attempt != 1) {
            this.blinkStep = blinkOn;
            this.blinkWait = blinkOff;
        } else {
            this.blinkStep = 0;
            this.blinkWait = 0;
        }

        this.textScale = (36.0f * this.screenHeight / 480.0f);
        countingDown = false;
        countdown = 0.0f;

        // Resuming from the newest checkpoint replaces the start values above while keeping its
        // matching scrollX and playerX pair.
        if(this.checkpoints.size() > 0) {
            Checkpoint cp = (Checkpoint) this.checkpoints.get(this.checkpoints.size() - 1);
            this.scrollX = cp.scrollX;
            this.scrollY = cp.scrollY;
            this.angle = cp.angle;
            this.airborne = cp.airborne;
            this.playerX = cp.x;
            this.playerY = cp.y;
        }

        // Practice mode needs a checkpoint, so without one it ends here and the level music below
        // plays.
        if (practiceMode && this.checkpoints.size() == 0) {
            practiceMode = false;
        }

        MusicPlayer2.reset();

        if (!this.endlessMode && !practiceMode) MusicPlayer2.play(this.getContext(), GameActivity.trackIds[(this.stageIndex + 1)]);
        this.updateAlphas();
        running = true;

    }

    /**
     * One call is one game frame, in this order: progress or endless distance, forward motion and
     * jump, practice rewind, fades, then either particle decay or gravity and collisions, colour
     * easing, and last the tilted world layer and level text.
     */
    @Override
    public final void onDraw(Canvas canvas) {

        if(running) {
            int result;

            if (!this.endlessMode) {
                // Progress in thousandths of a percent: playerX halfway from startX to finishX
                // gives 50000, shown as 50%.
                result = ((int)((this.playerX - this.startX) / (this.finishX - this.startX) * 100 * 1000));

                // Completion is reported a single time per attempt. restart clears the flag.
                if (this.completed == 0 && result >= 100000) {
                    MusicPlayer2.stop();
                    Achievements.onLevelComplete(this.getContext());
                    this.completed = 1;
                }

                // Past the finish the value is clamped to 100000 and won is set, which switches
                // the text to the win message.
                if (this.playerX > this.finishX) {
                    won = true;
                    result = 100000;
                }
                if (!practiceMode) {
                    this.progress = result;

                    if (this.progress >= bestProgress) {
                        bestProgress = this.progress;
                    }
                }

                if (practiceMode) {
                    this.practiceProgress = result;

                    if (this.practiceProgress >= bestPracticeProgress) {
                        bestPracticeProgress = this.practiceProgress;
                    }
                }
            } else {
                if (!countingDown && particles.size() == 0) {
                    // Distance grows by 4 per frame only while the cube is alive and no countdown
                    // runs.
                    this.distance += 4;
                    totalDistance += 4;
                    if (maxDistance < this.distance) {
                        maxDistance = this.distance;
                    }
                }

                // Wraps the endless run: player and camera return to the start and the next random
                // level replaces the objects, while scrollY is kept.
                if (this.playerX - this.startX >= this.cycleLength) {
                    this.playerX = this.startX;
                    this.scrollX = 0.0f;
                    this.blocks.clear();
                    this.spikes.clear();
                    this.groundLines.clear();
                    this.loadLevel();
                }
            }

            if (!rewinding) {
                if (countingDown) {
                    if (countdown > 0) {
                        countdown = (float)(countdown - 0.05d);
                    } else {
                        countingDown = false;
                    }
                } else {
                    // playerX and scrollX move by the same amount, so the cube keeps its screen x
                    // while the world scrolls left. After a crash velocity is 0, and 0 times 1.03
                    // stays 0, so the cube stays stopped until restart.
                    this.playerX = (this.playerX + this.velocity);
                    this.scrollX = (this.scrollX - this.velocity);
                    if (this.velocity < this.maxVelocity) {
                        this.velocity = (float)(this.velocity * 1.03d);
                    }
                    if (this.velocity > this.maxVelocity) {
                        this.velocity = this.maxVelocity;
                    }
                    // When the cube's bottom drops below 70% of the screen height, the camera
                    // rises by that frame's vertical travel; when its top goes above 15%, the
                    // camera moves down by maxVelocity.
                    if (this.playerY + this.cubeSize + this.scrollY > this.screenHeight * 0.7d) {
                        this.scrollY = ((float)(this.scrollY - Math.abs(1.6d * this.velocity * Math.sin((this.angle * Math.PI) / 180.0d))));
                    }

                    if (this.playerY + this.scrollY < this.screenHeight * 0.15d) {
                        this.scrollY = (this.scrollY + this.maxVelocity);
                    }
                    // A jump needs touching, an angle of exactly 0 and airborne == 0 (resting).
                    // Setting 90 makes sin(angle) = 1, so the next frame rises by 1.6 * velocity.
                    // Holding the finger down jumps again on every landing.
                    if (touching && this.angle == 0.0f && this.airborne == 0) {
                        this.angle = 90.0f;
                        totalJumps++;
                        this.airborne = 1;
                    }
                }
            }

            // In practice mode the camera rewinds to the last checkpoint after a crash.
            if (practiceMode) {
                if (particlesSpawned) {
                    if (rewinding) {
                        // Rewinding with no checkpoint left just starts a new attempt.
                        if (this.checkpoints.size() <= 0) {
                            this.restart();
                        }
                        else {
                            Checkpoint ch = (Checkpoint) this.checkpoints.get((this.checkpoints.size() - 1));
                            // remainingDist is the camera's remaining distance to the checkpoint,
                            // and ghostDist is the full distance from the crash point to the
                            // checkpoint.
                            float remainingDist = (float) Math.pow((float) (Math.pow((ch.scrollY - this.scrollY), 2.0d) + Math.pow((ch.scrollX - this.scrollX), 2.0d)), 0.5d);
                            float ghostDist = (float) Math.pow((float) (Math.pow((ch.scrollY - ghostY), 2.0d) + Math.pow((ch.scrollX - ghostX), 2.0d)), 0.5d);

                            // On the first rewind frame the distance travelled is still under half
                            // a screen height, so the music pauses here once; the slow-down sound
                            // plays only for rewinds longer than one screen height.
                            if (((ghostDist - remainingDist) < ((this.screenHeight / 2.0f) * this.scale)) && nearSoundPending) {
                                MusicPlayer2.pause();
                                if (ghostDist > (this.screenHeight * this.scale)) {
                                    GameActivity.soundPool.play(GameActivity.slomoDownSoundId, GameActivity.soundOn, GameActivity.soundOn, 0, 0, 1.0f);
                                }
                                nearSoundPending = false;
                            }

                            // Once the camera is within half a screen height of the checkpoint,
                            // the speed-up sound plays once and the slow-down sound is stopped.
                            if ((remainingDist < ((this.screenHeight / 2.0f) * this.scale)) && finishSoundPending) {
                                GameActivity.soundPool.play(GameActivity.slomoUpSoundId, GameActivity.soundOn, GameActivity.soundOn, 0, 0, 1.0f);
                                GameActivity.soundPool.stop(GameActivity.slomoDownSoundId);
                                finishSoundPending = false;
                            }

                            // Clamping keeps remainingDist / ghostDist at or below 1, so the easing
                            // terms below stay within 0..1.
                            if (ghostDist < remainingDist) ghostDist = remainingDist;

                            // The coefficient is 0 at both ends of the rewind and reaches 1 at 20%
                            // and 80% of the path. For example, at remainingDist = 0.1 * ghostDist
                            // it is 0.5.
                            float ghost_speed_coeff = remainingDist <= (0.2f * ghostDist)
                                    ? (1.0f - ((((0.2f * ghostDist) - remainingDist) / 0.2f) / ghostDist))
                                    : remainingDist >= (0.8f * ghostDist)
                                    ? (1.0f - (((remainingDist - (0.8f * ghostDist)) / 0.2f) / ghostDist))
                                    : 0.0f;

                            // Base speed is the rewind length measured in screen widths; a rewind
                            // two screen widths long gives 2.
                            float ghost_base_speed = (ghostDist / (this.screenWidth * this.scale));
                            // ((coeff + 1)^2 - 1) / 3 is 0 at coeff 0 and 1 at coeff 1, so the
                            // eased speed rises from 0 to the base speed and joins the middle
                            // section without a jump.
                            float ghost_eased_speed = (float) (ghost_base_speed * (Math.pow((ghost_speed_coeff + 1.0f), 2.0d) - 1.0d) / 3.0d);
                            float ghost_speed_blend = (remainingDist < (0.8f * ghostDist)) && (remainingDist > (ghostDist * 0.2f)) ? ghost_base_speed : ghost_eased_speed;

                            // The extra 0.5 keeps the camera moving at half maxVelocity at both
                            // ends; with a base of 2 the middle section runs at 2.5 times
                            // maxVelocity per frame.
                            float speed_scale = ((float)((ghost_speed_blend + 0.5d) * this.maxVelocity));

                            // The vertical step follows the fixed slope from the rewind start to
                            // the checkpoint, so the camera moves in a straight line.
                            float next_delta_y = Math.abs((ch.scrollY - ghostY) / (ch.scrollX - ghostX)) * speed_scale;

                            if (ch.scrollX > scrollX) {
                                scrollX = speed_scale + scrollX;
                                // scrollY only moves while the remaining vertical gap is at least
                                // one step, so it does not overshoot the checkpoint.
                                if (Math.abs((ch.scrollY - this.scrollY)) >= next_delta_y) {
                                    if (ch.scrollY > this.scrollY) {
                                        scrollY += next_delta_y;
                                    }
                                    if (ch.scrollY < this.scrollY) {
                                        scrollY -= next_delta_y;
                                    }
                                }
                            }
                            else {
                                // The camera has reached or passed the checkpoint's scrollX, so
                                // restart resumes from that checkpoint.
                                this.restart();
                            }
                        }
                    }
                }
            }

            // Fades depend on the camera, so they are refreshed after this frame's scrolling and
            // rewinding.
            this.updateAlphas();

            // A particle's speed decays by 10% per frame; startSpeed keeps its starting value. A
            // ratio under 0.01 counts as settled, which takes 44 frames (0.9^44 is about 0.0097).
            // Only when every particle has settled does a normal run restart, or a practice run
            // start rewinding.
            if (particles.size() != 0) {
                Iterator it = particles.iterator();
                result = 0;
                while (it.hasNext()) {
                    MotionState ms = (MotionState) it.next();
                    // Particles move only along their own x; the rotation by their angle at draw
                    // time spreads them into a ring.
                    ms.speed = ((float)(ms.speed * 0.9d));
                    ms.x = ((int)(ms.x + ms.speed));
                    if ((ms.speed / ms.startSpeed) < 0.01d) {
                        result++;
                    }
                }
                if (!practiceMode) {
                    if (result == particles.size()) {
                        this.restart();
                    }
                }
                if (practiceMode && !rewinding) {
                    if (result == particles.size()) {
                        // In practice mode the rewind starts at the end of the crash burst. ghostX
                        // and ghostY record the camera position the rewind starts from.
                        ghostX = scrollX;
                        ghostY = scrollY;
                        rewinding = true;
                    }
                }
            } else {
                if (!countingDown) {
                    // -90 is the steepest fall, so the angle is held there.
                    if (this.angle < -90.0f) {
                        this.angle = -90.0f;
                    }

                    if (this.angle >= -90.0f) {
                        this.playerY = ((float)(this.playerY - (1.6d * this.velocity * Math.sin((this.angle * Math.PI) / 180.0d))));
                        // The angle falls faster while it is beyond 60 degrees either way. Example
                        // at velocity 18 on a 1080 px high screen with scale 1: 8 degrees per
                        // frame beyond 60 and about 6.2 within it, so a jump from 90 turns
                        // downward after about 14 frames.
                        if (Math.abs(this.angle) > 60.0f) {
                            this.angle = (this.angle - (480.0f * this.velocity / (this.screenHeight * this.scale)));
                        } else {
                            this.angle = (this.angle - (373.0f * this.velocity / (this.screenHeight * this.scale)));
                        }
                    }

                    // Within one pixel of the ground the cube is seated exactly, made level and
                    // marked as landed.
                    if ((this.groundY - this.playerY - this.cubeSize) < 1.0f) {
                        this.playerY = ((int)(this.groundY - this.cubeSize));
                        this.angle = 0.0f;
                        this.airborne = 0;
                    }
                }
                // This check also runs during a countdown, so the cube stays on the ground then.
                if ((this.playerY + this.cubeSize) >= this.groundY) {
                    this.playerY = ((int)(this.groundY - this.cubeSize));
                    this.angle = 0.0f;
                    this.airborne = 0;
                }

                Iterator it = this.blocks.iterator();

                while (it.hasNext()) {
                    Block c = (Block) it.next();
                    // The test needs horizontal overlap and the block's top above the cube's
                    // bottom.
                    if (c.x <= this.playerX + this.cubeSize && c.x + this.cubeSize >= this.playerX && c.y < this.playerY + this.cubeSize) {
                        // Landing on top of the cube; hitting its side crashes.
                        if (c.y >= (this.playerY + (this.cubeSize - (1.6d * this.velocity)) - 1.0d)) {
                            // Seating the cube one pixel into the block keeps the overlap test
                            // true next frame, so it keeps landing there. Example: a 108 px cube
                            // at velocity 18 lands when the block's top is at most 29.8 px above
                            // the cube's bottom.
                            this.playerY = ((int)(c.y - (this.cubeSize - 1.0f)));
                            this.angle = 0.0f;
                            this.airborne = 0;
                            c.pressTimer = 5;
                        } else if ((c.y + (this.cubeSize - (1.6d * this.velocity) - 1.0d)) > this.playerY) {
                            this.velocity = 0.0f;
                            this.explode();
                        }
                    }
                }

                it = this.groundLines.iterator();

                while (it.hasNext()) {
                    GroundLine s = (GroundLine) it.next();
                    // The ground line hitbox is narrowed to 5/6 of a cube horizontally (108 px cube
                    // gives 90 px). Vertically it only requires the player's bottom to reach s.y,
                    // with no upper bound.
                    if (s.x <= (this.playerX + ((this.cubeSize * 5.0f) / 6.0f)) && (s.x + ((this.cubeSize * 5.0f) / 6.0f)) >= this.playerX && (this.playerY + this.cubeSize + 1.0f) >= s.y) {
                        this.explode();
                        this.velocity = 0.0f;
                    }
                }

                it = this.spikes.iterator();

                while (it.hasNext()) {
                    TileState t = (TileState) it.next();
                    // A spike hits when the top-left corners are closer than 0.8 of a cube, 86.4
                    // px for a 108 px cube; the first test rejects spikes more than a cube away
                    // horizontally.
                    if (Math.abs((this.playerX - t.tileX)) < this.cubeSize
                            && Math.pow((this.playerX - t.tileX), 2.0d) + Math.pow((this.playerY - t.tileY), 2.0d) < Math.pow(this.cubeSize * 0.8d, 2.0d)) {
                        this.velocity = 0.0f;
                        this.explode();
                    }
                }
            }

            // Number of HSV components that reached their target this frame.
            int settledCount = 0;
            // Hue takes the shorter way around the colour circle at 0.5 degrees per frame and
            // wraps into 0..360; for example current 350 and target 10 differ by 340, so hue rises
            // and wraps past 360 instead of falling 340 degrees.
            float hueDiff = Math.abs((this.currentHsv[0] - this.targetHsv[0]));

            if (hueDiff > this.hsvStep[0]) {
                if (Math.abs((this.currentHsv[0] - this.targetHsv[0])) <= 180.0f) {
                    if (!(this.currentHsv[0] < this.targetHsv[0])) {
                        this.currentHsv[0] = (this.currentHsv[0] - this.hsvStep[0]);
                    } else {
                        this.currentHsv[0] = (this.currentHsv[0] + this.hsvStep[0]);
                    }
                } else {
                    if (this.currentHsv[0] < this.targetHsv[0]) {
                        this.currentHsv[0] = (this.currentHsv[0] - this.hsvStep[0]);
                    } else {
                        this.currentHsv[0] = (this.currentHsv[0] + this.hsvStep[0]);
                    }
                }
                if (this.currentHsv[0] < 0.0f) {
                    this.currentHsv[0] = this.currentHsv[0] + 360.0f;
                }
                if (this.currentHsv[0] > 360.0f) {
                    this.currentHsv[0] = this.currentHsv[0] - 360.0f;
                }
            } else {
                this.currentHsv[0] = this.targetHsv[0];
                settledCount = 1;
            }

            for (int i = 1; i < 3; i++) {
                float hsv = Math.abs((this.currentHsv[i] - this.targetHsv[i]));
                // Saturation and value move 0.002 per frame, so a change from 0.4 to 0.7 takes 150
                // frames.
                if (hsv > this.hsvStep[i]) {
                    if (this.currentHsv[i] < this.targetHsv[i]) {
                        this.currentHsv[i] = (this.currentHsv[i] + this.hsvStep[i]);
                    } else {
                        this.currentHsv[i] = (this.currentHsv[i] - this.hsvStep[i]);
                    }
                } else {
                    this.currentHsv[i] = this.targetHsv[i];
                    settledCount++;
                }
            }

            // A count of 3 makes updateColorScheme pick a new target; otherwise it only refreshes
            // bgHsv and the sprite frame.
            this.updateColorScheme(settledCount);

            // Keeps the new target hue in 0..360 for ranges such as -10..10.
            if (this.targetHsv[0] < 0.0f) {
                this.targetHsv[0] = this.targetHsv[0] + 360.0f;
            }

            if (this.targetHsv[0] > 360.0f) {
                this.targetHsv[0] = this.targetHsv[0] - 360.0f;
            }

            // The dark derived colour sits at the top of the gradient and the current colour at
            // the bottom.
            this.gradientColors[1] = Color.HSVToColor(this.currentHsv);
            this.gradientColors[0] = Color.HSVToColor(this.bgHsv);

            // Both colours change each frame, so a new gradient is built for every draw.
            LinearGradient lg = new LinearGradient(0.0f, 0.0f, 0.0f, this.screenHeight, this.gradientColors, null, Shader.TileMode.REPEAT);
            this.backgroundPaint.setShader(lg);

            canvas.drawRect(0.0f, 0.0f, this.getWidth(), this.getHeight(), this.backgroundPaint);

            canvas.save();
            // World objects are drawn inside this rotation about the screen centre; it is undone
            // before the attempt, distance and win text.
            canvas.rotate(this.rotation, (int)(this.screenWidth / 2.0f), (int)(this.screenHeight / 2.0f));

            canvas.drawBitmap(this.lineBitmap, 144.0f * this.screenWidth / 854.0f, this.groundY + this.scrollY - this.lineBitmap.getHeight() / 2, null);

            Iterator it = this.blocks.iterator();

            while (it.hasNext()) {
                Block c = (Block) it.next();
                // Only objects whose left edge is on screen are drawn; a block with a running
                // press timer uses the second cube sprite.
                if (((c.x + this.scrollX) > 0.0f) && ((c.x + this.scrollX) < this.screenWidth)) {
                    this.spritePaint.setARGB(c.alpha, 255, 255, 255);

                    if (c.pressTimer == 0) {
                        canvas.drawBitmap(this.cubeSprites[0], c.x + this.scrollX, c.y + this.scrollY, this.spritePaint);
                    } else {
                        canvas.drawBitmap(this.cubeSprites[1], c.x + this.scrollX, c.y + this.scrollY, this.spritePaint);
                    }
                }
            }

            it = this.spikes.iterator();

            while (it.hasNext()) {
                TileState s = (TileState) it.next();
                if ((s.tileX + this.scrollX) > 0.0f && (s.tileX + this.scrollX) < this.screenWidth) {
                    this.spritePaint.setARGB(s.alpha, 255, 255, 255);
                    canvas.drawBitmap(this.triangleSprites[0], s.tileX + this.scrollX, s.tileY + this.scrollY, this.spritePaint);
                }
            }

            it = this.groundLines.iterator();

            while (it.hasNext()) {
                GroundLine s = (GroundLine) it.next();
                if (((s.x + this.scrollX) <= 0.0f) || ((s.x + this.scrollX) >= this.screenWidth)) continue;
                this.spritePaint.setARGB(s.alpha, 255, 255, 255);
                canvas.drawBitmap(this.groundLineSprites[0], s.x + this.scrollX, s.y + this.scrollY - 1.0f, this.spritePaint);
            }

            it = this.checkpoints.iterator();

            while (it.hasNext()) {
                Checkpoint cc = (Checkpoint) it.next();
                if (((cc.x + this.scrollX) <= 0.0f) || ((cc.x + this.scrollX) >= this.screenWidth)) continue;
                this.spritePaint.setARGB(cc.alpha, 255, 255, 255);
                // The flag is two cubes tall, so it is drawn one cube above the checkpoint's y.
                canvas.drawBitmap(this.flagSprites[cc.frame], cc.x + this.scrollX, (cc.y - this.cubeSize) + this.scrollY, this.spritePaint);
            }

            if (!((this.finishX + this.scrollX) <= 0.0f) && !((this.finishX + this.scrollX) >= this.screenWidth)) {
                // The finish fades in as the cube approaches, falling linearly with distance over
                // (0.9 screen width - startX). Example: width 1920, startX 300 and 714 px to go
                // gives 127.
                result = ((int)(255.0d - (255.0d * (Math.abs((this.finishX - this.playerX)) / (this.screenWidth - (this.screenWidth * 0.1d) - this.startX)))));
                if (result < 0) result = (0);
                this.spritePaint.setARGB(result, 255, 255, 255);
                canvas.drawBitmap(this.finishSprites[0], this.finishX + this.scrollX, this.groundY + this.scrollY, this.spritePaint);
            }

            if (particles.size() == 0) {
                // The cube is drawn only while blinkStep is 0 or negative, rotated by -angle about
                // its centre at startX, where playerX + scrollX keeps it.
                if (this.blinkStep <= 0) {
                    canvas.save();
                    canvas.rotate((int) -this.angle, (int) this.startX + (this.cubeSize / 2.0f), (int) this.playerY + (this.cubeSize / 2.0f) + this.scrollY);
                    canvas.drawBitmap(this.playerFrames[this.spriteFrame], (int) (this.playerX + this.scrollX), (int) (this.playerY + this.scrollY), null);
                    canvas.restore();
                }

                if (this.blinkStep != 0) {
                    if (this.blinkWait > 0) {
                        this.blinkWait--;
                    } else {
                        // Each phase lasts seven frames, then blinkStep flips sign and shrinks by
                        // one, so from 10 it runs 10, -9, 8 and so on to -1 and 0: hidden and
                        // shown in turn for about 70 frames, ending visible.
                        this.blinkStep = (-this.blinkStep);
                        this.blinkWait = this.blinkOff;
                        if (this.blinkStep < 0) {
                            this.blinkStep++;
                        } else {
                            this.blinkStep--;
                        }
                    }
                }
            } else {
                it = particles.iterator();

                while (it.hasNext()) {
                    MotionState ms = (MotionState) it.next();
                    canvas.save();
                    canvas.rotate((int) ms.angle, (int) this.startX + (this.cubeSize / 2.0f), (int) this.playerY + (this.cubeSize / 2.0f) + this.scrollY);
                    // Alpha rises from 76 to 255 as the speed ratio falls from 1 to 0.3, then
                    // drops back to 76 and fades to 0 as the particle settles.
                    if ((ms.speed / ms.startSpeed) >= 0.3d) {
                        this.linePaint.setAlpha((int) (255.0d - (((ms.speed / ms.startSpeed) - 0.3d) * 255.0d)));
                    }
                    if ((ms.speed / ms.startSpeed) < 0.3d) {
                        this.linePaint.setAlpha((int) ((ms.speed / ms.startSpeed) * 255.0f));
                    }
                    // Each particle is a horizontal line a third of a cube long, turned by its
                    // angle about the cube's centre.
                    canvas.drawLine(ms.x + this.scrollX, ms.y + this.scrollY, ms.x + (this.cubeSize / 3.0f) + this.scrollX, (this.scrollY + ms.y), this.linePaint);
                    canvas.restore();
                }

            }

            float maxTextScale = 48.0f * this.screenHeight / 480.0f;
            if (!this.endlessMode && !rewinding) {
                // The progress text appears only during a crash burst, outside endless mode and
                // rewinds; it grows 4% per frame from 36 to 48 reference units, which takes about
                // 8 frames.
                if (particles.size() != 0) {
                    this.textPaint.setTextSize((int) this.textScale);
                    if (!practiceMode) {
                        // bestRecord still holds the record from before this attempt, so a tie or
                        // better shows NEW BEST.
                        if (this.bestRecord <= this.progress) {
                            this.textPaint.setTextSize((int) (this.textScale * 1.5d));
                            canvas.drawText("NEW BEST", this.screenWidth / 2.0f, (float) (this.screenHeight * 0.37d), this.textPaint);
                            this.textPaint.setTextSize((int) this.textScale);
                        }
                        canvas.drawText("PROGRESS         ", this.screenWidth / 2.0f, this.screenHeight / 2.0f, this.textPaint);
                        this.textPaint.setTextSize((int) (this.textScale * 2.0f));
                        // Integer division turns thousandths of a percent into whole percent, so
                        // 57340 shows as 57%.
                        canvas.drawText("     " + Integer.toString((this.progress / 1000)) + "%", this.screenWidth / 2.0f, (float) (this.screenHeight * 0.55d), this.textPaint);
                        this.textPaint.setTextSize((int) this.textScale);
                    } else {
                        if (this.bestPracticeRecord <= this.practiceProgress) {
                            this.textPaint.setTextSize((int) (this.textScale * 1.5d));
                            canvas.drawText("NEW BEST", this.screenWidth / 2.0f, (float) (this.screenHeight * 0.37d), this.textPaint);
                            this.textPaint.setTextSize((int) this.textScale);
                        }
                        canvas.drawText("PROGRESS         ", this.screenWidth / 2.0f, this.screenHeight / 2.0f, this.textPaint);
                        this.textPaint.setTextSize((int) (this.textScale * 2.0f));
                        canvas.drawText("     " + Integer.toString((this.practiceProgress / 1000)) + "%", this.screenWidth / 2.0f, (float) (this.screenHeight * 0.55d), this.textPaint);
                        this.textPaint.setTextSize((int) this.textScale);
                    }
                    if (this.textScale < maxTextScale) {
                        this.textScale = (float) (this.textScale * 1.04d);
                    }
                    this.textPaint.setTextSize((int) (35.0f * this.screenHeight / 480.0f));
                }
            }

            double best = 0;
            if (!practiceMode) {
                best = this.bestRecord;
            } else {
                best = this.bestPracticeRecord;
            }

            // The best marker sits at the recorded fraction of the level, one cube right of
            // startX, in screen coordinates; best 50000 on a 2000 px level puts it 1000 px past
            // startX plus a cube.
            double bestOffset = this.finishX - this.startX;
            bestOffset = ((bestOffset * best) / 100.0d) / 1000.0d;
            float bestX = ((float) (bestOffset + scrollX + startX + cubeSize));
            // The line runs from half a screen above to half a screen below, so it still crosses
            // the whole screen when the layer is tilted.
            float bestY_top = ((float) (-this.screenHeight * 0.5d));
            float bestY_bottom = ((float) (this.screenHeight * 1.5d));
            // The BEST label starts 96 reference units left of the line and is drawn only while it
            // is near the screen.
            float bestTextX = ((float) ((((this.finishX - this.startX) * best) / 100.0d) / 1000.0d + this.scrollX + this.startX + this.cubeSize - (96.0f * this.screenHeight / 480.0f)));
            float bestTextY = ((float)(this.screenHeight * 0.3d));

            if (best != 0.0d) {
                canvas.drawLine(bestX, bestY_top, bestX, bestY_bottom, this.guidePaint);
                if (bestTextX > (-this.screenWidth * 0.5d) && bestTextX < (this.screenWidth * 1.5d)) {
                    canvas.drawText("BEST", bestTextX, bestTextY, this.guidePaint);
                }
            }

            if (countingDown) {
                // Text size tracks the countdown: at 2.5 the size is (3 + 4) * 24 reference units
                // and the text shows 2; between 0 and 1 it shows GO! at 5 * 24, and at 0 or below
                // the size is 0.
                float countdownScale = (float) (Math.ceil(countdown) + 4.0d);

                float fontSize = countdown <= 0.0f ? 0.0f : countdownScale;
                this.textPaint.setTextSize((int) (fontSize * 24.0f * this.screenHeight / 480.0f));

                if ((int) countdown > 0) {
                    canvas.drawText(Integer.toString((int) countdown), (this.screenWidth / 2.0f), (this.screenHeight / 2.0f), this.textPaint);
                }
                else {
                    canvas.drawText("GO!", this.screenWidth / 2.0f, this.screenHeight / 2.0f, this.textPaint);
                }

                this.textPaint.setTextSize((int) (35.0f * this.screenHeight / 480.0f));
            }

            canvas.restore();

            // Drawn after restore, so these lines stay level whatever the world tilt.
            if (!won) {
                if (!this.endlessMode) {
                    if (practiceMode) {
                        this.textPaint.setTextSize((int) (24.0f * this.screenHeight / 480.0f));
                        canvas.drawText("PRACTICE MODE", this.screenWidth / 2.0f, 40.0f * this.screenHeight / 480.0f, this.textPaint);
                        this.textPaint.setTextSize((int) (35.0f * this.screenHeight / 480.0f));
                    }
                    canvas.drawText("ATTEMPT " + Integer.toString(this.attempt), (this.screenWidth / 2.0f), 80.0f * this.screenHeight / 480.0f, this.textPaint);
                }
                else {
                    canvas.drawText(("DISTANCE:  " + Integer.toString(this.distance)), (this.screenWidth / 2.0f), 60.0f * this.screenHeight / 480.0f, this.textPaint);
                }
            }

            if (won) {
                // Sizes here use cubeSize / scale, which removes the scale factor; the last size
                // set stays on textPaint for later frames.
                float y = this.screenHeight / 2.0f - this.cubeSize / this.scale * 2.0f;
                canvas.drawText("YOU WIN!!!", this.screenWidth / 2.0f, y, this.textPaint);
                this.textPaint.setTextSize((float)(this.cubeSize / this.scale * 0.7));

                if (practiceMode) {
                    canvas.drawText("TRY WITHOUT CHECKPOINTS...", this.screenWidth / 2.0f, this.screenHeight / 2.0f, this.textPaint);
                }

                this.textPaint.setTextSize(this.cubeSize / this.scale * 2.0f);
            }
        }
    }

    /**
     * getAction returns the whole action value, so ACTION_DOWN and ACTION_UP match only the first
     * finger down and the last finger up.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Other actions leave touching unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) this.touching = true;

        if (event.getAction() == MotionEvent.ACTION_UP) this.touching = false;

        // Returning true consumes the gesture, so Android keeps delivering its later events,
        // including ACTION_UP.
        return true;
    }
}
