/*
 * Runs the SJava command-line tool on sample program files and checks what it prints. A run prints
 * a version header and a parse line, then the program's output between separator lines, then a
 * closing line; on an error it prints the message with file, line, column and a caret. The
 * no-argument case runs in a separate JVM with a 30-second limit.
 */
package sjava;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testutil.Mains;

/**
 * Starts the SJava tool on the sample programs under src/test/resources/sjava.
 */
public class SJavaCommandLineToolTest {

	/**
	 * Prefixed to every file name, so it also appears verbatim in the expected error locations.
	 */
	private static final String DIR = "src/test/resources/sjava/";
	private static final String LINE = "------------------------------------------------------------\n";
	private static final String HEAD = "SJava v2.1\nParse Programm.\n";

	private static String run(String file) throws Exception {
		return Mains.run(SJavaCommandLineTool.class, DIR + file);
	}

	@Test
	public void runsLoopsArraysCastsAndStrings() throws Exception {
		assertEquals(HEAD + "Programm eingelesen. Starte Programm.\n" + LINE
				+ "{2, 5, 8, 1, 4, 7}\n{1, 2, 4, 5, 7, 8}\nMittelwert: 4.5, gerundet: 4\ntrue\n"
				+ LINE + "Programm beendet.\n", run("sort.sjava"));
		assertTrue(run("sum.sjava").contains(LINE + "Summe 1..10 = 55\n15! = 1307674368000\nungerade\n" + LINE));
	}

	@Test
	public void orBindsLooserThanAndAndCharAndByteValuesCompute() throws Exception {
		assertTrue(run("operators.sjava").contains(LINE + "b = true\nc + 1 = 98, -c = -97, (long) c = 97\ny = 3\n" + LINE));
	}

	@Test
	public void shortIsDeclaredAndTopLevelReturnEndsTheProgram() throws Exception {
		assertTrue(run("slips.sjava").endsWith(LINE + "s + t = 10\n" + LINE + "Programm beendet.\n"));
	}

	@Test
	public void errorsShowFileLineColumnAndCaret() throws Exception {
		// Column 5 matches the caret line: four spaces put the caret under b, the fifth character
		// of "a = b + 1;".
		assertEquals(HEAD + "Error: Variable b is out of scope.\n"
				+ "in " + DIR + "undeclared.sjava, line 2, column 5:\n"
				+ "a = b + 1;\n"
				+ "    ^\n", run("undeclared.sjava"));
		assertTrue(run("outofbounds.sjava").endsWith(LINE + "Error: Array index out of bounds for index 5.\n"
				+ "in " + DIR + "outofbounds.sjava, line 3, column 9:\n"
				+ "println(a[5]);\n"
				+ "        ^\n"));
		// An unreadable file gets only the version line before the error, with no parse line.
		assertEquals("SJava v2.1\nError: Cannot read file: java.nio.file.NoSuchFileException: " + DIR + "none.sjava\n",
				run("none.sjava"));
	}

	@Test
	public void withoutArgumentAsksForAProgram() throws Exception {
		assertEquals("SJava v2.1\nPlease specify an SJava-Program.\n", Mains.runProcess(30, SJavaCommandLineTool.class));
	}
}
