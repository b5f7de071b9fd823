package tw.ixmenix.happybirthday;

/**
 * The Refreshable interface.
 *
 */
public interface Refreshable {
}
