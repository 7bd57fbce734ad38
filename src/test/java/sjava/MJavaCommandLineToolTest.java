/*
 * Runs the command-line tool on sample programs and compares its console text: printed results and
 * step counts for ordinary runs, the path count for nondeterministic splitting, and error reports
 * with and without a stack trace.
 */
package sjava;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testutil.Mains;

/**
 * Starts the MJava tool in a JVM of its own (the runs end on worker threads) on the sample
 * programs under src/test/resources/sjava.
 */
public class MJavaCommandLineToolTest {

	private static final String DIR = "src/test/resources/sjava/";
	private static final String LINE = "------------------------------------------------------------\n";
	/**
	 * Banner and parse messages printed before every program starts, followed by the separator
	 * line.
	 */
	private static final String START = "MJava v2.1 by Jonas Brandt\nParse Programm.\nProgramm eingelesen. Starte Programm.\n" + LINE;

	private static String run(String... args) throws Exception {
		return Mains.runProcess(60, MJavaCommandLineTool.class, args);
	}

	@Test
	public void runsFunctionsAndRecursionAndReportsTheResult() throws Exception {
		String out = run(DIR + "fib.mjava");
		// Program output lines carry the prefix [0]. The step count is compared exactly, so any
		// change in how steps are counted changes this expectation.
		assertTrue(out.startsWith(START + "[0] {0, 1, 1, 2, 3, 5, 8, 13, 21, 34}\n[0] fib(20) = 6765\n[0] 14\n"
				+ "The machine held accepting.\n" + LINE + "Programm finished.\nRunning time: 55475 steps.\n"), out);
		out = run(DIR + "reject.mjava");
		assertTrue(out.startsWith(START + "The machine held rejecting.\n" + LINE + "Programm finished.\nRunning time: "), out);
		// A run with no splitting prints no path count.
		assertFalse(out.contains("nondeterministic"), out);
	}

	@Test
	public void splitCountsTheNondeterministicPaths() throws Exception {
		// A program that splits reports its number of nondeterministic paths before the running
		// time.
		assertTrue(run(DIR + "split.mjava").startsWith(START + "The machine held accepting.\n" + LINE
				+ "Programm finished.\nNumber of nondeterministic paths: 16\nRunning time: 34 steps.\n"));
	}

	@Test
	public void errorsAndStackTraces() throws Exception {
		String error = "Error: Variable y is out of scope.\nin " + DIR + "undecl.mjava, line 3, column 12:\n"
				+ "    return y == x;\n           ^\n";
		// Without -ee the error report ends the output right after parsing, and the program never
		// starts.
		assertEquals("MJava v2.1 by Jonas Brandt\nParse Programm.\n" + error, run(DIR + "undecl.mjava"));
		// -ee adds the Java stack trace of the parse exception after the same report.
		String out = run("-ee", DIR + "undecl.mjava");
		assertTrue(out.contains(error + "de.telratro.abstracttools.parser.ParseTimeException: Variable y is out of scope.\n"
				+ "\tat sjava.code.expressions.types.IdentifierExpressionType.parse("), out);
		// -ee with no file gives the usage message instead.
		assertEquals("MJava v2.1 by Jonas Brandt\nPlease specify an MJava-Program.\n", run("-ee"));
	}
}
