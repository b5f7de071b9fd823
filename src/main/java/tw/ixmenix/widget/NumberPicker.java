package tw.ixmenix.widget;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import tw.ixmenix.happybirthday.R;

/**
 * A number picker: a text field between an increment and a decrement button. The buttons step
 * the value, wrapping past either end of the range, and repeat while held down.
 */
public class NumberPicker extends LinearLayout
implements View.OnLongClickListener, View.OnFocusChangeListener {

    /**
     * The characters that may be typed in the text field
     */
    static final char[] DIGIT_CHARACTERS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
    };

    /**
     * Shows values with two digits, as "07"
     */
    public static final NumberFormatter NUMBER_FORMATTER = new TwoDigitFormatter();

    /**
     * Runs the long-press repeat
     */
    final Handler handler = new Handler();

    /**
     * Milliseconds between two repeated steps
     */
    long speed = 300;

    /**
     * Set while the increment or decrement button is held down
     */
    boolean incrementing;
    boolean decrementing;

    /**
     * The current value and the range
     */
    int current;
    int minValue;
    int maxValue;

    /**
     * Text shown in place of the numbers; none here
     */
    String[] displayedValues;

    /**
     * Keeps out what is no number of the range
     */
    NumberPickerKeyListener numberInputFilter;

    private final RepeatRunnable repeater = new RepeatRunnable(this);
    private NumberPickerButton incrementButton;
    private NumberPickerButton decrementButton;
    private EditText text;
    private NumberFormatter formatter;
    private OnValueChangedListener listener;

    public NumberPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
    }

    /**
     * Wires the buttons and the text field.
     */
    public void configure() {
        numberInputFilter = new NumberPickerKeyListener(this);
        incrementButton = (NumberPickerButton) findViewById(R.id.increment);
        incrementButton.setPicker(this);
        incrementButton.setOnLongClickListener(this);
        decrementButton = (NumberPickerButton) findViewById(R.id.decrement);
        decrementButton.setPicker(this);
        decrementButton.setOnLongClickListener(this);
        text = (EditText) findViewById(R.id.numberpicker_input);
        text.setFilters(new InputFilter[] { new NumberPickerInputFilter(this) });
        text.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        text.setOnFocusChangeListener(this);
    }

    public void setRange(final int min, final int max) {
        minValue = min;
        maxValue = max;
        current = min;
        updateView();
    }

    public void setFormatter(final NumberFormatter formatter) {
        this.formatter = formatter;
    }

    public void setOnChangeListener(final OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the value without telling the listener.
     */
    public void setValue(final int value) {
        current = value;
        updateView();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        text.setEnabled(enabled);
    }

    public void increment() {
        stopRepeat();
        changeCurrent(current + 1);
    }

    public void decrement() {
        stopRepeat();
        changeCurrent(current - 1);
    }

    /**
     * Shows the value, wrapped into the range, and tells the listener.
     */
    void changeCurrent(int value) {
        if (value > maxValue) {
            value = minValue;
        } else if (value < minValue) {
            value = maxValue;
        }
        current = value;
        updateView();
        if (listener != null) {
            listener.onValueChanged(current);
        }
    }

    int parseValue(final String value) {
        return Integer.parseInt(value);
    }

    void stopRepeat() {
        incrementing = false;
        decrementing = false;
        handler.removeCallbacks(repeater);
    }

    private void updateView() {
        text.setText(formatter == null ? String.valueOf(current) : formatter.format(current));
    }

    /**
     * A long press on a button repeats its step until it is let go.
     */
    @Override
    public boolean onLongClick(final View v) {
        text.clearFocus();
        incrementing = v == incrementButton;
        decrementing = v == decrementButton;
        handler.post(repeater);
        return true;
    }

    /**
     * A typed value is taken in, held to the range, when the field loses focus.
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        final String typed = text.getText().toString();
        if (typed.length() == 0) {
            updateView();
            return;
        }
        final int value = Math.max(minValue, Math.min(maxValue, parseValue(typed)));
        if (value != current) {
            changeCurrent(value);
        } else {
            updateView();
        }
    }
}
