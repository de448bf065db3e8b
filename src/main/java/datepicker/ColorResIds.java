/*
 * Holds four fixed int constants that other code refers to by name.
 */
package datepicker;

public final class ColorResIds {

    public static final int firstColorId = 2131099731;
    public static final int secondColorId = 2131099732;
    public static final int thirdColorId = 2131099733;
    public static final int fourthColorId = 2131100271;

}
