/*
 * Receives the year, month and day period, plus whether the year is unspecified.
 */
package tw.ixmenix.widget;

public interface PeriodChangeListener {
    public abstract void onPeriodChanged(int year, int month, int day,
                                         boolean isUnspecifiedYear);
}
