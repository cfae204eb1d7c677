/*
 * A task whose stored state becomes the result it resumes with: a FailedResult fails it, and any
 * other state is the value.
 */
package unnamed;

public abstract class PendingTask {
    public abstract Object takeState();

    public Throwable getExceptionalResult(Object state) {
        return state instanceof FailedResult ? ((FailedResult) state).cause : null;
    }

    public Object getSuccessfulResult(Object state) {
        return state;
    }
}
