/*
 * Callback that PlayGamesHelper.signIn calls after a successful connect, used to send the infinity
 * score.
 */
package game.impossible.jumper;

/**
 * Told by PlayGamesHelper once the player is signed in to Play Games.
 */
interface OnGameReadyListener {
    void submitInfiniteScore();
}
