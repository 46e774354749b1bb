/*
 * Gives a CustomRadioButton its unchecked look. The text colour and background can be overridden
 * in XML, and the icon follows singleChoose.
 */
package states;

import android.content.Context;
import android.content.res.TypedArray;

import com.milevex.exploreshop.R;

/** An option not chosen: grey outline, an empty circle (single choice) or square (multiple). */
public class UncheckedState extends RadioState {

    /**
     * Stays false until set, so a new state shows the empty square checkbox icon.
     */
    private boolean singleChoose;

    public UncheckedState(Context context) {
        this(context, null);
    }

    public UncheckedState(Context context, TypedArray attrs) {
        super(context, attrs, R.styleable.CustomRadioButton_uncheckedTextColor, R.color.color_333333,
                R.styleable.CustomRadioButton_uncheckedBackground, R.drawable.radio_bg_unchecked);
    }

    /**
     * Only icon() reads this, so a change shows at the next applyStyle.
     */
    public void setSingleChoose(boolean singleChoose) {
        this.singleChoose = singleChoose;
    }

    @Override
    protected int icon() {
        return singleChoose ? R.drawable.radio_icon_unchecked : R.drawable.checkbox_icon_unchecked;
    }
}
