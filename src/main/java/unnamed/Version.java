/*
 * A version number of the form major.minor.patch with an optional suffix, as parseVersion reads it.
 */
package unnamed;

public final class Version {
    public final int major;
    public final int minor;
    public final int patch;
    // Empty when the text has no "-suffix" part.
    public final String suffix;

    public Version(int major, int minor, int patch, String suffix) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.suffix = suffix;
    }
}
