package datepicker;

public final class ArrayResIds {

    public static final int firstStringArrayId = 2130903040;
    /**
     * Fixed array resource IDs; keep them in step with the resources.
     */
    public static final int monthNamesArrayId = 2130903041;

}
