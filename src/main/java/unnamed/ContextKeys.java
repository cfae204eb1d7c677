/*
 * The keys of the well-known context elements.
 */
package unnamed;

public final class ContextKeys {
    public static final Object JOB = new NamedSymbol("Job", 3);
}
