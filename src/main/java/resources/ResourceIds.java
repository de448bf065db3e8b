/*
 * Holds one fixed int constant that other code refers to by name.
 */
package resources;

public final class ResourceIds {

    public static final int resourceId = 2131296900;

}
