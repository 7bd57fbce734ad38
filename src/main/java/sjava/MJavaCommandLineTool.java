package sjava;

import de.telratro.abstracttools.parser.ParseTimeException;

import calvemex.StringUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import sjava.code.MJavaParser;
import sjava.code.ParsedMJavaProgram;
import sjava.codeviewer.CodeViewerWindow;
import sjava.logging.ConsoleExceptionOutputter;
import sjava.logging.GraphicalInstructionStepper;
import sjava.logging.StackViewPanel;
import sjava.running.RunnerManager;
import sjava.scopes.OutOfScopeException;

/**
 * Kommandozeilenversion fuer MJava. Parst die uebergebene MJava-Programmdatei
 * und fuehrt sie aus.
 */
public class MJavaCommandLineTool {
	
	/**
	 * Wartezeit, die an den GraphicalInstructionStepper uebergeben wird
	 */
	private static final int DEFAULT_WAIT_PERIOD = -1;
	
	/**
	 * Dateinname
	 */
	private static String fileName;
	
	/**
	 * Sind Benutzeroberflaechenelemente erwuenscht?
	 */
	private static boolean steppingOn = false;
	
	/**
	 * Gibt eine Warnung aus, wenn der Programmierer Tabulatoren verwendet.
	 * Tabulatoren koennen dazu fuehren, dass Fehlerstellen falsch dargestellt
	 * werden.
	 * 
	 * @param s der zu analysierende Code
	 */
	private static void checkOnTabulatorSymbols(String s) {
		// Only presence matters; the position found is not used, and a single tab anywhere
		// triggers the warning once.
		int i = s.indexOf("\t");
		if (i != -1) {
			System.out.println("Your program uses tabulators. This may " +
					"lead to incorrect visualization of error locations.");
		}
	}
	
	/**
	 * Wertet die uebergebenen Argumente aus
	 * 
	 * @param args die uebergebenen Argumente
	 */
	private static void evaluateArguments(String[] args) {
		// Every argument is checked against both flags, so flags may appear before or after the
		// file name and repeat harmlessly.
		for (String arg : args) {
			if (arg.equals("-step")) {
				steppingOn = true;
			}
			if (arg.equals("-ee")) {
				ConsoleExceptionOutputter.setStackTraceOn(true);
			}
		}
	}
	
	/**
	 * Findet das zu parsende Programm unter den Argumenten
	 * 
	 * @param args die uebergebenen Argumente
	 * @return das erste Argument, das nicht mit "-" beginnt, oder null
	 */
	private static String getProgramFileArg(String[] args) {
		// Returns the first non-flag argument, so with several file names only the first is used.
		for (String arg : args) {
			if (!arg.startsWith("-")) {
				return arg;
			}
		}
		return null;
	}
	
	/**
	 * Gibt eine Startnachricht an der Konsole aus
	 */
	private static void startMessage() {
		System.out.println("MJava v" + SJavaVersion.getVersion() + " by Jonas Brandt");
	}
	
	public static void main(String[] args) {
		startMessage();
		// The file name is looked up before the flags are evaluated; the two passes are
		// independent, so their order does not matter.
		fileName = getProgramFileArg(args);
		evaluateArguments(args);
		// A command line holding only flags gets here with a null file name and exits with status
		// 0 after the hint.
		if (args.length <= 0 || fileName == null) {
			System.out.println("Please specify an MJava-Program.");
			System.exit(0);
		} 
		try {
			String prg = StringUtils.readFileString(fileName);
			checkOnTabulatorSymbols(prg);
			System.out.println("Parse Programm.");
			ParsedMJavaProgram p = null;
			try {
				p = MJavaParser.parse(fileName, prg, null);
				
				// The viewer windows are built only with -step, and the stepper is attached as the
				// code listener before the program starts.
				if (steppingOn) {
					CodeViewerWindow codeWindow = new CodeViewerWindow(fileName, 800, 600, 100, 100, p);
					StackViewPanel svp = new StackViewPanel(p, 400, 100);
					GraphicalInstructionStepper gis = new GraphicalInstructionStepper(codeWindow.getCodeViewer(), svp, DEFAULT_WAIT_PERIOD);
					p.getCode().setListener(gis);
				}
				// Runs only if parsing threw nothing; any parse or reflection failure is reported
				// and main ends without running.
				RunnerManager manager = new RunnerManager(false);
				manager.start(p);
			} catch (ParseTimeException pte) {
				ConsoleExceptionOutputter.output(pte);
			} catch (ClassNotFoundException | NoSuchFieldException | SecurityException
					| NoSuchMethodException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
				ConsoleExceptionOutputter.outputRuntimeException(e);
			}
		} catch (OutOfScopeException e) {
			ConsoleExceptionOutputter.output(e);
		} catch (IOException e) {
			ConsoleExceptionOutputter.output(e);
		}
	}
}
