/*
 * Holds three fixed int identifiers as public constants.
 */
package app.resources;

public final class ResourceIds {
    public static final int primaryId = 2131361794;
    public static final int secondaryId = 2131361824;
    public static final int tertiaryId = 2131361836;
}
