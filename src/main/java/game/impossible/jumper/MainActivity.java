/*
 * Runs the game's main menu screen, which shows the logo, main menu, level select, stats pages,
 * help pages and achievements as views inside one layout. Button handlers play a click sound, set
 * a pressed-state background, and post a numbered message to messageHandler 70 ms later; the rest
 * of each action is left to that handler. Progress, counters and settings live in small private
 * files that hold one integer each, read with readFileInt and written with writeFileInt. onResume
 * rebuilds the level badges and achievement flags from those files and may show an interstitial
 * ad. Play Games sign-in, the leaderboard and ads are used only when Google Play services reports
 * success (status 0).
 */
package game.impossible.jumper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.newbie.impossible.jumper.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Registers itself as the SoundPool load listener, although onLoadComplete does nothing. It also
 * implements OnGameReadyListener, whose submitInfiniteScore is defined near the end of the menu
 * handlers.
 */
public class MainActivity extends Activity implements SoundPool.OnLoadCompleteListener, OnGameReadyListener
{
	/**
	 * Sample id returned by soundPool.load. It is static, so it has to be reloaded whenever
	 * onCreate builds a new pool.
	 */
	static int buttonSoundId;
	/**
	 * Holds 1 or 0 and is passed straight to SoundPool.play as the left and right volume, so 0
	 * makes every click silent.
	 */
	static int soundOn = 1;
	static int musicOn = 1;
	static SoundPool soundPool;
	/**
	 * Status code from isGooglePlayServicesAvailable, set in onCreate. Zero means services are
	 * usable and playGamesHelper exists.
	 */
	public static int playServicesStatus;
	static boolean staticFlag = false;
	/**
	 * Set in onCreate from the number_levels string resource. It bounds the stats page index and
	 * the level loops in onResume.
	 */
	public static int numberOfLevels = 1;
	/**
	 * Level handed to GameActivity: 1 to 15 for the numbered levels, 0 for the infinity level.
	 */
	public int selectedLevel;
	/**
	 * Two interstitials share the ad unit id from resources, so one can be shown while the other
	 * is still loading. They are created only when Play services are available.
	 */
	public static InterstitialAd interstitialAd;
	public static InterstitialAd backupInterstitialAd;

	protected PlayGamesHelper playGamesHelper;			// Play Games
				
	public Typeface regularFont;
	public Typeface titleFont;
	public TextView titleView;
	public TextView noFlagsPercentView;
	public TextView practicePercentView;
	public TextView subtitleView;
	public TextView levelNameView;

	public AdvancedProgressBar noFlagProgressBar;
	public AdvancedProgressBar practiceProgressBar;

	public int unusedIntA;
	public int unusedIntB;
	public int totalJumps;				// сумма всех прыжков на всех уровнях
	public int totalInfinityDistance;	// сумма всех длин уровня-бесконечности
	public int totalAttempts;			// сумма всех попыток
	public int infinityDistance;
	
	/**
	 * Cleared by logo() once the logo has been dismissed.
	 */
	public boolean logoVisible = true;
	/**
	 * Set by the level buttons and cleared at the end of onResume. While it is true, the guarded
	 * handlers ignore taps.
	 */
	public boolean transitioning = false;
	/**
	 * Set only by the back key on the main menu. showAdOrFinish or onResume then closes the
	 * activity.
	 */
	public boolean exitRequested = false;
	/**
	 * Once true, it keeps the achievements button on its new-achievement background for the life
	 * of this instance.
	 */
	public boolean newAchievements = false;
	/**
	 * Cleared when an ad is shown and set again by startLevel. onResume tries to show an ad only
	 * while it is true.
	 */
	public boolean showInterstitialOnBack = true;
	/**
	 * Indexes 0 to 13 are the individual achievements. Index 14 is set only when all 14 of them
	 * are set.
	 */
	public boolean[] achievementUnlocked = new boolean[15]; // true - ачивка разблокирована
	/**
	 * Current stats page. Back and Next keep it between -1 and numberOfLevels.
	 */
	public int pageIndex = -1;
	/**
	 * Current help page, from 1 to 5. How_to_play moves it to 6 and immediately wraps it back to
	 * 1.
	 */
	public int helpPage = 1;
	/**
	 * Base size for the labels. The level name and both percent labels use twice this value.
	 */
	public int baseTextSize = 16;

	final int maxStreams = 5;

	int spareDelay = 10;

	/**
	 * Receives the delayed what codes (0 to 11) that the menu buttons post.
	 */
	public Handler messageHandler = new MenuMessageHandler(this);

	// Флаги для запуска помощника инициализации (PlayGamesHelper)
	protected int helperFlags = 1;

	// Требуется ли вывод логов в logcat
	protected boolean debugLog = false;
	
	
	// Чтение из файла
	final int readFileInt(String fileName)
	{
		// Returns 0 when the file is missing, empty or cannot be opened, because the default "0"
		// then stays in place. Counters and progress values that were never saved therefore read
		// as zero. Parsing runs outside the try, so content that is not a number throws to the
		// caller.
		String string = "0";
		// Any failure, including a missing file, falls through to the default "0".
		try
		{
			InputStream inputStream = openFileInput(fileName);
			if (inputStream != null)
			{
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String line = bufferedReader.readLine();
				if (line != null) string = line;
				inputStream.close();
			}
		} catch (Throwable t) {}
		return Integer.parseInt(string);
	}	
	
	// Запись в файл
	final void writeFileInt(String fileName, int value)
	{
		try 
		{
			// MODE_PRIVATE replaces the whole file with the new value. Any failure is dropped
			// without notice.
			OutputStreamWriter out = new OutputStreamWriter(openFileOutput(fileName, MODE_PRIVATE));
			out.write(String.valueOf(value));
			out.close();
		}
		catch (Throwable t) {}
	}	
	
	// Чтение из файла, по умолчанию 1
	private int readFileIntDefaultOne(String fileName)
	{
		// Unlike readFileInt, this starts from "1", so the sound and music settings are on when no
		// file has been saved.
		String string = "1";
		try
		{
			InputStream inputStream = openFileInput(fileName);
			if (inputStream != null)
			{
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String line = bufferedReader.readLine();
				if (line != null) string = line;
				inputStream.close();
			}
		} catch (Throwable t) {}
		return Integer.parseInt(string);
	}

	// ->>> Обновление иконок достижений

	private void updateAchievementIcons()
	{
		// Counts only indexes 0 to 13. Index 14 is left out, so this count matches the value that
		// Achievements stores in total_achi.
		int latestUnlocked = 0;
		for (int i = 0; i < 14; i++)
		{
			if (achievementUnlocked[i])
			{
				latestUnlocked++;
			}
		}
		// total_achi holds the count seen the last time the achievements screen was opened. For
		// example, 5 unlocked against a stored 3 marks the button as having new entries.
		if (readFileInt("total_achi") < latestUnlocked)
		{
			// есть новые ачивки
			newAchievements = true;
		}
		if (newAchievements)
		{
			findViewById(R.id.achievements).setBackgroundResource(R.drawable.b_achievements_new);
		}
		// Each unlocked flag swaps its icon to the achieved drawable. Locked icons keep their
		// layout background.
		if (achievementUnlocked[0])
		{
			findViewById(R.id.achi_0).setBackgroundResource(R.drawable.achi_beat_0);
		}
		if (achievementUnlocked[1])
		{
			findViewById(R.id.achi_1).setBackgroundResource(R.drawable.achi_beat_1);
		}
		if (achievementUnlocked[2])
		{
			findViewById(R.id.achi_2).setBackgroundResource(R.drawable.achi_beat_2);
		}
		if (achievementUnlocked[3])
		{
			findViewById(R.id.achi_3).setBackgroundResource(R.drawable.achi_beat_3);
		}
		if (achievementUnlocked[4])
		{
			findViewById(R.id.achi_4).setBackgroundResource(R.drawable.achi_beat_4);
		}
		if (achievementUnlocked[5])
		{
			findViewById(R.id.achi_5).setBackgroundResource(R.drawable.achi_beat_5);
		}
		if (achievementUnlocked[6])
		{
			findViewById(R.id.achi_6).setBackgroundResource(R.drawable.achi_beat_6);
		}
		if (achievementUnlocked[7])
		{
			findViewById(R.id.achi_7).setBackgroundResource(R.drawable.achi_beat_7);
		}
		if (achievementUnlocked[8])
		{
			findViewById(R.id.achi_8).setBackgroundResource(R.drawable.achi_beat_8);
		}
		if (achievementUnlocked[9])
		{
			findViewById(R.id.achi_9).setBackgroundResource(R.drawable.achi_beat_9);
		}
		if (achievementUnlocked[10])
		{
			findViewById(R.id.achi_10).setBackgroundResource(R.drawable.achi_beat_10);
		}
		if (achievementUnlocked[11])
		{
			findViewById(R.id.achi_11).setBackgroundResource(R.drawable.achi_beat_11);
		}
		if (achievementUnlocked[12])
		{
			findViewById(R.id.achi_12).setBackgroundResource(R.drawable.achi_beat_12);
		}
		if (achievementUnlocked[13])
		{
			findViewById(R.id.achi_13).setBackgroundResource(R.drawable.achi_beat_13);
		}
		if (achievementUnlocked[14])
		{
			findViewById(R.id.achi_14).setBackgroundResource(R.drawable.achi_beat_14);
		}		
	}
	
	// -<<-

	// Показ межстраничной рекламы; если показать нечего, догружаем её и при запросе выхода закрываем активити
	private void showAdOrFinish()
	{
		boolean adNotShown = false;
		// Zero is the success code of isGooglePlayServicesAvailable. Without services the ad
		// objects may never have been created, so they are not touched.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == 0)
		{
			// вызываем рекламу, если она уже загрузилась
			if (interstitialAd.isLoaded())
			{
				interstitialAd.show();
				showInterstitialOnBack = false;
			}
			else if (backupInterstitialAd.isLoaded())
			{
				backupInterstitialAd.show();
				showInterstitialOnBack = false;
			}
			else
			{
				// Грузим рекламу для показа, если её не было загружено
				if (!interstitialAd.isLoaded())
				{
					interstitialAd.loadAd(new AdRequest.Builder().build());
				}
				if (!backupInterstitialAd.isLoaded())
				{
					backupInterstitialAd.loadAd(new AdRequest.Builder().build());
				}
				adNotShown = true;
			}
		}
		else
		{
			adNotShown = true;
		}
			
		// A shown ad does not finish the activity here. When the ad closes, onResume sees
		// exitRequested and calls finish.
		if (adNotShown && exitRequested)
		{
			this.finish();
		}
	}

	/**
	 * Throws IllegalStateException when the helper has no client. Every caller in this class wraps
	 * the call in a catch that swallows it.
	 */
	private GoogleApiClient getApiClient()
	{
		if (playGamesHelper.apiClient == null)
		{
			throw new IllegalStateException("No GoogleApiClient. Did you call setup()?");
		}
		return playGamesHelper.apiClient;
	}		

	// ->>> Меню

	// Меню: достижения
	public void Achievements(View view)
	{
		// Ignored while a level is launching.
		if (!transitioning)
		{
			soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
			findViewById(R.id.change_level).setVisibility(View.GONE);
			findViewById(R.id.achievement_layout).setVisibility(View.VISIBLE);

			// Counts the same 14 flags as updateAchievementIcons.
			int localAchiVal = 0;
			for (int i = 0; i < 14; i++)
			{
				if (achievementUnlocked[i])
				{
					localAchiVal++;
				}
			}
			// записываем локально текущее значение ачивок
			int lastKnownVal = readFileInt("total_achi");
			// The stored count only ever grows. Reopening the screen with fewer unlocked flags
			// leaves the higher value in place.
			if (lastKnownVal < localAchiVal)
			{
				writeFileInt("total_achi", localAchiVal);
			}
		}
	}

	// Меню: назад
	public void Back(View view)
	{
		// Stats is called first, so this press also plays the click sound and posts what=8. The
		// range then ends at -1: from page 0 the index drops to -1, and at -1 only the disabled
		// background is shown.
		if (pageIndex >= 0)
		{
			pageIndex--;
			Stats(view);
			view = findViewById(R.id.back);
			view.setBackgroundResource(R.drawable.b_back_);
			Message message = new Message();
			message.what = 5;
			messageHandler.sendMessageDelayed(message, 70);
		}
		else
		{
			view = findViewById(R.id.back);
			view.setBackgroundResource(R.drawable.b_back_2);
		}
	}

	// Меню: помощь
	public void How_to_play(View view)
	{
		soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
		// On page 1 this method shows the pressed background and posts what=6, but does not
		// advance helpPage.
		if (helpPage == 1)
		{
			view = findViewById(R.id.how_to_play);
			view.setBackgroundResource(R.drawable.b_how_to_play_);
			Message message = new Message();
			message.what = 6;
			messageHandler.sendMessageDelayed(message, 70);
		}
		if (helpPage == 2)
		{
			view = findViewById(R.id.help_view);
			view.setBackgroundResource(R.drawable.help_2);
		}
		if (helpPage == 3)
		{
			view = findViewById(R.id.help_view);
			view.setBackgroundResource(R.drawable.help_3);
		}
		if (helpPage == 4)
		{
			view = findViewById(R.id.help_view);
			view.setBackgroundResource(R.drawable.help_4);
		}
		// Trace from page 4: help_4 is shown and helpPage becomes 5. The next press changes no
		// drawable, moves helpPage to 6, and the block below resets it to 1 and hides the help
		// view.
		if (helpPage != 1)
		{
			helpPage++;
		}
		if (helpPage == 6)
		{
			helpPage = 1;
			view = findViewById(R.id.help_view);
			view.setVisibility(View.GONE);
		}
	}

	// Меню: главное меню
	public void Menu(View view)
	{
		if (!transitioning)
		{
			// Both main-menu buttons get the pressed background, since this handler serves the
			// level-select screen and the stats screen.
			view = findViewById(R.id.menu_ch_lev);
			view.setBackgroundResource(R.drawable.b_menu_3_);
			view = findViewById(R.id.menu_3);
			view.setBackgroundResource(R.drawable.b_menu_3_);
			soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
			Message message = new Message();
			message.what = 2;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	// Меню: музыка
	public void MusicOnOff(View view)
	{
		// Turning music off stops the player first. Turning it on restarts the menu track. The new
		// value is saved either way, for readFileIntDefaultOne to load in onCreate.
		if (musicOn == 1)
		{
			view = findViewById(R.id.music_on_off);
			view.setBackgroundResource(R.drawable.b_music_off);
			musicOn = 0;
			MusicPlayer.stop();
			soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
		}
		else
		{
			view = findViewById(R.id.music_on_off);
			view.setBackgroundResource(R.drawable.b_music_on);
			musicOn = 1;
			MusicPlayer.play(getBaseContext(), R.raw.track_menu);
			soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
		}
		writeFileInt("isMusicOnOff.txt", musicOn);
	}

	// Меню: следующая страница
	public void Next(View view)
	{
		// Mirrors Back. From numberOfLevels the index does not move and the disabled background is
		// shown. Otherwise it steps up and the page is redrawn through Stats.
		if (pageIndex < MainActivity.numberOfLevels)
		{
			pageIndex++;
			Stats(view);
			view = findViewById(R.id.next);
			view.setBackgroundResource(R.drawable.b_next_);
			Message message = new Message();
			message.what = 4;
			messageHandler.sendMessageDelayed(message, 70);
		}
		else
		{
			view = findViewById(R.id.next);
			view.setBackgroundResource(R.drawable.b_next_2);
		}
	}

	// Меню: Оценить
	public void Rate(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.rate);
			view.setBackgroundResource(R.drawable.b_rate_);
			soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
			Message message = new Message();
			message.what = 9;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	// Меню: Таблица лид.
	public void Score(View view)
	{
		// Without Play services (playServicesStatus != 0) there is no helper and no leaderboard.
		if (!transitioning && playServicesStatus == 0)
		{
			// Если в данный момент был выполнен вход (подключение к Play Games)
			boolean isConnected = (playGamesHelper.apiClient != null && playGamesHelper.apiClient.c());


			// Если не подключен выполним вход
			if (!isConnected)
			{
				playGamesHelper.signIn();
			}
			// Проиграем звук кнопки
			soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);							
			try
			{
				// Демонстрация таблицы лидеров (параметр - индекс для передачи результата)
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leader)), 1);
			}
			catch (Exception e) {}
		}
	}
	
	// Меню: звук
	public void SoundOnOff(View view)
	{
		// soundOn is set to 0 before play, so the off click plays at zero volume. The on click
		// plays at full volume.
		if (soundOn == 1)
		{
			view = findViewById(R.id.sound_on_off);
			view.setBackgroundResource(R.drawable.b_sound_off);
			soundOn = 0;
			soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
		}
		else
		{
			view = findViewById(R.id.sound_on_off);
			view.setBackgroundResource(R.drawable.b_sound_on);
			soundOn = 1;
			soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
		}
		writeFileInt("isSoundOnOff.txt", soundOn);
	}

	// Меню: Играть
	public void Start(View view)
	{
		view = findViewById(R.id.start);
		view.setBackgroundResource(R.drawable.b_start_);
		soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
		Message message = new Message();
		message.what = 7;
		messageHandler.sendMessageDelayed(message, 70);
	}

	// Меню: статистика
	public void Stats(View view)
	{
		// Also called by Back and Next to redraw the stats page after pageIndex changes.
		view = findViewById(R.id.stats);
		view.setBackgroundResource(R.drawable.b_stats_);
		soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
		Message message = new Message();
		message.what = 8;
		messageHandler.sendMessageDelayed(message, 70);
	}

	// Отправка результата уровня-бесконечности, если он прошёл проверку
	@Override
	public final void submitInfiniteScore()
	{
		try
		{
			// Called through OnGameReadyListener. Any exception, including NumberFormatException
			// from the resource strings or the missing-client error, abandons the whole submission
			// silently.
			Games.Leaderboards.b(getApiClient(), getString(R.string.leader)).a(new LeaderboardLoadCallback(this));
			
			// The file named by the anti_cheat resource must equal the stored distance times k01
			// plus k02. For instance, if those resources were 3 and 7, a distance of 100 would
			// need a stored 307. Only then is the distance submitted.
			if (readFileInt(getString(R.string.anti_cheat)) == 
				
					readFileInt(
							"infinity_distance.txt")
								* Integer.valueOf(getString(R.string.k01))
								+ Integer.valueOf(getString(R.string.k02
									)))
			{
				Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leader), readFileInt("infinity_distance.txt"));
			}
			
		} catch (Exception e) {}

	}

	// запускаем уровень
	public final void startLevel()
	{
		soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
		// The level number goes in the "level" extra. Level 0 starts the infinity level.
		Intent intent = new Intent(MainActivity.this, GameActivity.class);
		intent.putExtra("level", selectedLevel);
		startActivity(intent);
		// An ad may be shown over the game as it starts. Setting showInterstitialOnBack back to
		// true afterwards makes onResume try again when the player returns to the menu.
		showAdOrFinish();
		showInterstitialOnBack = true;
	}

	// Уровень: прокрутка назад
	public void back_ch_lev(View view)
	{
		view = findViewById(R.id.scroll_1);
		// Scrolls the level strip by exactly one tile width, measured from level_1, so each press
		// moves by one level.
		view.scrollBy(-findViewById(R.id.level_1).getWidth(), 0);
		
		view = findViewById(R.id.back_ch_lev);
		view.setBackgroundResource(R.drawable.b_left_w);
		soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
		Message message = new Message();
		message.what = 1;
		messageHandler.sendMessageDelayed(message, 70);
	}

	// Уровень: закрыть
	// (окно достижений)
	public void closeAchi(View view)
	{
		view = findViewById(R.id.close_achi);
		view.setBackgroundResource(R.drawable.b_close_achi_);
		soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
		Message message = new Message();
		message.what = 11;
		messageHandler.sendMessageDelayed(message, 70);
	}

	public void levelStart_1(View view)
	{
		// Setting transitioning blocks further level taps, Menu, Rate, Score and Achievements
		// until onResume clears it.
		if (!transitioning)
		{
			view = findViewById(R.id.level_1);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 1;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_10(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_10);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 10;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_11(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_11);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 11;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_12(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_12);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 12;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_13(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_13);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 13;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_14(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_14);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 14;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_15(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_15);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 15;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_2(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_2);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 2;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_3(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_3);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 3;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_4(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_4);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 4;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_5(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_5);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 5;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_6(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_6);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 6;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_7(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_7);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 7;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_8(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_8);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 8;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void levelStart_9(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_9);
			view.setBackgroundResource(R.drawable.b_level_go);
			transitioning = true;
			selectedLevel = 9;
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	// запускаем уровень-бесконечность
	public void levelStart_infinity(View view)
	{
		if (!transitioning)
		{
			view = findViewById(R.id.level_infinity);
			view.setBackgroundResource(R.drawable.b_level_go);
			
			transitioning = true;
			selectedLevel = 0;
			
			Message message = new Message();
			message.what = 10;
			messageHandler.sendMessageDelayed(message, 70);
		}
	}

	public void logo(View view)
	{
		// Tapping the logo skips to the main menu directly. Message 0, posted from onCreate, is
		// also queued for the same screen.
		view = findViewById(R.id.logo);
		view.setVisibility(View.GONE);
		view = findViewById(R.id.main_menu);
		view.setVisibility(View.VISIBLE);
		logoVisible = false;
	}

	// Уровень: cледующая страница
	public void next_ch_lev(View view)
	{
		view = findViewById(R.id.next_ch_lev);
		view.setBackgroundResource(R.drawable.b_right_w);
		view = findViewById(R.id.scroll_1);
		// A positive offset scrolls right. The amount matches back_ch_lev, so the two buttons
		// cancel each other out.
		view.scrollBy(findViewById(R.id.level_1).getWidth(), 0);
		soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
		Message message = new Message();
		message.what = 3;
		messageHandler.sendMessageDelayed(message, 70);
	}
	
// -<<-	
	
// Создание Главной Активити

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
			
		// This explicit collection request runs before the menu's bitmaps and fonts are loaded.
		System.gc();
		
		numberOfLevels = Integer.valueOf(getString(R.string.number_levels));
		// requestWindowFeature must run before setContentView, so the window flags are set ahead
		// of inflating the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main);
		
		// buttonSoundId is only valid for this pool.
		if (soundPool != null) soundPool.release(); // the previous menu's pool
		// Five concurrent streams on the music stream. Loading the click sound is asynchronous,
		// and an early play before it finishes is ignored.
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(this);
		buttonSoundId = soundPool.load(this, R.raw.s_button, 1);
		soundOn = readFileIntDefaultOne("isSoundOnOff.txt");
		musicOn = readFileIntDefaultOne("isMusicOnOff.txt");
		
		if (soundOn == 0) 
		{
			findViewById(R.id.sound_on_off).setBackgroundResource(R.drawable.b_sound_off);
		}
		if (musicOn == 0)
		{
			findViewById(R.id.music_on_off).setBackgroundResource(R.drawable.b_music_off);
		}
		regularFont = 		Typeface.createFromAsset(getAssets(), "fonts/font_1.ttf");
		titleFont = 		Typeface.createFromAsset(getAssets(), "fonts/font_2.ttf");
		titleView = 		(TextView) findViewById(R.id.textView1);
		noFlagsPercentView =(TextView) findViewById(R.id.persent_no_flags);
		practicePercentView=(TextView) findViewById(R.id.persent_practice);
		subtitleView = 		(TextView) findViewById(R.id.textView2);
		levelNameView = 	(TextView) findViewById(R.id.name_level);
		noFlagProgressBar =	(AdvancedProgressBar) findViewById(R.id.bar_no_flag);
		practiceProgressBar=(AdvancedProgressBar) findViewById(R.id.bar_practice);
		titleView.setTypeface(titleFont);
		subtitleView.setTypeface(titleFont);
		levelNameView.setTypeface(titleFont);
		noFlagsPercentView.setTypeface(regularFont);
		practicePercentView.setTypeface(regularFont);
		
		// Both percent labels start on the null_numbers background until a stats page is drawn.
		noFlagsPercentView.setBackgroundResource(R.drawable.null_numbers);
		practicePercentView.setBackgroundResource(R.drawable.null_numbers);
		
		levelNameView.setTextSize(baseTextSize * 2);
		titleView.setTextSize(baseTextSize);
		subtitleView.setTextSize(baseTextSize);
		noFlagsPercentView.setTextSize(baseTextSize * 2);
		practicePercentView.setTextSize(baseTextSize * 2);
		
		
		// Shows the main menu and hides the other panels. The logo's own visibility comes from the
		// layout.
		findViewById(R.id.logo).setBackgroundColor(Color.WHITE);
		findViewById(R.id.RelativeLayout1).setBackgroundColor(Color.BLACK);
		findViewById(R.id.change_level).setBackgroundColor(Color.BLACK);
		findViewById(R.id.menu_stats).setVisibility(View.GONE);
		
		findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
		findViewById(R.id.change_level).setVisibility(View.GONE);
		findViewById(R.id.help_view).setVisibility(View.GONE);
		findViewById(R.id.achievement_layout).setVisibility(View.GONE);
		Message message = new Message();
		message.what = 0;
		// Message 0 reaches the handler after 1.5 seconds, while the logo is showing.
		messageHandler.sendMessageDelayed(message, 1500);
		playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		
		// playServicesStatus keeps this status code. onStart, onStop and onActivityResult only
		// use playGamesHelper when it is 0, because the helper is only created in this branch.
		if (playServicesStatus == 0)
		{
			// The helper is created once per instance and then set up with this activity as its
			// listener.
			if (playGamesHelper == null)
			{
				playGamesHelper = new PlayGamesHelper(this, helperFlags);
				playGamesHelper.debugLogEnabled = this.debugLog;
				if (playGamesHelper.debugLogEnabled) {playGamesHelper.log("Debug log enabled.");}
			}
			playGamesHelper.setup(this);
		} 
		else 
		{
			ServicesErrorListener servicesCallback = new ServicesErrorListener(this);
			// If the status is not 0, the user sees the Play services error dialog with request
			// code 10, and the helper stays null.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(playServicesStatus, this, 10, servicesCallback);
			dialog.show();
		}
		// Availability is checked again rather than reusing playServicesStatus. Both ads start
		// loading now so one may be ready by the first showAdOrFinish.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == 0)
		{
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.ads_interstitial));
			
			interstitialAd.loadAd(new AdRequest.Builder().build());
			backupInterstitialAd = new InterstitialAd(this);
			backupInterstitialAd.setAdUnitId(getString(R.string.ads_interstitial));
			
			backupInterstitialAd.loadAd(new AdRequest.Builder().build());
		}

	}

	@Override
	public void onBackPressed()
	{

		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		super.onActivityResult(requestCode, responseCode, intent);

		// check if google play services is installed on the device
		if (playServicesStatus == 0)
		{
			// Only results that arrive while the helper exists are forwarded, including request
			// code 1 from Score.
			playGamesHelper.onActivityResult(requestCode, responseCode);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	// нажатие кнопки назад
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The checks run in order against the current visibility. Menu and closeAchi only post
		// delayed messages, so a later check still sees the same screens. The help view alone is
		// hidden at once.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// если в актуальном окне главное меню
			if (findViewById(R.id.main_menu).isShown() && !findViewById(R.id.help_view).isShown()) 
			{				
				exitRequested = true;
				showAdOrFinish();
			}
			// On level select or stats, back behaves like the Menu button. That button is guarded
			// by transitioning, so during a level launch back does nothing there.
			if (!findViewById(R.id.main_menu).isShown() && !findViewById(R.id.achievement_layout).isShown())
			{
				Menu(levelNameView);
			}
			if (findViewById(R.id.achievement_layout).isShown())
			{
				closeAchi(levelNameView);
			}
			if (findViewById(R.id.help_view).isShown())
			{
				soundPool.play(buttonSoundId, soundOn, soundOn, 0, 0, 1.0f);
				helpPage = 1;
				findViewById(R.id.help_view).setVisibility(View.GONE);
			}
			// The back key is always consumed here, so the default handling never runs for it.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {}

	@Override
	public void onPause()
	{
		super.onPause();
		// Music stops whenever the menu leaves the foreground. onResume starts the menu track
		// again.
		MusicPlayer.stop();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MusicPlayer.play(getBaseContext(), R.raw.track_menu);
		
		// Every level button is reset first, so a badge earned since the last visit replaces the
		// old image.
		findViewById(R.id.level_infinity).setBackgroundResource(R.drawable.b_level_infinity);
		findViewById(R.id.level_1).setBackgroundResource(R.drawable.b_level_1);
		findViewById(R.id.level_2).setBackgroundResource(R.drawable.b_level_2);
		findViewById(R.id.level_3).setBackgroundResource(R.drawable.b_level_3);
		findViewById(R.id.level_4).setBackgroundResource(R.drawable.b_level_4);
		findViewById(R.id.level_5).setBackgroundResource(R.drawable.b_level_5);
		findViewById(R.id.level_6).setBackgroundResource(R.drawable.b_level_6);
		findViewById(R.id.level_7).setBackgroundResource(R.drawable.b_level_7);
		findViewById(R.id.level_8).setBackgroundResource(R.drawable.b_level_8);
		findViewById(R.id.level_9).setBackgroundResource(R.drawable.b_level_9);
		findViewById(R.id.level_10).setBackgroundResource(R.drawable.b_level_10);
		findViewById(R.id.level_11).setBackgroundResource(R.drawable.b_level_11);
		findViewById(R.id.level_12).setBackgroundResource(R.drawable.b_level_12);
		findViewById(R.id.level_13).setBackgroundResource(R.drawable.b_level_13);
		findViewById(R.id.level_14).setBackgroundResource(R.drawable.b_level_14);
		findViewById(R.id.level_15).setBackgroundResource(R.drawable.b_level_15);
		
		// отмечаем пройденные уровни
		if (readFileInt("p_p_l1.txt") >= 100000)
		{
			findViewById(R.id.level_1).setBackgroundResource(R.drawable.b_level_1_beat);
		}
		if (readFileInt("p_p_l2.txt") >= 100000)
		{
			findViewById(R.id.level_2).setBackgroundResource(R.drawable.b_level_2_beat);
		}
		if (readFileInt("p_p_l3.txt") >= 100000)
		{
			findViewById(R.id.level_3).setBackgroundResource(R.drawable.b_level_3_beat);
		}
		if (readFileInt("p_p_l4.txt") >= 100000)
		{
			findViewById(R.id.level_4).setBackgroundResource(R.drawable.b_level_4_beat);
		}
		if (readFileInt("p_p_l5.txt") >= 100000)
		{
			findViewById(R.id.level_5).setBackgroundResource(R.drawable.b_level_5_beat);
		}		
		if (readFileInt("p_p_l6.txt") >= 100000)
		{
			findViewById(R.id.level_6).setBackgroundResource(R.drawable.b_level_6_beat);
		}
		if (readFileInt("p_p_l7.txt") >= 100000)
		{
			findViewById(R.id.level_7).setBackgroundResource(R.drawable.b_level_7_beat);
		}
		if (readFileInt("p_p_l8.txt") >= 100000)
		{
			findViewById(R.id.level_8).setBackgroundResource(R.drawable.b_level_8_beat);
		}
		if (readFileInt("p_p_l9.txt") >= 100000)
		{
			findViewById(R.id.level_9).setBackgroundResource(R.drawable.b_level_9_beat);
		}
		if (readFileInt("p_p_l10.txt") >= 100000)
		{
			findViewById(R.id.level_10).setBackgroundResource(R.drawable.b_level_10_beat);
		}
		if (readFileInt("p_p_l11.txt") >= 100000)
		{
			findViewById(R.id.level_11).setBackgroundResource(R.drawable.b_level_11_beat);
		}
		if (readFileInt("p_p_l12.txt") >= 100000)
		{
			findViewById(R.id.level_12).setBackgroundResource(R.drawable.b_level_12_beat);
		}
		if (readFileInt("p_p_l13.txt") >= 100000)
		{
			findViewById(R.id.level_13).setBackgroundResource(R.drawable.b_level_13_beat);
		}
		if (readFileInt("p_p_l14.txt") >= 100000)
		{
			findViewById(R.id.level_14).setBackgroundResource(R.drawable.b_level_14_beat);
		}
		if (readFileInt("p_p_l15.txt") >= 100000)
		{
			findViewById(R.id.level_15).setBackgroundResource(R.drawable.b_level_15_beat);
		}
		// The p_l checks run after the p_p_l checks, so when both files reach 100000 the gold
		// badge wins.
		if (readFileInt("p_l1.txt") >= 100000)
		{
			findViewById(R.id.level_1).setBackgroundResource(R.drawable.b_level_1_beat_gold);
		}
		if (readFileInt("p_l2.txt") >= 100000)
		{
			findViewById(R.id.level_2).setBackgroundResource(R.drawable.b_level_2_beat_gold);
		}
		if (readFileInt("p_l3.txt") >= 100000)
		{
			findViewById(R.id.level_3).setBackgroundResource(R.drawable.b_level_3_beat_gold);
		}
		if (readFileInt("p_l4.txt") >= 100000)
		{
			findViewById(R.id.level_4).setBackgroundResource(R.drawable.b_level_4_beat_gold);
		}
		if (readFileInt("p_l5.txt") >= 100000)
		{
			findViewById(R.id.level_5).setBackgroundResource(R.drawable.b_level_5_beat_gold);
		}
		if (readFileInt("p_l6.txt") >= 100000)
		{
			findViewById(R.id.level_6).setBackgroundResource(R.drawable.b_level_6_beat_gold);
		}
		if (readFileInt("p_l7.txt") >= 100000)
		{
			findViewById(R.id.level_7).setBackgroundResource(R.drawable.b_level_7_beat_gold);
		}
		if (readFileInt("p_l8.txt") >= 100000)
		{
			findViewById(R.id.level_8).setBackgroundResource(R.drawable.b_level_8_beat_gold);
		}
		if (readFileInt("p_l9.txt") >= 100000)
		{
			findViewById(R.id.level_9).setBackgroundResource(R.drawable.b_level_9_beat_gold);
		}
		if (readFileInt("p_l10.txt") >= 100000)
		{
			findViewById(R.id.level_10).setBackgroundResource(R.drawable.b_level_10_beat_gold);
		}
		if (readFileInt("p_l11.txt") >= 100000)
		{
			findViewById(R.id.level_11).setBackgroundResource(R.drawable.b_level_11_beat_gold);
		}
		if (readFileInt("p_l12.txt") >= 100000)
		{
			findViewById(R.id.level_12).setBackgroundResource(R.drawable.b_level_12_beat_gold);
		}
		if (readFileInt("p_l13.txt") >= 100000)
		{
			findViewById(R.id.level_13).setBackgroundResource(R.drawable.b_level_13_beat_gold);
		}
		if (readFileInt("p_l14.txt") >= 100000)
		{
			findViewById(R.id.level_14).setBackgroundResource(R.drawable.b_level_14_beat_gold);
		}
		if (readFileInt("p_l15.txt") >= 100000)
		{
			findViewById(R.id.level_15).setBackgroundResource(R.drawable.b_level_15_beat_gold);
		}
		
		// These totals feed the achievement thresholds below. Missing files read as 0.
		totalInfinityDistance = readFileInt("total_infinity_distance.txt");
		totalJumps = readFileInt("total_jump.txt");
		totalAttempts = readFileInt("total_attempt.txt");
		
		infinityDistance = readFileInt("infinity_distance.txt");
		
		// ->>> Получаем актуальные ачивки
		
		// ачивка 1
		if (totalAttempts > 0)
		{
			achievementUnlocked[0] = true;
		}
		
		// ачивка 2
		int passedTotal = 0;
		// Covers levels 0 to numberOfLevels inclusive, so with 15 levels it reads 16 pairs of
		// files, including the level 0 files.
		for (int level = 0; level <= numberOfLevels; level++) 
		{
			boolean passedWithoutFlags = readFileInt("p_l" + level + ".txt") >= 100000;
			boolean passedWithFlags = readFileInt("p_p_l" + level + ".txt") >= 100000;
			if (passedWithoutFlags || passedWithFlags) 
			{
				passedTotal++;
			}
		}
		if (passedTotal > 0) // открываем первую ачивку прохождения
		{
			achievementUnlocked[1] = true;
		}		
		
		// ачивка 3
		if (passedTotal >= 5) 
		{
			achievementUnlocked[2] = true;
		}
		
		// ачивка 4
		if (passedTotal == numberOfLevels)
		{
			achievementUnlocked[3] = true;
		}		
		
		// ачивка 5
		passedTotal = 0;
		for (int level = 0; level <= numberOfLevels; level++) 
		{
			if (readFileInt("p_l" + level + ".txt") >= 100000) 
			{
				passedTotal++;
			}
		}
		if (passedTotal > 0)
		{
			achievementUnlocked[4] = true;
		}
		
		// ачивка 6
		if (passedTotal >= 5)
		{
			achievementUnlocked[5] = true;
		}
		
		// ачивка 7
		if (passedTotal == numberOfLevels) 
		{
			achievementUnlocked[6] = true;
		}		
		
		// ачивка 8
		if (infinityDistance >= 10000)
		{
			achievementUnlocked[7] = true;
		}
		
		// ачивка 9
		if (infinityDistance >= 50000) 
		{
			achievementUnlocked[8] = true;
		}
		
		// ачивка 10
		if (infinityDistance >= 100000) 
		{
			achievementUnlocked[9] = true;
		}		
		
		// ачивка 11
		if (totalJumps >= 5000)
		{
			achievementUnlocked[10] = true;
		}
		
		// ачивка 12
		if (totalJumps >= 20000) 
		{
			achievementUnlocked[11] = true;
		}
		
		// ачивка 13
		if (totalInfinityDistance >= 300000)
		{
			achievementUnlocked[12] = true;
		}
		
		// ачивка 14
		if (totalInfinityDistance >= 1000000) 
		{
			achievementUnlocked[13] = true;
		}		
		
		// ачивка 15
		// все другие 14 ачивок получены
		int otherUnlocked = 0;
		// Flags are only ever set to true in this instance, so index 14 stays set once all 14
		// others are reached.
		for (int k = 0; k < 14; k++)
		{
			if (this.achievementUnlocked[k])
			{
				otherUnlocked++;
			}
		}
		if (otherUnlocked == 14)
		{
			achievementUnlocked[14] = true;
		}
		
		// обновляем иконки достижений
		updateAchievementIcons();
		
		// Re-enables the guarded buttons after a level or any other activity returns.
		transitioning = false;
		// exitRequested here means the exit ad has just closed, so the exit finishes now.
		// Otherwise an ad is tried; exitRequested is false in that branch, so showAdOrFinish will
		// not finish the activity.
		if (exitRequested)
		{
			this.finish();
		}
		else if (showInterstitialOnBack)
		{
			showAdOrFinish();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The helper exists only when the status is 0, so both lifecycle calls are skipped
		// otherwise.
		if (playServicesStatus == 0)
		{
			playGamesHelper.onStart(this);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (playServicesStatus == 0)
		{
			playGamesHelper.onStop();
		}
	}
}
