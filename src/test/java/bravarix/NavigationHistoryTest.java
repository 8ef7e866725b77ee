/*
 * Drives NavigationHistory.Steps with string entries: visit adds an entry, and back and forward
 * move through the list. The tests expect back to return null past the first entry, a new visit
 * after going back to drop the forward entries, and a repeat visit of the current entry to add
 * nothing.
 */
package bravarix;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Back and forward through the visited blame locations (J16). */
class NavigationHistoryTest {
	@Test
	void backAndForwardStepThroughTheVisits() {
		NavigationHistory.Steps<String> steps = new NavigationHistory.Steps<>();
		assertFalse(steps.canGoBack());
		steps.visit("a.txt");
		steps.visit("b.txt");
		steps.visit("c.txt");
		assertEquals("b.txt", steps.back());
		assertEquals("a.txt", steps.back());
		// Back from a.txt has nothing left and returns null; the position stays on a.txt, so the
		// next forward returns b.txt.
		assertNull(steps.back());
		assertEquals("b.txt", steps.forward());
		assertTrue(steps.canGoForward());
	}

	@Test
	void aNewVisitDropsTheForwardEntries() {
		NavigationHistory.Steps<String> steps = new NavigationHistory.Steps<>();
		steps.visit("a.txt");
		steps.visit("b.txt");
		steps.back();
		// Visiting from a.txt drops b.txt, leaving a.txt followed by deeper.txt, so back returns
		// a.txt.
		steps.visit("deeper.txt");
		assertFalse(steps.canGoForward());
		assertEquals("a.txt", steps.back());
	}

	@Test
	void revisitingTheCurrentEntryAddsNoStep() {
		NavigationHistory.Steps<String> steps = new NavigationHistory.Steps<>();
		steps.visit("a.txt");
		steps.visit("a.txt");
		assertFalse(steps.canGoBack());
		// replaceCurrent swaps the current entry, and getCurrent then returns the new value.
		steps.replaceCurrent("a.txt:12");
		assertEquals("a.txt:12", steps.getCurrent());
	}
}
