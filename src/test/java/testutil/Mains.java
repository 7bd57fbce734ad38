package testutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program's main as the README starts it and returns what it printed.
 */
public class Mains {
	/**
	 * Synchronized because System.out is global; two runs at once would mix their output.
	 */
	public static synchronized String run(Class<?> c, String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			// The cast passes args as the single String[] parameter instead of spreading it as
			// varargs.
			c.getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(old);
		}
		// Carriage returns are dropped so that expected strings can use \n on every platform.
		return buf.toString(StandardCharsets.UTF_8).replace("\r", "");
	}

	/**
	 * Starts the main in a JVM of its own, for programs that exit or run on; one still running
	 * after the given seconds is ended. Returns its standard output.
	 */
	public static String runProcess(int seconds, Class<?> c, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		// Uses the same java executable and class path as this JVM, so the child finds the classes
		// under test.
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(c.getName());
		for (String a : args) {
			cmd.add(a);
		}
		// Output goes to a file, not a pipe, so a child that prints a lot cannot block on a full
		// buffer.
		File out = File.createTempFile("main", ".out");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(false).redirectOutput(out)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// A child still running at the limit is killed and waited for before its file is read.
		if (!p.waitFor(seconds, TimeUnit.SECONDS)) {
			p.destroyForcibly().waitFor();
		}
		String s = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		out.delete();
		return s.replace("\r", "");
	}
}
