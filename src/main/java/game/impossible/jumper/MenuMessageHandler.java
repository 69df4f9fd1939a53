/*
 * Carries out the delayed second half of every menu press. Each message code first restores the
 * pressed button's normal image. It then swaps the visible menu layouts, opens the store page or
 * starts a level. It reads and writes MainActivity's fields directly (logoVisible, helpPage,
 * pageIndex, newAchievements) and fills the stats page from the activity's counters and saved
 * files. Codes not listed do nothing beyond the base Handler step.
 */
package game.impossible.jumper;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.newbie.impossible.jumper.R;

/**
 * Acts on the codes the menu posts 70 ms after a press: the pressed image goes back first, then
 * the screen changes.
 */
final class MenuMessageHandler extends Handler {
    final MainActivity activity;
    MenuMessageHandler(MainActivity activity) { this.activity = activity; }
    @Override public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // the logo's time is over, unless a tap has already left it
                if (activity.logoVisible) activity.logo(null);
                break;
            case 1:
                image(R.id.back_ch_lev, R.drawable.b_left);
                break;
            case 2: // back to the main menu
                image(R.id.menu_ch_lev, R.drawable.b_menu_3);
                image(R.id.menu_3, R.drawable.b_menu_3);
                // Both submenus are hidden because code 2 serves the menu buttons of both the
                // level chooser and the stats screen.
                show(R.id.change_level, false);
                show(R.id.menu_stats, false);
                show(R.id.main_menu, true);
                break;
            case 3:
                image(R.id.next_ch_lev, R.drawable.b_right);
                break;
            case 4: // a stats page was turned, so both ways are open again
            case 5:
                image(R.id.next, R.drawable.b_next);
                image(R.id.back, R.drawable.b_back);
                break;
            case 6: // help page 1; How_to_play shows the next ones
                image(R.id.how_to_play, R.drawable.b_how_to_play);
                image(R.id.help_view, R.drawable.help_1);
                show(R.id.help_view, true);
                // Page 1 is already showing here, so the next How_to_play press starts from page
                // 2.
                activity.helpPage = 2;
                break;
            case 7:
                image(R.id.start, R.drawable.b_start);
                show(R.id.main_menu, false);
                show(R.id.change_level, true);
                break;
            case 8:
                image(R.id.stats, R.drawable.b_stats);
                show(R.id.main_menu, false);
                show(R.id.menu_stats, true);
                // pageIndex is kept on the activity, so the stats screen reopens on the page that
                // was last shown.
                showStatsPage(activity.pageIndex);
                break;
            case 9:
                image(R.id.rate, R.drawable.b_rate);
                // The market URI names this app's own package, so the store page opened is this
                // game's.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
                break;
            case 10:
                // Code 10 restores no image; it only hands over to startLevel.
                activity.startLevel();
                break;
            case 11: // the achievements have been seen
                image(R.id.close_achi, R.drawable.b_close_achi);
                show(R.id.achievement_layout, false);
                show(R.id.change_level, true);
                // newAchievements is cleared at the same time as the achievements button gets its
                // plain image back.
                activity.newAchievements = false;
                image(R.id.achievements, R.drawable.b_achievements);
                break;
        }
        // The base Handler.handleMessage does nothing, so this call adds nothing to the cases
        // above.
        super.handleMessage(msg);
    }

    /**
     * Page -1 holds the totals, page 0 infinity, page n level n with its best runs without flags
     * and in practice, saved in thousandths of a percent.
     */
    private void showStatsPage(int page) {
        // Only level pages have percentages, so only they show the bars.
        boolean level = page > 0;
        if (page == -1) {
            activity.levelNameView.setText("TOTAL");
            activity.titleView.setText("JUMPS");
            activity.subtitleView.setText("ATTEMPTS");
            activity.noFlagsPercentView.setText(String.valueOf(activity.totalJumps));
            activity.practicePercentView.setText(String.valueOf(activity.totalAttempts));
        } else if (page == 0) {
            activity.levelNameView.setText("INFINITY");
            activity.titleView.setText("BEST DISTANCE");
            activity.subtitleView.setText("TOTAL DISTANCE");
            activity.noFlagsPercentView.setText(String.valueOf(activity.infinityDistance));
            activity.practicePercentView.setText(String.valueOf(activity.totalInfinityDistance));
        } else {
            // The saved values are thousandths of a percent, so integer division by 1000 gives
            // whole percent: 100000 shows 100% and 45678 shows 45%.
            int noFlags = activity.readFileInt("p_l" + page + ".txt") / 1000;
            int practice = activity.readFileInt("p_p_l" + page + ".txt") / 1000;
            activity.levelNameView.setText("LEVEL " + page);
            activity.titleView.setText("NO FLAGS");
            activity.subtitleView.setText("PRACTICE");
            activity.noFlagsPercentView.setText(noFlags + "%");
            activity.practicePercentView.setText(practice + "%");
            // Only level pages set progress. On the totals and infinity pages the bars keep the
            // last level's values but are hidden below.
            activity.noFlagProgressBar.setProgress(noFlags);
            activity.practiceProgressBar.setProgress(practice);
        }
        // INVISIBLE rather than GONE keeps the bars' space, so the page layout does not shift
        // between pages.
        activity.noFlagProgressBar.setVisibility(level ? View.VISIBLE : View.INVISIBLE);
        activity.practiceProgressBar.setVisibility(level ? View.VISIBLE : View.INVISIBLE);
    }

    private void image(int viewId, int drawableId) {
        // Only the background is swapped, because that is where the menu buttons draw their
        // pressed and normal images.
        activity.findViewById(viewId).setBackgroundResource(drawableId);
    }

    private void show(int viewId, boolean visible) {
        // GONE takes the hidden layout out of the layout pass entirely, so only the shown menu
        // takes space.
        activity.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
