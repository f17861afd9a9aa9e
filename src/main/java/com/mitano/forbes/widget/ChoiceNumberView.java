/*
 * A quantity picker that keeps number between minNumber and maxNumber. Every change ends up as
 * text in the EditText, whether it comes from the buttons or from setNumber. The text watcher then
 * clamps the value, stores it and tells the listeners. The sold-out listener hears onSoldOut when
 * the value reaches the maximum and onNotSoldOut otherwise.
 */
package com.mitano.forbes.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.library.utils.StringUtil;

public class ChoiceNumberView extends LinearLayout {
    @BindView(R.id.number)
    EditText mNumber;
    @BindView(R.id.root)
    LinearLayout mRoot;
    @BindView(R.id.reduce_btn)
    ImageView reduce_btn;
    @BindView(R.id.add_btn)
    ImageView add_btn;
    /**
     * Defaults allow the range 1 to 10, starting at 1.
     */
    private int number = 1;
    private int maxNumber = 10;
    private int minNumber = 1;

    private OnSoldOutListener soldOutListener;
    private OnNumberChangeListener onNumberChangeListener;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int num = StringUtil.toInt(mNumber.getText().toString().trim());
            // An out-of-range value is clamped through setNumber, which rewrites the text and runs
            // this watcher again with the in-range value. Example: with a max of 10, 15 becomes
            // 10, and that second pass reports sold out.
            if (num > maxNumber) {
                setNumber(maxNumber);
            } else if (num < minNumber) {
                setNumber(minNumber);
            } else {
                number = num;
                // The first branch covers min equal to max, for example both 0, which counts as
                // sold out. Together the branches fire onSoldOut exactly when number is at or
                // above maxNumber.
                if (number <= minNumber && number >= maxNumber) {
                    if (soldOutListener != null)
                        soldOutListener.onSoldOut();
                } else if (number <= minNumber) {
                    if (soldOutListener != null)
                        soldOutListener.onNotSoldOut();
                } else if (number >= maxNumber) {
                    if (soldOutListener != null)
                        soldOutListener.onSoldOut();
                } else {
                    if (soldOutListener != null)
                        soldOutListener.onNotSoldOut();
                }
            }
            // Runs on every text change, clamped or not, so the change listener always receives
            // the stored value.
            if (onNumberChangeListener != null)
                onNumberChangeListener.onNumberChange(number);
        }
    };

    public ChoiceNumberView(Context context) {
        this(context, null);
    }

    public ChoiceNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_choice_number, this);
        ButterKnife.bind(this);
        mNumber.addTextChangedListener(textWatcher);
        mNumber.setSelection(mNumber.getText().toString().trim().length());
        // The field takes no focus, so the value can only change through the buttons or the
        // setters.
        mNumber.setFocusable(false);
        mNumber.setFocusableInTouchMode(false);
    }

    public void setMaxNumber(int maxNum) {
        // A maximum of 0 or less sets both limits to 0, so the only allowed value is 0.
        if (maxNum > 0) {
            maxNumber = maxNum;
        } else {
            maxNumber = 0;
            setMinNumber(0);
        }
        // Either path rewrites the text, so the watcher runs and refreshes the sold-out state.
        // Example: with number 5, setMaxNumber(3) shows 3 and reports sold out.
        if (number > maxNumber) {
            setNumber(maxNumber);
        } else {
            setNumber(number);
        }
    }

    public void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        // The value is stored before setText, and the watcher then checks it against the limits
        // again.
        mNumber.setText(String.valueOf(number));
        mNumber.setSelection(mNumber.getText().toString().trim().length());
    }

    @OnClick({R.id.reduce_btn, R.id.add_btn})
    public void onNumberClick(View view) {
        switch (view.getId()) {
            case R.id.reduce_btn:
                number--;
                // Going below the minimum stays at the minimum and fires onDelete. Example: with
                // min 1, tapping minus at 1 keeps 1 and calls onDelete.
                if (number < minNumber) {
                    number = minNumber;
                    if (onNumberChangeListener != null)
                        onNumberChangeListener.onDelete();
                }
                break;
            case R.id.add_btn:
                number++;
                // Adding stops at maxNumber. The setText below then lets the watcher report the
                // new value.
                if (number >= maxNumber) {
                    number = maxNumber;
                }
                break;
            default:
                break;
        }
        mNumber.setText(String.valueOf(number));
        mNumber.setSelection(mNumber.getText().toString().trim().length());
    }

    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    public void setOnSoldOutListener(OnSoldOutListener soldOutListener) {
        this.soldOutListener = soldOutListener;
    }

    public interface OnNumberChangeListener {
        void onNumberChange(int number);

        void onDelete();
    }

    public interface OnSoldOutListener {
        void onSoldOut();

        void onNotSoldOut();
    }

}
