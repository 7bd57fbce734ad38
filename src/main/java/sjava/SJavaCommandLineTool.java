package sjava;

import de.telratro.abstracttools.parser.ParseTimeException;

import calvemex.StringUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import sjava.code.ParsedSJavaProgram;
import sjava.code.SJavaParser;
import sjava.logging.ConsoleExceptionOutputter;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * Ausfuehrbare Kommandozeilen-Version von SJava, die nur reine Konsolenausgaben
 * von sich gibt. Parst eine uebergebene Quellcode-Datei und startet diese.
 */
public class SJavaCommandLineTool {
	
	/**
	 * Name der Programmdatei, aus dem ersten Kommandozeilenargument.
	 */
	private static String fileName;

	/**
	 * Gibt eine Warnung aus, wenn der zu pruefende Code Tabulator-Symbole enthaelt.
	 * 
	 * @param s der zu pruefende Code
	 */
	private static void checkOnTabulatorSymbols(String s) {
		// Only presence matters; one tab anywhere gives a single warning.
		int i = s.indexOf("\t");
		if (i != -1) {
			System.out.println("Your program uses tabulators. This may " +
					"lead to incorrect visualization of error locations.");
		}
	}
	
	public static void main(String[] args) {
		System.out.println("SJava v" + SJavaVersion.getVersion());
		if (args.length <= 0) {
			System.out.println("Please specify an SJava-Program.");
			System.exit(0);
		} else {
			// Unlike the MJava tool, the first argument is always taken as the file, even if it
			// starts with "-".
			fileName = args[0];
			try {
				String prg = StringUtils.readFileString(fileName);
				checkOnTabulatorSymbols(prg);
				
				System.out.println("Parse Programm.");
				ParsedSJavaProgram p = null;
				
				try {
					p = SJavaParser.parse(args[0], prg);
				} catch (ParseTimeException pte) {
					ConsoleExceptionOutputter.output(pte);
				} catch (ClassNotFoundException | NoSuchFieldException | SecurityException
						| NoSuchMethodException | IllegalAccessException | IllegalArgumentException
						| InvocationTargetException e) {
					ConsoleExceptionOutputter.outputRuntimeException(e);
				}
				// Parsen fehlgeschlagen, Fehler wurde bereits ausgegeben
				if (p == null) {
					return;
				}
				System.out.println("Programm eingelesen. Starte Programm.");
				System.out.println("------------------------------------------------------------");
				// Runs in an empty interpretation; the program's return value is discarded.
				p.run(Interpretation.getEmptyInterpretation());
				System.out.println("------------------------------------------------------------");
				System.out.println("Programm beendet.");
			} catch (OutOfScopeException e) {
				ConsoleExceptionOutputter.output(e);
			} catch (IOException e) {
				ConsoleExceptionOutputter.output(e);
			} catch (InterpretationException e) {
				ConsoleExceptionOutputter.output(e);
			}
		}
	}
	
	
}
