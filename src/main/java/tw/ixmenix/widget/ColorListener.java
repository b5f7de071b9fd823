package tw.ixmenix.widget;

/**
 * The color listen interface
 */
public interface ColorListener {
}
