/*
 * Reads a whole file into one string, ending every line with a newline.
 */
package de.telratro.abstracttools.parser;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

public class Utils {
	public static String getFileContent(String filename) throws FileNotFoundException, IOException {
		LineNumberReader reader = new LineNumberReader(new FileReader(filename));
		String s = "";
		String line = reader.readLine();
		
		// A last line without a trailing newline still gets one, and an empty file yields the
		// empty string.
		while (line != null) {
			s += (line + "\n");
			line = reader.readLine();
		}
		reader.close();
		
		return s;
	}
}
