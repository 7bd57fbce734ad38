package de.telratro.abstracttools.parser;

/**
 * A named text (e.g. file name and contents) that can be read line by line. Lines are counted
 * from 1 and split at '\n' (a trailing '\r' is dropped); columns are offsets in the line, from 0.
 */
public class ParameterizedString {

	private String name;
	private String text;
	/**
	 * Offset of the first character of each line; lineStarts[0] is line 1.
	 */
	private int[] lineStarts;

	public ParameterizedString(String text) {
		this("", text);
	}

	public ParameterizedString(String name, String text) {
		this.name = name;
		this.text = text;
		// Counting starts at 1: text without '\n' is one line, and a trailing '\n' adds an empty
		// last line. "" has 1 line, "a\nb" has 2.
		int n = 1;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n')
				n++;
		}
		lineStarts = new int[n];
		int l = 1;
		for (int i = 0; i < text.length(); i++) {
			// lineStarts[0] stays 0. Example: "ab\ncd" gives {0,3}.
			if (text.charAt(i) == '\n')
				lineStarts[l++] = i + 1;
		}
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public int getNumberOfLines() {
		return lineStarts.length;
	}

	/**
	 * Length of the longest line, indent included.
	 */
	public int getNumberOfColumns() {
		int max = 0;
		for (int l = 1; l <= lineStarts.length; l++) {
			max = Math.max(max, getLine(l).length());
		}
		return max;
	}

	/**
	 * Line number line without its indent and without the line break.
	 */
	public String get(int line) {
		return getLine(line).substring(getIndent(line));
	}

	/**
	 * Number of leading spaces and tabs of the line; a tab counts as one column.
	 */
	public int getIndent(int line) {
		String s = getLine(line);
		int i = 0;
		// A tab counts as a single column.
		while (i < s.length() && (s.charAt(i) == ' ' || s.charAt(i) == '\t'))
			i++;
		return i;
	}

	/**
	 * The whole line, indent included, without the line break.
	 */
	private String getLine(int line) {
		int from = lineStarts[line - 1];
		// A line ends just before the '\n' that precedes the next line start; the last line runs
		// to the end of the text.
		int to = line < lineStarts.length ? lineStarts[line] - 1 : text.length();
		// Drops the '\r' of a "\r\n" break.
		if (to > from && text.charAt(to - 1) == '\r')
			to--;
		return text.substring(from, to);
	}

	/**
	 * Line (from 1) of the character at the given offset.
	 */
	int getLineOfOffset(int offset) {
		int lo = 0;
		int hi = lineStarts.length - 1;
		while (lo < hi) {
			int mid = (lo + hi + 1) / 2;
			if (lineStarts[mid] <= offset)
				lo = mid;
			else
				hi = mid - 1;
		}
		return lo + 1;
	}

	/**
	 * Column (from 0) of the character at the given offset.
	 */
	int getColumnOfOffset(int offset) {
		// The offset of a '\n' gives a column equal to the length of its line.
		return offset - lineStarts[getLineOfOffset(offset) - 1];
	}
}
