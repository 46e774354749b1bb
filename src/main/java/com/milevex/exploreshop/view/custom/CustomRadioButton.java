/*
 * Shows one selectable answer option as a text view whose look comes from four state objects:
 * unchecked, checked, correct and wrong. The constructors build all four, reading the
 * CustomRadioButton styleable attributes when inflated from XML, and start in the unchecked state.
 * setChecked moves between checked and unchecked only while the view is enabled, and
 * setAfterSubmit picks the result state from the checked and correct flags. Each switch makes the
 * chosen state apply its style to this view.
 */
package com.milevex.exploreshop.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.milevex.exploreshop.R;

import states.RadioState;

import states.CheckedState;
import states.CorrectState;
import states.UncheckedState;
import states.WrongState;

public class CustomRadioButton extends AppCompatTextView {
    public UncheckedState uncheckedState;
    public CheckedState checkedState;
    public CorrectState correctState;
    public WrongState wrongState;
    /**
     * State whose style is currently applied; null while the TextView superclass constructor runs,
     * which is why setText checks it.
     */
    private RadioState currentState;
    private boolean checked = false;
    private boolean correct = false;
    private boolean isSingleChoose = false;

    public boolean isChecked() {
        return checked;
    }

    public boolean isCorrect() {
        return correct;
    }

    public boolean isSingleChoose() {
        return isSingleChoose;
    }

    public CustomRadioButton(Context context) {
        super(context);
        // Built in code, so the states get no attributes and only the unchecked style is applied.
        initState(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    private void initState(Context context) {
        uncheckedState = new UncheckedState(context);
        checkedState = new CheckedState(context);
        correctState = new CorrectState(context);
        wrongState = new WrongState(context);
        setState(uncheckedState);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // Recycled in the finally block, so the array is released even if a state constructor
        // throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioButton);
        try {
            uncheckedState = new UncheckedState(context, typedArray);
            checkedState = new CheckedState(context, typedArray);
            correctState = new CorrectState(context, typedArray);
            wrongState = new WrongState(context, typedArray);

            // Only this initial state gets initAttributes and applyAttributes; later switches
            // through setState only call applyStyle.
            applyState(uncheckedState, typedArray);
        } finally {
            typedArray.recycle();
        }
    }

    private void applyState(RadioState state, TypedArray typedArray) {
        currentState = state;
        currentState.applyStyle(this);
        currentState.initAttributes(this, typedArray);
        currentState.applyAttributes(this, typedArray);
    }

    // 切换当前状态并应用其样式
    private void setState(RadioState state) {
        currentState = state;
        currentState.applyStyle(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // The flag is always stored, but a disabled button keeps its current look, so a result
        // state shown after submit is not overwritten.
        if (isEnabled()) {
            if (this.checked) {
                setState(checkedState);
            } else {
                setState(uncheckedState);
            }
            invalidate();
        }
    }

    public void setCorrect(boolean correct){
        this.correct = correct;
    }

    /**
     * Correct takes priority over checked: correct and unchecked gives correctState, checked but
     * not correct gives wrongState, neither gives uncheckedState.
     */
    public void setAfterSubmit(){
        if (correct) {
            setState(correctState);
        } else if (checked) {
            setState(wrongState);
        }else {
            setState(uncheckedState);
        }
    }

    public void setSingleChoose(boolean isSingleChoose) {
        this.isSingleChoose = isSingleChoose;
        // Only the unchecked and checked states receive this flag; the correct and wrong states
        // are not told.
        uncheckedState.setSingleChoose(isSingleChoose);
        checkedState.setSingleChoose(isSingleChoose);
    }

    /**
     * The three flags change together; disabling also stops setChecked from changing the look.
     */
    public void setIsClick(boolean isClick){
        if (isClick) {
            this.setClickable(true);
            this.setEnabled(true);
            this.setFocusable(true);
        }else{
            this.setClickable(false);
            this.setEnabled(false);
            this.setFocusable(false);
        }
    }

    /** 设置textSize 单位px */
    public void setTextSize(int size) {
        // Unlike the inherited setTextSize(float), which uses sp, this int overload treats the
        // size as raw pixels.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The TextView constructor can call setText before currentState is assigned, hence the
        // null check; otherwise the state's style is applied again after every text change.
        super.setText(text, type);
        if (currentState != null) {
            currentState.applyStyle(CustomRadioButton.this);
        }
    }

    public void setIcon(Drawable drawable){
        // Puts the drawable on the left at its intrinsic size and sets the top, right and bottom
        // drawables to null.
        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
