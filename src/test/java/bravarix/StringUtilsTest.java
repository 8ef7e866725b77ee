/*
 * Pins down the string helpers with fixed input and expected output. This covers commit summaries,
 * splitting on a set of separator characters, padding and stripping on chosen sides, and escaping
 * for menus, URLs and hex bytes.
 */
package bravarix;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StringUtilsTest {
	@Test
	void commitSummaryJoinsTheFirstParagraphAndCutsItAtTheLimit() {
		// Runs of whitespace within the first paragraph become single spaces. Everything after the
		// blank line is dropped.
		assertEquals("Fix parser for merges", CommitMessages.summarize("Fix parser\t \nfor\tmerges\n\nBody text", 100));
		// The limit counts the ellipsis: 6 characters plus "..." makes 9.
		assertEquals("Fix pa...", CommitMessages.summarize("Fix parser", 9));
	}

	@Test
	void splitDropsEmptyPartsUnlessAskedToKeepThem() {
		// Each character of the second argument separates. ". " yields an empty part, dropped
		// unless the flag is true.
		assertEquals(List.of("ann", "b", "lee"), StringUtils.split("ann b. lee", " ."));
		assertEquals(List.of("ann", "b", "", "lee"), StringUtils.split("ann b. lee", " .", true));
		// Empty input gives one empty part when empties are kept, and none otherwise.
		assertEquals(List.of(""), StringUtils.split("", ";", true));
		assertEquals(List.of(), StringUtils.split("", ";"));
	}

	@Test
	void padAndStripWorkOnTheGivenSides() {
		// Side 0 pads on the right, side 1 on the left, up to the width.
		assertEquals("5d ", StringUtils.pad("5d", 3, 0, ' '));
		assertEquals("**5d", StringUtils.pad("5d", 4, 1, '*'));
		// Text already longer than the width is left unchanged.
		assertEquals("12h", StringUtils.pad("12h", 2, ' '));
		// An empty set strips nothing on the left. The right set removes both tab and space.
		assertEquals(" \tcode", StringUtils.strip(" \tcode \t", "", "\t "));
		assertEquals("code", StringUtils.strip("xxcodeyy", "x", "y"));
	}

	@Test
	void menuTextAndUrlEncodingEscapeTheirSpecialCharacters() {
		assertEquals("Save && Close", StringUtils.toMenuText("Save & Close"));
		// Non-ASCII characters are encoded as their UTF-8 bytes.
		assertEquals("a%20b%26c%3D%C3%A4", StringUtils.urlEncode("a b&c=ä"));
		// Each byte becomes two lowercase hex digits, separated by single spaces.
		assertEquals("e2 82 ac", StringUtils.appendBytes(new byte[] {(byte) 0xe2, (byte) 0x82, (byte) 0xac}, new StringBuilder()).toString());
	}
}
