/*
 * Checks how completion handlers attach to a job and fire, how a job enters a context map, and how
 * a dispatched call resumes its continuation, either on a pool thread or in place on the caller's
 * thread. Handler, Child and Recorder only record what they are called with, so each assertion
 * reads the recorded causes, results, threads and contexts. IN_PLACE declines dispatch and fails
 * if it is dispatched anyway. Each test builds its own JobState or DispatchedCall, so tests share
 * only the thread-local context and the current loop's use count, which the in-place tests expect
 * to be cleared and back at zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class JobDispatchTest {
    // Records what each handler was called with.
    static final class Handler extends CompletionNode {
        /**
         * Each call appends its cause in order, including null, so a test can tell "never called"
         * (empty) from "completed normally" (one null).
         */
        final List<Throwable> causes = new ArrayList<>();

        @Override
        public void onCompletion(Throwable cause) {
            causes.add(cause);
        }
    }

    /**
     * A ChildNode subtype, so the job can treat it as a child rather than a plain handler, while
     * its calls still land in a Handler's list.
     */
    static final class Child extends ChildNode {
        final Handler calls = new Handler();

        @Override
        public void onCompletion(Throwable cause) {
            calls.onCompletion(cause);
        }
    }

    // Records the result that the call resumed it with, and on which thread.
    static final class Recorder extends BaseContinuation {
        /**
         * One count, so await blocks until the single resumeWith has run, possibly on another
         * thread.
         */
        final CountDownLatch resumed = new CountDownLatch(1);
        /**
         * Volatile because the dispatcher thread writes these and the test thread reads them;
         * in-place tests read result without await, since resumption there is synchronous.
         */
        volatile Object result;
        volatile Thread thread;
        volatile ContextMap threadContext;

        Recorder(ContextMap context) {
            super(context);
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
            this.thread = Thread.currentThread();
            // Taken inside resumeWith, so it shows which context was installed on the thread while
            // the continuation ran.
            this.threadContext = CoreHelpers.THREAD_CONTEXT.get();
            resumed.countDown();
        }

        Object await() throws InterruptedException {
            // The bound turns a missing resume into a failure instead of a hung test.
            assertTrue(resumed.await(10, TimeUnit.SECONDS));
            return result;
        }
    }

    /**
     * Reports that no dispatch is needed, so the call runs on the caller's thread; dispatch
     * throws, so any attempt to hop threads fails the test.
     */
    static final TaskDispatcher IN_PLACE = new TaskDispatcher() {
        @Override
        public boolean isDispatchNeeded() {
            return false;
        }

        @Override
        public void dispatch(DispatchContext context, Runnable runnable) {
            throw new AssertionError("not dispatched");
        }
    };

    @Test
    public void invokeOnCompletionRegistersOnActiveAndNewJobs() {
        JobState job = new JobState(true);
        Handler first = new Handler();
        // With flag 1 on a fresh active job, the handler itself becomes the job's state and gets
        // its job field set.
        assertSame(first, AppUtils.invokeOnCompletion(job, first, 1));
        assertSame(first, job.getState());
        assertSame(job, first.job);

        Handler second = new Handler();
        // A second handler with flag 0 comes back wrapped, and the state becomes a list of the
        // first handler and the wrapper.
        Disposable wrapper = AppUtils.invokeOnCompletion(job, second, 0);
        assertTrue(wrapper instanceof CancellingWrapper);
        assertEquals(Arrays.asList(first, wrapper), job.getState());
        ((CancellingWrapper) wrapper).onCompletion(null);
        assertEquals(Arrays.asList((Throwable) null), second.causes);

        // The handler is kept in an InactiveList, and registering it does not start the job.
        JobState notStarted = new JobState(false);
        Handler third = new Handler();
        assertSame(third, AppUtils.invokeOnCompletion(notStarted, third, 1));
        assertEquals(Arrays.asList(third), ((InactiveList) notStarted.getState()).getList());
        assertFalse(notStarted.isActive());
    }

    @Test
    public void invokeOnCompletionCallsAtOnceForFinishedAndCancellingJobs() {
        IllegalStateException cause = new IllegalStateException("failed");
        JobState failed = new JobState(true);
        failed.state = new FailedResult(cause, false);
        Handler handler = new Handler();
        // Both calls return the shared no-op handle; with flag 0 the handler is not called, and
        // with flag 2 it is called at once with the stored cause.
        assertSame(NoOpHandle.INSTANCE, AppUtils.invokeOnCompletion(failed, handler, 0));
        assertTrue(handler.causes.isEmpty());
        assertSame(NoOpHandle.INSTANCE, AppUtils.invokeOnCompletion(failed, handler, 2));
        assertEquals(Arrays.asList(cause), handler.causes);

        JobState finishing = new JobState(true);
        HandlerList list = new HandlerList();
        // The late handler is called with the cancelling cause and is not added to the handler
        // list.
        finishing.state = new FinishingState(list, false, cause);
        Handler late = new Handler();
        assertSame(NoOpHandle.INSTANCE, AppUtils.invokeOnCompletion(finishing, late, 2));
        assertEquals(Arrays.asList(cause), late.causes);
        assertTrue(list.isEmpty());

        // A child still joins a parent that is cancelling but not completing, and hears the cause.
        Child child = new Child();
        assertSame(child, AppUtils.invokeOnCompletion(finishing, child, 2));
        assertEquals(Arrays.asList(child), list);
        assertEquals(Arrays.asList(cause), child.calls.causes);
    }

    @Test
    public void plusContextKeepsTheContextsOwnEntry() {
        JobState element = new JobState(true);
        ContextMap context = AppUtils.plusContext(element, new ContextMap());
        assertSame(element, context.get(ContextKeys.JOB));
        JobState other = new JobState(true);
        assertSame(element, AppUtils.plusContext(other, context).get(ContextKeys.JOB));
    }

    @Test
    public void mainThreadDispatcherResumesValuesAndFailuresOnThePool() throws Exception {
        Recorder value = new Recorder(new ContextMap());
        // resumeCancellableWith goes through the main-thread dispatcher, so the value arrives on a
        // different thread than the test's.
        AppUtils.resumeCancellableWith("done", new DispatchedCall(MainThreadDispatcher.INSTANCE, value));
        assertEquals("done", value.await());
        assertNotSame(Thread.currentThread(), value.thread);

        Recorder failure = new Recorder(new ContextMap());
        IllegalStateException error = new IllegalStateException("boom");
        // Resuming directly with a failure delivers the same failure object, not a copy.
        new DispatchedCall(MainThreadDispatcher.INSTANCE, failure).resumeWith(new Result.Failure(error));
        assertSame(error, ((Result.Failure) failure.await()).exception);
    }

    @Test
    public void withoutDispatchACallResumesHereInsideItsContext() throws Exception {
        ContextMap context = AppUtils.plusContext(new JobState(true), new ContextMap());
        Recorder recorder = new Recorder(context);
        // Runs synchronously here, which is why the fields are read without await.
        AppUtils.resumeCancellableWith(42, new DispatchedCall(IN_PLACE, recorder));
        assertEquals(42, recorder.result);
        assertSame(Thread.currentThread(), recorder.thread);
        // During resumption the thread-local context is the recorder's own context; afterwards it
        // is null again and the loop use count is back at 0.
        assertSame(context, recorder.threadContext);
        assertNull(CoreHelpers.THREAD_CONTEXT.get());
        assertEquals(0, LoopHolder.current().useCount);

    }

    @Test
    public void dispatchResultTakesTheStoredFailure() {
        DispatchedCall call = new DispatchedCall(IN_PLACE, new Recorder(new ContextMap()));
        IllegalStateException error = new IllegalStateException("stored");
        // A stored FailedResult must reach the continuation as a Result.Failure with the same
        // exception, and the call's state is reset to UNDEFINED afterwards.
        call.state = new FailedResult(error, false);
        List<Object> results = new ArrayList<>();
        // Collects results instead of checking them in place, so the failure can be inspected
        // after dispatchResult returns.
        AppUtils.dispatchResult(call, new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                results.add(result);
            }
        }, false);
        assertSame(error, ((Result.Failure) results.get(0)).exception);
        assertSame(AppUtils.UNDEFINED, call.state);
    }

    @Test
    public void aCallWhoseJobIsNoLongerActiveGetsItsCancellation() throws Exception {
        JobState job = new JobState(true);
        CancellationException cancelled = new CancellationException("stop");
        // The job is finishing with a cancellation, so the call is expected to resume with that
        // cancellation as a failure instead of "ignored".
        job.state = new FinishingState(new HandlerList(), false, cancelled);
        Recorder recorder = new Recorder(AppUtils.plusContext(job, new ContextMap()));
        AppUtils.resumeCancellableWith("ignored", new DispatchedCall(IN_PLACE, recorder));
        assertSame(cancelled, ((Result.Failure) recorder.await()).exception);
        assertEquals(0, LoopHolder.current().useCount);
    }
}
