package sjava.code;

import java.awt.Graphics;
import java.util.List;

import sjava.code.methods.Executable;
import sjava.code.methods.Function;
import sjava.code.methods.FunctionDeclaration;
import sjava.code.methods.builtin.BuiltinFunctionDeclaration;
import sjava.scopes.Interpretation;
import sjava.scopes.Scope;

/**
 * Realisiert ein MJava-Programm. Enthaelt intern alle Funktionen und eine
 * Basis-Interpretation mit deren Definitionen.
 */
public class ParsedMJavaProgram extends Program {
	
	/**
	 * Die Basis-Interpretation, in der alle Funktionen des Programms und
	 * die eingebauten Funktionen definiert sind.
	 */
	private Interpretation basisInterpretation;
	
	/**
	 * Liste von Funktionen, die das Programm kennt.
	 */
	private List<Function> myFuncs;

	/**
	 * Der Scope der Grunddefinitionen
	 */
	private Scope basisScope;
	
	/**
	 * Erzeugt ein neues Programm aus einer Liste von Funktionen.
	 * 
	 * @param basisScope der Scope der Grunddefinitionen
	 * @param fs die Liste von Funktionen
	 */
	public ParsedMJavaProgram(Scope basisScope, List<Function> fs) {
		// Needs at least one function; an empty list throws, so callers use the empty constructor
		// then.
		super(fs.get(0), fs.get(fs.size() - 1));
		this.basisScope = basisScope;
		this.myFuncs = fs;
		this.basisInterpretation = new Interpretation(null, basisScope);
		for (Function f : fs) {
			// User functions enter the interpretation under name and signature; a later entry with
			// the same pair replaces an earlier one.
			this.basisInterpretation.setFunctionDefinition(f.getName(), f.getSignature(), f);
			f.setParent(this);
		}
		// Only built-in declarations are added here; user functions were already set from the list
		// above.
		for (FunctionDeclaration decl : basisScope.getDeclaredFunctions()) {
			if (decl instanceof BuiltinFunctionDeclaration) {
				@SuppressWarnings("deprecation")
				Executable f = ((BuiltinFunctionDeclaration) decl).getExecutable();
				this.basisInterpretation.setFunctionDefinition(f.getName(), f.getSignature(), f);
			}
		}
	}
	
	/**
	 * Der Scope, in dem die Basis-Definitionen stehen.
	 * 
	 * @return der Base-Scope dieses Programms
	 */
	public Scope getScope() {
		return basisScope;
	}
	
	public Interpretation getBasisInterpretation() {
		return basisInterpretation;
	}

	public List<Function> getFunctions(){
		return myFuncs;
	}
	
	/**
	 * Erzeugt ein neues, leeres Programm ohne Daten
	 */
	public ParsedMJavaProgram() {
		// Leaves the scope and function list null, so getScope and getFunctions return null for an
		// empty program.
		this.basisInterpretation = new Interpretation(null, new Scope(null));
	}
	
	/**
	 * Zeichnet das Programm und alle seine Funktionen
	 * 
	 * @param g das Graphics, in das gezeichnet wird
	 * @param charHeight Zeichenhoehe
	 * @param charWidth Zeichenbreite
	 */
	public void draw(Graphics g, int charHeight, int charWidth) {
		super.draw(g);
		// Only user functions are drawn; built-in executables are skipped by the type check.
		for (String sig : this.basisInterpretation.getFunctionSignatures()) {
			Executable f = this.basisInterpretation.getFunction(sig);
			if (f instanceof Function) {
				((Function) f).draw(g, charHeight, charWidth);
			}
		}
	}

}
