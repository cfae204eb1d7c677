/*
 * A unique marker value with a name for its text form, such as UNDEFINED in AppUtils.
 */
package unnamed;

public final class NamedSymbol {
    public final String name;
    public final int flags;

    public NamedSymbol(String name, int flags) {
        this.name = name;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "<" + name + '>';
    }
}
