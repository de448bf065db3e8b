/*
 * Holds two fixed int constants that other code refers to by name.
 */
package datepicker;

public final class DrawableResIds {

    public static final int firstDrawableId = 2131230814;
    public static final int secondDrawableId = 2131230815;

}
