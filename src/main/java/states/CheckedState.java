/*
 * Gives a CustomRadioButton its checked look. The text colour and background can be overridden in
 * XML, and the icon depends on singleChoose.
 */
package states;

import android.content.Context;
import android.content.res.TypedArray;

import com.milevex.exploreshop.R;

/** An option chosen: blue outline and text, a filled circle (single choice) or square (multiple). */
public class CheckedState extends RadioState {

    /**
     * Stays false until setSingleChoose is called, so a new state shows the square checkbox icon.
     */
    private boolean singleChoose;

    public CheckedState(Context context) {
        this(context, null);
    }

    public CheckedState(Context context, TypedArray attrs) {
        super(context, attrs, R.styleable.CustomRadioButton_checkedTextColor, R.color.color_108EE9,
                R.styleable.CustomRadioButton_checkedBackground, R.drawable.radio_bg_checked);
    }

    /**
     * The change shows at the next applyStyle, which asks icon() again.
     */
    public void setSingleChoose(boolean singleChoose) {
        this.singleChoose = singleChoose;
    }

    @Override
    protected int icon() {
        return singleChoose ? R.drawable.radio_icon_checked : R.drawable.checkbox_icon_checked;
    }
}
