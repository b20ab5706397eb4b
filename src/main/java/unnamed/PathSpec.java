package unnamed;

/**
 * What a sub map is and whether it is shown.
 */
public interface PathSpec {

    PathType getPathType();

    Boolean isVisible();
}
