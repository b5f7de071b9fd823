/*
 * Receives a picker's new int value.
 */
package tw.ixmenix.widget;

public interface OnValueChangedListener {
    public void onValueChanged(int newVal);
}
