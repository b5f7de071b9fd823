/*
 * Turns an int into the text a number picker displays.
 */
package tw.ixmenix.widget;

public interface NumberFormatter {
    String format(int value);
}
