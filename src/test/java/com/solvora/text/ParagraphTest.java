/*
 * Exercises Paragraph.fill with a Layout: wrapping at the right margin, separate first-line and
 * left indents, breaks after hyphens and tab expansion. It also covers a line limit that carries
 * leftover text into the next paragraph, and a framed box with a title.
 */
package com.solvora.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParagraphTest {

	private static final String FOX = "The quick brown fox jumps over the lazy dog and runs far away.";

	@Test
	public void wrapsAtTheRightMarginWithFirstAndLeftMargins() {
		final Layout layout = new Layout();
		layout.setRightMargin(20);
		// Adding " jumps" to "The quick brown fox" would make 25 characters, past the margin of
		// 20, so the line breaks there.
		assertEquals("The quick brown fox\njumps over the lazy\ndog and runs far\naway.",
				Paragraph.fill(FOX, layout).getText());
		layout.setFirstMargin(2);
		layout.setLeftMargin(4);
		// The indent counts toward the margin: "  The quick brown" is 17 characters, and adding "
		// fox" would make 21.
		assertEquals("  The quick brown\n    fox jumps over\n    the lazy dog and\n    runs far away.",
				Paragraph.fill(FOX, layout).getText());
	}

	@Test
	public void breaksAfterHyphensAndExpandsTabs() {
		final Layout layout = new Layout();
		layout.setRightMargin(20);
		assertEquals("a well-known self-\nevident truth-teller",
				Paragraph.fill("a well-known self-evident truth-teller", layout).getText());
		// Tabs expand to the next multiple of 8 columns: "a" plus 7 spaces reaches column 8, and
		// "bc" plus 6 reaches 16.
		assertEquals("a       bc      d", Paragraph.fill("a\tbc\td", new Layout()).getText());
	}

	@Test
	public void theLinesLimitLeavesTheRestForTheNextParagraph() {
		final Layout layout = new Layout();
		layout.setRightMargin(20);
		layout.setLines(2);
		final Paragraph first = Paragraph.fill(FOX, layout);
		assertEquals("The quick brown fox\njumps over the lazy", first.getText());
		assertEquals("dog and runs far away.", first.getRest());
		// Filling from a paragraph continues with its rest, and once no rest is left, fill returns
		// null.
		final Paragraph second = Paragraph.fill(first, layout);
		assertEquals("dog and runs far\naway.", second.getText());
		assertNull(second.getRest());
		assertNull(Paragraph.fill(second, layout));
	}

	@Test
	public void framedParagraphWithTitle() {
		final Layout layout = new Layout();
		layout.setRightMargin(20);
		layout.setFramed(true);
		layout.setFrameTitle("Note");
		assertEquals(
				"+-[Note]-------------+\n"
				+ "|The quick brown fox |\n"
				+ "|jumps over the lazy |\n"
				+ "|dog.                |\n"
				+ "+--------------------+",
				Paragraph.fill("The quick brown fox jumps over the lazy dog.", layout).getText());
	}

} // ParagraphTest
