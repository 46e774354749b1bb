/*
 * Gives a CustomRadioButton its correct-answer look: the green colour and background unless the
 * XML sets correctTextColor or correctBackground, and always the correct mark as the icon.
 */
package states;

import android.content.Context;
import android.content.res.TypedArray;

import com.milevex.exploreshop.R;

/** The right answer, once answers are shown: green outline, text and mark. */
public class CorrectState extends RadioState {

    public CorrectState(Context context) {
        this(context, null);
    }

    public CorrectState(Context context, TypedArray attrs) {
        super(context, attrs, R.styleable.CustomRadioButton_correctTextColor, R.color.color_2db84d,
                R.styleable.CustomRadioButton_correctBackground, R.drawable.radio_bg_correct);
    }

    @Override
    protected int icon() {
        return R.drawable.radio_icon_correct;
    }
}
