/*
 * A text view whose background shows progress by clipping one of its layers to a value out of max.
 */
package game.impossible.jumper;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdvancedProgressBar extends TextView {

    public AdvancedProgressBar(Context context) { super(context); }
    public AdvancedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs); }
    public AdvancedProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); }

    //Maximum progress value
    private int max = 100;

    //Sets the progress in the AdvancedProgressBar
    public final synchronized void setProgress(int progress) {
        // The background must be a LayerDrawable whose second layer is a ClipDrawable, or the
        // casts throw ClassCastException.
        ClipDrawable d = (ClipDrawable) ((LayerDrawable)this.getBackground())
                .getDrawable(1);
        // Clip levels run from 0 to 10000, and multiplying before dividing keeps integer
        // precision, so progress 37 with max 100 gives 370000 / 100 = 3700.
        d.setLevel(progress * 10000/max);
        drawableStateChanged();
    }
}
