/*
 * Unit tests of the async.callback types using plain futures. They cover a session closing on
 * failure, a continuation's hand-off and the order in which permits are released.
 */
package async.callback

import app.async.callback.internal.TaskContext
import java.io.IOException
import java.util.concurrent.CompletableFuture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Jobs 18 to 20: the async.callback library.
 */
class AsyncCallbackTest {

    /**
     * Builds a session on the given future, runs a fresh CloseOnFailureHandler on it, and returns
     * the session.
     */
    private fun handled(pending: CompletableFuture<Void>) = Session(pending).also { CloseOnFailureHandler().run(it) }

    @Test
    fun sessionClosesWhenItsPendingOperationFailsOnly() {
        val failing = CompletableFuture<Void>()
        val session = handled(failing)
        assertFalse(session.isClosed)
        failing.completeExceptionally(IOException("lost"))
        assertTrue(session.isClosed)

        val succeeding = CompletableFuture<Void>()
        val other = handled(succeeding)
        succeeding.complete(null)
        assertFalse(other.isClosed)
        // getResult hands back the context's own session instance.
        assertSame(other, CloseOnFailureHandler().getResult(TaskContext(other)))
    }

    @Test
    fun continuationHandsTheValueToItsStepAndReturnsIt() {
        val step = AsyncStep()
        assertSame(step, Continuation(step).apply(null))
        assertTrue(step.done().isDone)
    }

    @Test
    fun resourceIsReleasedOnSuccessAndBeforeTheDelegateHearsOfAFailure() {
        val lock = ResourceLock(1)
        // Acquire drops the single permit to 0, and success must bring it back to 1; a delegate
        // that heard of a failure would fail the test.
        ReleasingCallback(lock, lock.acquire()) { throw AssertionError("no failure") }.onSuccess(null)
        assertEquals(1, lock.available())

        val error = IOException("lost")
        val freeWhenTold = mutableListOf<Int>()
        ReleasingCallback(lock, lock.acquire()) {
            assertSame(error, it)
            // Records the permit count at the moment the delegate runs. A 1 means the release came
            // first, while a 0 would mean the delegate ran before it.
            freeWhenTold.add(lock.available())
        }.onFailure(error)
        assertEquals(listOf(1), freeWhenTold)
    }
}
