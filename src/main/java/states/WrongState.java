/*
 * Gives a CustomRadioButton its wrong-answer look: the red colour and background unless the XML
 * sets wrongTextColor or wrongBackground, and always the wrong mark as the icon.
 */
package states;

import android.content.Context;
import android.content.res.TypedArray;

import com.milevex.exploreshop.R;

/** A chosen option that is not right, once answers are shown: red outline, text and mark. */
public class WrongState extends RadioState {

    public WrongState(Context context) {
        this(context, null);
    }

    public WrongState(Context context, TypedArray attrs) {
        super(context, attrs, R.styleable.CustomRadioButton_wrongTextColor, R.color.color_e54235,
                R.styleable.CustomRadioButton_wrongBackground, R.drawable.radio_bg_wrong);
    }

    @Override
    protected int icon() {
        return R.drawable.radio_icon_wrong;
    }
}
