/*
 * A thread's loop for calls resumed without dispatch. Each unconfined resume adds 2^32 to useCount
 * while it runs, so a count of 2^32 or more means such a resume is already running on this thread;
 * calls resumed then wait in unconfinedQueue until it drains them.
 */
package unnamed;

public final class TaskLoop {
    public static final long UNCONFINED = 4294967296L;

    public long useCount;
    public TaskQueue unconfinedQueue;

    public void incrementUseCount(boolean unconfined) {
        useCount += unconfined ? UNCONFINED : 1;
    }

    // Matches incrementUseCount(true), the only kind of use made of the loop.
    public void decrementUseCount() {
        useCount -= UNCONFINED;
    }

    // Runs the oldest waiting call, if any, and says whether there was one.
    public boolean processUnconfinedEvent() {
        Runnable call = unconfinedQueue == null ? null : unconfinedQueue.pollFirst();
        if (call == null) {
            return false;
        }
        call.run();
        return true;
    }
}
