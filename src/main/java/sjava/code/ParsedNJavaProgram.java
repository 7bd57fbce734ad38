package sjava.code;

import java.util.LinkedList;
import java.util.List;

import sjava.code.methods.Function;
import sjava.datatypes.values.Value;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Realisiert ein <i>mehrmaschinenfaehiges</i> Programm.<br><br>
 * WIP!
 */
public class ParsedNJavaProgram extends Program {
	
	/**
	 * Sammelt alle Maschinen mit ihrem Code
	 */
	LinkedList<ParsedMJavaProgram> machineList = new LinkedList<>();
	
	/**
	 * Erzeugt ein neues Programm aus einer Liste von Funktionen.
	 * 
	 * @param basisScope der Scope der Grunddefinitionen
	 * @param fs die Liste von Funktionen
	 */
	public ParsedNJavaProgram(Scope basisScope, List<Function> fs) {
		// Needs a non-empty list, like the MJava program constructor it wraps.
		super(fs.get(0), fs.get(fs.size() - 1));
		ParsedMJavaProgram p = new ParsedMJavaProgram(basisScope, fs);
		machineList.add(p);
	}
	
	/**
	 * Erzeugt ein neues, leeres Programm ohne Daten
	 */
	public ParsedNJavaProgram() {
		
	}
	
	/**
	 * Wird derzeit nicht unterstuetzt und wirft immer eine RuntimeException.
	 */
	public Value run() throws OutOfScopeException, InterpretationException {
		// Always throws, whatever the state; programs must be run another way.
		throw new RuntimeException("Feature currently not supported. Run " +
				"programs using sjava.running.ProgramRunner.");
	}

}
