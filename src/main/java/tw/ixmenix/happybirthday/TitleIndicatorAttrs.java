package tw.ixmenix.happybirthday;

/**
 * The TitleIndicatorAttrs class<br/> styled attributes of TitlePageIndicator, in the order of the
 * indices its constructor reads; the attr ids ascend in this order, as obtainStyledAttributes needs.
 */
final class TitleIndicatorAttrs {
  static final int[] styleable = {
      R.attr.clipPadding,
      R.attr.footerColor,
      R.attr.footerLineHeight,
      R.attr.footerIndicatorStyle,
      R.attr.footerIndicatorHeight,
      R.attr.footerIndicatorUnderlinePadding,
      R.attr.footerPadding,
      R.attr.selectedColor,
      R.attr.selectedBold,
      R.attr.textColor,
      R.attr.textSize,
      R.attr.titlePadding,
      R.attr.topPadding };
}
