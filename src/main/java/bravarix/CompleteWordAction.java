/*
 * Completes the word before the caret from other words in the same text. execute takes the word
 * characters before the selection as a prefix, finds an earlier occurrence of that prefix at a
 * word start, and inserts the rest of that word, selected. Repeating with that completion still
 * selected cycles: findRepeatEnd relocates the occurrence used last and records the completions
 * passed, then findUniqueCandidate moves on to the next unseen one. The search runs backward from
 * the caret, then backward from the text end, then wraps to the start.
 */
package bravarix;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import com.miratra.dock.gui.ShortcutKeys;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

final class CompleteWordAction extends EditorAction
{
	public static void install(QStyledText text)
	{
		if (text == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		ShortcutKeys keys = PlatformShortcuts.current();
		text.bindKey(keys.primaryModifier() | keys.completionKey(), new CompleteWordAction());
	}

	private CompleteWordAction()
	{
	}

	@Override
	protected boolean requiresEditable()
	{
		return true;
	}

	@Override
	protected void execute(StyledText text)
	{
		if (text == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		Point selection = text.getSelection();
		int start = selection.x;
		int end = selection.y;
		// With no selection, end moves past the word characters right after the caret, so
		// completing in the middle of a word replaces its tail.
		if (start == end)
			end = wordEnd(end, text);

		String prefix = wordBefore(start, start, text);
		if (prefix == null)
			return;

		Set knownWords = new HashSet();
		int lowerBound = 0;
		int searchFrom = start;

		// A non-empty range means a previous completion is still selected; suffix is that selected
		// text, e.g. "obar" after the prefix "fo".
		if (start != end)
		{
			String rangeText = wordBefore(start, end, text);
			if (rangeText == null)
				return;

			String suffix = rangeText.substring(prefix.length());
			int repeatEnd = findRepeatEnd(suffix, prefix, 0, searchFrom, text, knownWords);
			if (repeatEnd < 0)
			{
				// The last completion came from text after the selection, so searching continues
				// there, bounded below by end.
				int uniqueStart = findRepeatEnd(suffix, prefix, end, text.getCharCount(), text, knownWords);
				if (uniqueStart < 0)
				{
					knownWords.clear();
				}
				else
				{
					searchFrom = uniqueStart;
					lowerBound = end;
				}
			}
			else
			{
				searchFrom = repeatEnd;
			}
		}

		String candidate = findUniqueCandidate(prefix, lowerBound, searchFrom, text, knownWords);
		if (candidate == null)
		{
			// Nothing new turned up in the current region. Coming from before the caret, the
			// search goes on in the text after it; coming from after the selection, it wraps to
			// the start and forgets the words seen.
			if (lowerBound == 0)
				candidate = findUniqueCandidate(prefix, searchFrom, text.getCharCount(), text, knownWords);
			else
				candidate = findUniqueCandidate(prefix, 0, start, text, Collections.EMPTY_SET);

			if (candidate == null)
				return;
		}

		replaceRange(candidate, start, end, text);
	}

	private int findRepeatEnd(String unit, String source, int lowerBound, int from, StyledText text, Set seen)
	{
		int searchFrom = from;
		String candidate;
		int result;

		do
		{
			// found is the offset just after a prefix occurrence, so wordAt yields the completion
			// text that followed it.
			int found = findPreviousMatch(source, searchFrom, text);
			if (found < lowerBound)
				return -1;

			Assertions.check(found >= source.length());
			candidate = wordAt(found, text);
			seen.add(candidate);
			searchFrom = found;
			result = found;
		}
		while (!Objects.equals(candidate, unit));

		return result;
	}

	private String findUniqueCandidate(String source, int lowerBound, int from, StyledText text, Set seen)
	{
		String candidate;
		do
		{
			int found = findPreviousMatch(source, from, text);
			if (found < lowerBound)
				return null;

			candidate = wordAt(found, text);
			from = found;
		}
		while (candidate.length() == 0 || seen.contains(candidate));

		return candidate;
	}

	private void replaceRange(String replacement, int from, int to, StyledText text)
	{
		text.replaceTextRange(from, to - from, replacement);
		text.setSelection(from, from + replacement.length());
	}

	private String textBetween(StyledText text, int from, int length)
	{
		if (length == 0)
			return "";
		return text.getText(from, from + length - 1);
	}

	private String wordBefore(int lowerBound, int end, StyledText text)
	{
		if (end < 1)
			return null;

		int begin = end;
		BackwardCursor cursor = new BackwardCursor(text, begin);

		while (cursor.hasPrevious() && isWordChar(cursor.previous()))
			--begin;

		// Null when the run of word characters ending at end does not reach before lowerBound,
		// e.g. an empty prefix at the caret.
		if (begin >= lowerBound)
			return null;

		return textBetween(text, begin, end - begin);
	}

	private String wordAt(int offset, StyledText text)
	{
		return textBetween(text, offset, wordEnd(offset, text) - offset);
	}

	private int wordEnd(int offset, StyledText text)
	{
		int end = offset;
		ForwardCursor cursor = ForwardCursor.create(text, offset);

		while (cursor.hasNext() && isWordChar(cursor.next()))
			++end;

		return end;
	}

	private boolean isWordChar(char c)
	{
		char toUpperCase = Character.toUpperCase(c);
		if (toUpperCase >= 'A' && toUpperCase <= 'Z')
			return true;

		return toUpperCase == '_' || toUpperCase == 'Ä' || toUpperCase == 'Ö' || toUpperCase == 'Ü' || toUpperCase == 'ß';
	}

	private int findPreviousMatch(String pattern, int from, StyledText text)
	{
		int length = pattern.length();
		Assertions.check(length > 0);
		Assertions.check(from >= length);

		// The first candidate match ends pattern-length before from, which skips the caret's own
		// prefix. A returned pos means the pattern occupies pos-length up to pos-1.
		int start = from - length;
		char last = pattern.charAt(length - 1);
		BackwardCursor cursor = new BackwardCursor(text, start);

		for (int pos = start; pos >= length; --pos)
		{
			Assertions.check(cursor.hasPrevious());
			if (cursor.previous() == last)
			{
				if (matchesBackward(cursor, pattern))
				{
					return pos;
				}

				// Reset to pos-1 so the next iteration reads the character at pos-2, undoing what
				// matchesBackward consumed.
				cursor.seek(pos - 1);
			}
		}

		return -1;
	}

	private boolean matchesBackward(BackwardCursor cursor, String pattern)
	{
		for (int index = pattern.length() - 1; index-- > 0;)
		{
			Assertions.check(cursor.hasPrevious());
			if (cursor.previous() != pattern.charAt(index))
				return false;
		}

		// The occurrence must start a word: the character before it, if any, must not be a word
		// character; what follows is not checked.
		if (cursor.hasPrevious())
			return !isWordChar(cursor.previous());

		return true;
	}
}
