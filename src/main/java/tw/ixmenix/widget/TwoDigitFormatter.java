/*
 * Formats ints as at least two digits. One buffer and one argument array are reused across calls.
 */
package tw.ixmenix.widget;

import java.util.Formatter;

final class TwoDigitFormatter implements NumberFormatter {
    final StringBuilder buffer;
    final Formatter formatter;
    final Object[] args;

    TwoDigitFormatter() {
        this.buffer = new StringBuilder();
        this.formatter = new Formatter(this.buffer);
        this.args = new Object[1];
    }

    @Override
    public final String format(int value) {
        this.args[0] = value;
        // Formatter appends to its buffer, so the buffer is cleared first; otherwise results would
        // pile up. Examples: 5 gives "05", 123 gives "123".
        this.buffer.delete(0, this.buffer.length());
        this.formatter.format("%02d", this.args);
        return this.formatter.toString();
    }
}
