package tw.ixmenix.happybirthday;

/**
 * The TitleProvider class
 * Interface for title providers;
 *
 */
public interface TitleProvider {
  /**
   * @param position int
   * @return Return a title. Title will be centered.
   */
  public abstract String getTitle(int position);
}
