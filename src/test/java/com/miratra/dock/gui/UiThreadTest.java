/*
 * Runs a UiThread event loop on a thread of its own that creates the Display, and checks from the
 * JUnit thread how work is handed over and checked. The latch only proves the Display exists
 * before any test starts. UiThread.start then keeps that thread in the loop until stopLoop calls
 * shutdown, after which the Display is disposed on the same thread.
 */
package com.miratra.dock.gui;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The event loop runs on the thread that made the Display; other threads hand work to it. */
class UiThreadTest {
	private static Thread uiThread;

	@BeforeAll
	static void startLoop() throws InterruptedException {
		final CountDownLatch ready = new CountDownLatch(1);
		uiThread = new Thread(() -> {
			final Display display = new Display();
			// Counted down before start, because start blocks for as long as the loop runs.
			ready.countDown();
			UiThread.start();
			display.dispose();
		}, "ui");
		uiThread.start();
		assertTrue(ready.await(10, TimeUnit.SECONDS));
	}

	@AfterAll
	static void stopLoop() throws InterruptedException {
		UiThread.shutdown();
		uiThread.join(10000);
		assertFalse(uiThread.isAlive(), "shutdown ends the loop");
	}

	@Test
	void runLaterFromAnotherThreadRunsOnTheUiThread() throws Exception {
		final CompletableFuture<Thread> ranOn = new CompletableFuture<>();
		UiThread.runLater(() -> ranOn.complete(Thread.currentThread()));
		assertSame(uiThread, ranOn.get(10, TimeUnit.SECONDS));
	}

	@Test
	void workOfADisposedGuardIsDropped() {
		final AtomicBoolean ran = new AtomicBoolean();
		// The guard reports itself disposed, so the work must be dropped. The empty runAndWait
		// returns only after the loop has run it, and the check relies on the dropped work having
		// been passed by then.
		UiThread.runLater(() -> ran.set(true), () -> true);
		UiThread.runAndWait(() -> {
		});
		assertFalse(ran.get());
	}

	@Test
	void runAndWaitBlocksUntilTheUiThreadHasRunIt() {
		final AtomicBoolean ran = new AtomicBoolean();
		UiThread.runAndWait(() -> {
			UiThread.assertUiThread();
			ran.set(true);
		});
		assertTrue(ran.get());
	}

	@Test
	void otherThreadsFailTheUiThreadCheck() {
		// Test methods run on the JUnit thread, not on the ui thread, so the check throws.
		assertThrows(IllegalStateException.class, UiThread::assertUiThread);
	}
}
