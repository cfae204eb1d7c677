/*
 * A completion handler registered on job. While it is a job's only handler, the node itself is
 * the job's state.
 */
package unnamed;

public abstract class CompletionNode implements IncompleteState, Disposable {
    public JobState job;

    // cause is null when the job completed normally.
    public abstract void onCompletion(Throwable cause);

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public HandlerList getList() {
        return null;
    }
}
