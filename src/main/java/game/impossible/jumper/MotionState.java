/*
 * Mutable holder for a position, speed, start speed and angle.
 */
package game.impossible.jumper;

final class MotionState {
    int x;
    int y;
    float speed;
    float startSpeed;
    float angle;
}
