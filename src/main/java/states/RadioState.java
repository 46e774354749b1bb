/*
 * Base of the four option looks. The constructor resolves the colour and the background once, and
 * applyStyle puts them and the subclass icon onto a button. initAttributes and applyAttributes
 * copy XML settings only when those are present, and otherwise leave the button's own values
 * alone.
 */
package states;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.core.content.ContextCompat;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.view.custom.CustomRadioButton;

/**
 * One look of a CustomRadioButton (unchecked, checked, correct, wrong): its text colour, background
 * and icon. The colour and background may be given in XML (R.styleable.CustomRadioButton), each state
 * under its own attribute; the icon is the state's own.
 */
public abstract class RadioState {

    protected final Context context;
    private final int textColor;
    private final int background;

    /**
     * The constructor is package-private, so only the states package can subclass this class. With
     * null attrs, or with an attribute missing, the given default colour resource and background
     * are used; the TypedArray must still be open when this runs.
     */
    RadioState(Context context, TypedArray attrs, int colorAttr, int defaultColor, int backgroundAttr, int defaultBackground) {
        this.context = context;
        int color = ContextCompat.getColor(context, defaultColor);
        this.textColor = attrs == null ? color : attrs.getColor(colorAttr, color);
        this.background = attrs == null ? defaultBackground : attrs.getResourceId(backgroundAttr, defaultBackground);
    }

    /** The drawable shown left of the text in this state. */
    protected abstract int icon();

    public void applyStyle(CustomRadioButton button) {
        button.setTextColor(textColor);
        button.setBackgroundResource(background);
        // icon() is asked on every call, so a changed singleChoose shows at the next applyStyle.
        button.setIcon(ContextCompat.getDrawable(context, icon()));
    }

    /** Reads the choice mode the XML gives (singleChoose). */
    public void initAttributes(CustomRadioButton button, TypedArray attrs) {
        if (attrs.hasValue(R.styleable.CustomRadioButton_singleChoose)) {
            button.setSingleChoose(attrs.getBoolean(R.styleable.CustomRadioButton_singleChoose, false));
        }
    }

    /** Puts the XML's iconPadding between icon and text, over the style. */
    public void applyAttributes(CustomRadioButton button, TypedArray attrs) {
        if (attrs.hasValue(R.styleable.CustomRadioButton_iconPadding)) {
            button.setCompoundDrawablePadding(attrs.getDimensionPixelSize(R.styleable.CustomRadioButton_iconPadding, 0));
        }
    }
}
