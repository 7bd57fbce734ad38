package sjava.code;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sjava.code.instructions.Instruction;
import sjava.code.instructions.ReturnInstruction;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * Realisiert ein SJava-Programm. Enthaelt intern alle Instruktionen in
 * einer Linked-List.
 */
public class ParsedSJavaProgram extends Program {

	/**
	 * Instruktionsliste
	 */
	private LinkedList<Instruction> instructions;

	/**
	 * Erzeugt ein neues Programm aus einer Liste von Instruktionen
	 * 
	 * @param instructions
	 *            die Instruktionen des Programms
	 */
	public ParsedSJavaProgram(List<Instruction> instructions) {
		// Needs a non-empty list; the instructions are copied so later changes to the caller's
		// list have no effect.
		super(instructions.get(0), instructions.get(instructions.size() - 1));
		this.instructions = new LinkedList<>();
		this.instructions.addAll(instructions);
	}

	/**
	 * Erzeugt ein neues, leeres Programm ohne Daten
	 */
	public ParsedSJavaProgram() {
		this.instructions = new LinkedList<>();
	}

	/**
	 * Fuehrt die Instruktionen der Reihe nach aus, bis eine ReturnInstruction
	 * ausgefuehrt wurde oder keine mehr uebrig ist.
	 * 
	 * @param ip die Interpretation, in der ausgefuehrt wird
	 * @return das Ergebnis der ReturnInstruction oder null
	 */
	public Value run(Interpretation ip)
			throws OutOfScopeException, InterpretationException {
		Iterator<Instruction> iterator = this.instructions.iterator();
		Instruction inst = null;
		while (iterator.hasNext()) {
			inst = iterator.next();
			inst.run(ip);
			// The return check comes after run, so a return instruction is executed before its
			// result is read.
			if (inst instanceof ReturnInstruction) {
				return ((ReturnInstruction) inst).getResult();
			}
		}
		return null;
	}

}
