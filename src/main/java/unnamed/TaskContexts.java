/*
 * How the shared scheduler's pool treats a task; only the default, for non-blocking work, is used.
 */
package unnamed;

public final class TaskContexts {
    public static final TaskContexts DEFAULT = new TaskContexts();
}
