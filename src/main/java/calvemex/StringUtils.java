package calvemex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Small static helpers on strings. Separators are taken literally, never as regular expressions.
 */
public class StringUtils {

	/**
	 * Returns the text before the first separator, or the whole text if there is none; null for
	 * null.
	 */
	public static String getNextField(String s, String sep) {
		if (s == null) {
			return null;
		}
		int i = s.indexOf(sep);
		if (i < 0) {
			return s;
		}
		return s.substring(0, i);
	}

	/**
	 * Returns the text after the first separator, or "" if there is none.
	 */
	public static String eatNextField(String s, String sep) {
		if (s == null) {
			return null;
		}
		int i = s.indexOf(sep);
		if (i < 0) {
			return "";
		}
		// Example: eatNextField("a,b,c", ",") gives "b,c".
		return s.substring(i + sep.length());
	}

	/**
	 * Returns the n-th field of s, counting from 1.
	 */
	public static String getEntry(String s, int n, String sep) {
		// Example: getEntry("a,b,c",2,",") gives "b". An n past the last field gives "", and any n
		// of 1 or below gives the first field.
		for (int i = 1; i < n; i++) {
			s = eatNextField(s, sep);
		}
		return getNextField(s, sep);
	}

	public static String getRepetition(int n, String s) {
		StringBuilder sb = new StringBuilder();
		// An n of zero or less gives "".
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	public static String getSpaces(int n) {
		return getRepetition(n, " ");
	}

	public static String getReverse(String s) {
		return new StringBuilder(s).reverse().toString();
	}

	/**
	 * Adds blanks on the right until s has the length len.
	 */
	public static String padToLength(String s, int len) {
		// If s already has len or more characters, no spaces are added and s comes back unchanged.
		return s + getSpaces(len - s.length());
	}

	/**
	 * Puts pad in front of s until it has at least the length len.
	 */
	public static String padToTheLeft(String s, String pad, int len) {
		while (s.length() < len) {
			// pad must not be empty, or this loop never ends. A longer pad can overshoot:
			// ("7","ab",4) gives "abab7".
			s = pad + s;
		}
		return s;
	}

	/**
	 * Counts the occurrences of sub in s that do not overlap.
	 */
	public static int countAppearances(String s, String sub) {
		int count = 0;
		int i = s.indexOf(sub);
		while (i >= 0) {
			count++;
			// The search resumes after the match, so matches never overlap: "aaaa" with "aa"
			// counts 2. sub must not be empty, or the loop never ends.
			i = s.indexOf(sub, i + sub.length());
		}
		return count;
	}

	public static String readFileString(String fileName) throws IOException {
		// Reads the whole file into memory and decodes it as UTF-8.
		return new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
	}
}
