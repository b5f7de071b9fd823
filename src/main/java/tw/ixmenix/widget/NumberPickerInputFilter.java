/*
 * Filters typed text for a NumberPicker. When displayed values are set, input is checked against
 * them. Otherwise the filtering is delegated to the picker's numeric filter.
 */
package tw.ixmenix.widget;

import android.text.InputFilter;
import android.text.Spanned;

final class NumberPickerInputFilter implements InputFilter {

    final NumberPicker np;

    NumberPickerInputFilter(NumberPicker npPicker) {
        this.np = npPicker;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence ret;
        if (this.np.displayedValues != null) {
            final String tmp =
                String.valueOf(source.subSequence(start, end));
            // Builds the text the field would hold after the edit: dest with the range from dstart
            // to dend replaced by the typed characters.
            final String dstTmp =
                    "" + dest.subSequence(0, dstart) + tmp + dest.subSequence(dend, dest.length());
            final String[] array = this.np.displayedValues;
            int length = array.length;
            // Accepts the typed characters only if the resulting text is a case-insensitive prefix
            // of some displayed value; if none matches, the result is "" and the input is dropped.
            // Example: with values {"Jan","Feb"} and dest "j", typing "a" gives "ja", which
            // matches "Jan" and is accepted.
            for (int i = 0; ; i++) {
                if (i >= length) {
                    ret = "";
                    break;
                }
                if (array[i].toLowerCase().startsWith(
                        String.valueOf(dstTmp).toLowerCase())) {
                    ret = tmp;
                    break;
                }
            }
        } else {
            return this.np.numberInputFilter.filter(source, start, end, dest, dstart, dend);
        }
        return ret;
    }
}
