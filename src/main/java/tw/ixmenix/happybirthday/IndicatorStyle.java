package tw.ixmenix.happybirthday;

/**
 * The IndicatorStyle class
 * style enum of ViewPager indicator
 *
 */
public enum IndicatorStyle {
  None(0), Triangle(1), Underline(2);
  public final int value;/** value */

  private IndicatorStyle(int value) {
    this.value = value;
  }

  /** @param value of the style
   * @return the corresponding enum
   */
  public static IndicatorStyle fromValue(int value) {
    // An unknown value returns null, so callers must handle it.
    for (IndicatorStyle style : IndicatorStyle.values()) {
      if (style.value == value) {
        return style;
      }
    }
    return null;
  }
}
