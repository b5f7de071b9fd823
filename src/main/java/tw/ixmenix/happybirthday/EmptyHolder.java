package tw.ixmenix.happybirthday;

/**
 * The EmptyHolder class <br/>no need to keep anything
 *
 */
public final class EmptyHolder {
}
