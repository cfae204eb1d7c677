/*
 * The calls that wait on a TaskLoop, oldest first.
 */
package unnamed;

import java.util.ArrayDeque;

public final class TaskQueue extends ArrayDeque<Runnable> {
}
