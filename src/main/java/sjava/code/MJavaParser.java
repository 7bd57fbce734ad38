package sjava.code;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

import sjava.code.methods.Function;
import sjava.code.methods.FunctionDeclarationChunk;
import sjava.code.methods.FunctionDeclarationType;
import sjava.code.methods.FunctionType;
import sjava.code.methods.builtin.BuiltInFunctionManager;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class MJavaParser {
	
	/**
	 * Fuehrt das komplette Parsen eines MJava-Programmes durch. Erstellt aus
	 * dem Quelltext ein ParsedMJavaProgram-Objekt.
	 * 
	 * @param codeName Name des Programms, der in Quellcode-Objekten und in
	 * Exceptionmeldungen verwendet wird
	 * @param text Quellcode des Programms
	 * @param ccm der CodeChunkManager fuer das Programm oder null
	 * 
	 * @return das erzeugte Programm
	 */
	public static ParsedMJavaProgram parse(String codeName, String text, CodeChunkManager ccm)
			throws ClassNotFoundException, NoSuchFieldException, SecurityException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, ParseTimeException, OutOfScopeException {
		Scanner scan = ScannerFactory.getSJavaScanner();
		scan.setText(text, codeName);
		Code code = new Code(codeName, text);
		LinkedList<Function> fl = new LinkedList<>();
		Token token = scan.lookahead();
		Scope sc = new Scope(null);
		// Erst ALLE Funktionen-Header einlesen
		while (token != scan.EOFToken) {
			FunctionDeclarationChunk fd = FunctionDeclarationType.instance.parse(code, scan, sc);
			sc.addDeclaredFunction(fd);
			token = scan.lookahead();
		}
		// Dann die Standard-Funktionen
		BuiltInFunctionManager.addAllBuiltinFunctions(sc);
		// Manager erst jetzt setzen, damit nur die Segmente des zweiten
		// Durchlaufs registriert werden
		if (ccm != null) {
			code.setManager(ccm);
		}
		// Neu scannen, damit das Programm wieder am Anfang beginnt
		scan.reset();
		token = scan.lookahead();
		// Jetzt kommen die Funktionen
		while (token != scan.EOFToken) {
			Function f = FunctionType.instance.parse(code, scan, sc);
			fl.add(f);
			token = scan.lookahead();
		}
		// Programm mit Quellcode, Funktionen und Interpreter
		ParsedMJavaProgram p;
		// The list constructor reads the first and last function, so an empty file needs the empty
		// constructor.
		if (fl.size() > 0) {
			p = new ParsedMJavaProgram(sc, fl);
		} else {
			p = new ParsedMJavaProgram();
		}
		code.setProgram(p);
		// Runs after setProgram so the line map is built on the program attached to the code.
		p.buildLineMapInParsedProgram();
		return p;
	}
	
}
