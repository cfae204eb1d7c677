/*
 * The suspended code that a call resumes; the caller's code extends it and gives resumeWith.
 */
package unnamed;

public abstract class BaseContinuation {
    public ContextMap context;

    public BaseContinuation(ContextMap context) {
        this.context = context;
    }

    public ContextMap getContext() {
        return context;
    }

    // result is the value, or a kotlin.Result.Failure that holds the exception.
    public abstract void resumeWith(Object result);
}
