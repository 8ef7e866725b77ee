/*
 * Checks that SerialTaskExecutor runs queued tasks one at a time in the order they were submitted,
 * and keeps going after a task throws. A last task releases a latch once the ten before it have
 * finished.
 */
package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SerialTaskExecutorTest {
	@Test
	void runsTasksOneAtATimeInOrderAndGoesOnAfterAFailure() throws InterruptedException {
		final SerialTaskExecutor executor = new SerialTaskExecutor(new DefaultMailSource());
		final List<Integer> order = new ArrayList<>();
		final AtomicInteger running = new AtomicInteger();
		final AtomicInteger maxRunning = new AtomicInteger();
		final CountDownLatch done = new CountDownLatch(1);
		for (int i = 0; i < 10; i++) {
			final int number = i;
			executor.submit(new BackgroundTask() {
				@Override
				public void run(final BlameOutput output) {
					// Records the highest number of tasks running at once. Any overlap would raise
					// it above 1.
					maxRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
					// Earlier tasks sleep longer: 20 ms for task 0 down to 2 ms for task 9. If
					// tasks ran in parallel, they would finish out of order.
					LockWaiter.sleep(0.002 * (10 - number));
					synchronized (order) {
						order.add(number);
					}
					running.decrementAndGet();
					// Task 4 throws only after adding itself to the list, so seeing 5 to 9
					// afterwards proves the queue went on.
					if (number == 4) {
						throw new IllegalStateException("task failure");
					}
				}
			});
		}
		// Queued behind the ten, so the latch opens only when order is complete.
		executor.execute(new BackgroundTask() {
			@Override
			public void run(final BlameOutput output) {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), order);
		assertEquals(1, maxRunning.get());
	}
}
