package game.impossible.jumper;

/**
 * Plain data record with no logic; callers set every field.
 */
final class MotionState {
    int index;
    int count;
    float originX;
    float originY;
    float angle;
}
