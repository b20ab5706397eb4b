package unnamed;

/**
 * What a serialized top-level object is.
 */
public enum BuildType {
    MAP, ANDROID_BUILD
}
