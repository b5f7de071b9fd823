/*
 * Limits NumberPicker typing to the picker's digit characters and to values no larger than its
 * maxValue.
 */
package tw.ixmenix.widget;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

final class NumberPickerKeyListener extends NumberKeyListener {

    final NumberPicker np;

    NumberPickerKeyListener(NumberPicker npPicker) {
        this.np = npPicker;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The superclass removes characters outside getAcceptedChars. A null result means the
        // input is kept unchanged, so the original range is used.
        CharSequence ret = super.filter(source, start, end, dest, dstart, dend);
        if (ret == null) {
            ret = source.subSequence(start, end);
        }
        final String tmp = "" + dest.subSequence(0, dstart) + ret +
                dest.subSequence(dend, dest.length());
        if ("".equals(tmp)) {
            ret = tmp;
        } else {
            // Rejects any edit whose resulting number exceeds maxValue. Example: with maxValue 31,
            // dest "3" and typed "5" give "35", which is greater than 31, so "" is returned.
            if (this.np.parseValue(tmp) > this.np.maxValue) {
                ret = "";
            }
        }
        return ret;
    }

    @Override
    protected final char[] getAcceptedChars() {
        return NumberPicker.DIGIT_CHARACTERS;
    }

    @Override
    public final int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }

}
