/*
 * Core helpers: trimming a stack trace to its caller, adding an element to a context, and
 * putting a resumed call's context on the running thread.
 */
package unnamed;

import java.util.Arrays;

public final class CoreHelpers {
    /**
     * Returned by updateThreadContext when it left the thread untouched, so that
     * restoreThreadContext knows it has nothing to put back.
     */
    public static final Object NO_THREAD_ELEMENTS = new NamedSymbol("NO_THREAD_ELEMENTS", 3);
    /**
     * The context of the call that is being resumed on this thread, for the code that it runs.
     */
    public static final ThreadLocal<ContextMap> THREAD_CONTEXT = new ThreadLocal<>();

    // Drops the frames up to and including the last one of className, so the trace starts at the
    // caller of that class.
    public static void sanitizeStackTrace(Throwable throwable, String className) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        for (int index = 0; index < trace.length; index++) {
            if (className.equals(trace[index].getClassName())) {
                last = index;
            }
        }
        throwable.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
    }

    // A new context with both; where both hold the element's key, the context's own entry wins.
    public static ContextMap plus(ContextElement element, ContextMap context) {
        ContextMap result = new ContextMap();
        result.elements.put(element.getKey(), element);
        result.elements.putAll(context.elements);
        return result;
    }

    /**
     * countOrElement is the number of elements that the call's context held when the call was made;
     * with none, the thread is left as it is. Otherwise the context goes on the thread and the one
     * it held before is returned.
     */
    public static Object updateThreadContext(ContextMap context, Object countOrElement) {
        if (Integer.valueOf(0).equals(countOrElement)) {
            return NO_THREAD_ELEMENTS;
        }
        ContextMap oldValue = THREAD_CONTEXT.get();
        THREAD_CONTEXT.set(context);
        return oldValue;
    }

    public static void restoreThreadContext(ContextMap context, Object oldValue) {
        if (oldValue != NO_THREAD_ELEMENTS) {
            THREAD_CONTEXT.set((ContextMap) oldValue);
        }
    }
}
