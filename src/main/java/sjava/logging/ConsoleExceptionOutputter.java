package sjava.logging;

import de.telratro.abstracttools.parser.ParameterizedString;
import de.telratro.abstracttools.parser.PositionedException;
import de.telratro.abstracttools.parser.TextPosition;

import java.io.IOException;

/**
 * Gibt Fehler an der Konsole (System.out) aus: die Meldung und, falls die
 * Stelle bekannt ist, Datei, Zeile und Spalte, die Quelltextzeile und eine
 * Markierung (^) unter der Spalte. Tabulatoren in der Zeile verschieben die
 * Markierung.
 */
public class ConsoleExceptionOutputter {
	
	/**
	 * Sollen zusaetzlich die Stacktraces ausgegeben werden? (Option -ee)
	 */
	private static boolean stackTraceOn = false;
	
	public static void setStackTraceOn(boolean on) {
		stackTraceOn = on;
	}
	
	/**
	 * Gibt einen Fehler mit (ggf. unbekannter) Quelltextstelle aus.
	 * 
	 * @param e der Fehler
	 */
	public static void output(PositionedException e) {
		System.out.println("Error: " + e.getMessage());
		TextPosition pos = e.getPosition();
		// Without a position or its source text, only the message and perhaps the stack trace are
		// printed.
		if (pos != null && pos.getText() != null) {
			ParameterizedString text = pos.getText();
			int line = pos.getFromLine();
			int col = pos.getFromCol();
			// Spalten zaehlen fuer den Benutzer ab 1
			System.out.println("in " + text.getName() + ", line " + line + ", column " + (col + 1) + ":");
			// getStart() - col is the offset where the line begins, e.g. start 42 at column 5
			// gives line start 37.
			System.out.println(getWholeLine(text.getText(), pos.getStart() - col));
			StringBuilder marker = new StringBuilder();
			// One space per column puts the caret under the character at col when the line holds
			// no tabs.
			for (int i = 0; i < col; i++) {
				marker.append(' ');
			}
			System.out.println(marker.append('^'));
		}
		printStackTrace(e);
	}
	
	/**
	 * Gibt einen Fehler beim Lesen der Programmdatei aus.
	 * 
	 * @param e der Fehler
	 */
	public static void output(IOException e) {
		System.out.println("Error: Cannot read file: " + e);
		printStackTrace(e);
	}
	
	/**
	 * Gibt einen unerwarteten Fehler aus, etwa aus der Reflection beim Parsen.
	 * 
	 * @param e der Fehler
	 */
	public static void outputRuntimeException(Exception e) {
		// Bei einer InvocationTargetException steckt der eigentliche Fehler in der Ursache
		Throwable t = e.getCause() != null ? e.getCause() : e;
		System.out.println("Error: " + t);
		// The trace printed is that of e itself, which also lists its cause.
		printStackTrace(e);
	}
	
	private static void printStackTrace(Throwable t) {
		if (stackTraceOn) {
			t.printStackTrace(System.out);
		}
	}
	
	/**
	 * Liefert die Zeile, die bei {@code lineStart} beginnt, mit Einrueckung
	 * und ohne Zeilenumbruch.
	 */
	private static String getWholeLine(String s, int lineStart) {
		int end = s.indexOf('\n', lineStart);
		if (end == -1) {
			end = s.length();
		}
		// Drops the \r of a CRLF line end, so "abc\r\n" gives "abc". The end > lineStart check
		// keeps an empty line from reaching back before its start.
		if (end > lineStart && s.charAt(end - 1) == '\r') {
			end--;
		}
		return s.substring(lineStart, end);
	}
}
