/*
 * Represents a standalone decrement of a variable, in prefix or postfix form, with or without a
 * trailing semicolon. Four constructors cover these forms, and the order of the operator and
 * identifier arguments sets both the postfix flag and the span passed to super. Both direct
 * execution and stepping read the current value, fail if it is null, and store the result of
 * DecrementOperatorFunction. Stepping does all of this in finalize, because the instruction has no
 * sub steps.
 */
package sjava.code.instructions;

import java.awt.Graphics;
import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.delimiters.Semicolon;
import sjava.code.atoms.operators.DecrementOperatorCode;
import sjava.datatypes.values.Value;
import sjava.operators.DecrementOperatorFunction;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

public class DecrementInstruction extends LeafInstruction {

	private Identifier name;
	private DecrementOperatorCode decrementator;
	private boolean postfix;

	/**
	 * Null when built by either of the two-argument constructors.
	 */
	private Semicolon sc;
	
	public DecrementInstruction(Identifier id, DecrementOperatorCode decrementator) {
		super(id, decrementator);
		this.name = id;
		this.name.setParent(this);
		this.decrementator = decrementator;
		this.decrementator.setParent(this);
		this.postfix = true;
	}

	/**
	 * Operator first means prefix, e.g. --i, and the span runs from the operator to the
	 * identifier.
	 */
	public DecrementInstruction(DecrementOperatorCode decrementator, Identifier id) {
		super(decrementator, id);
		this.name = id;
		this.name.setParent(this);
		this.decrementator = decrementator;
		this.decrementator.setParent(this);
		this.postfix = false;
	}

	/**
	 * The semicolon is attached as a child but is not part of the span passed to super, which ends
	 * at the operator.
	 */
	public DecrementInstruction(Identifier id, DecrementOperatorCode decrementator, Semicolon sc) {
		super(id, decrementator);
		this.name = id;
		this.name.setParent(this);
		this.sc = sc;
		this.sc.setParent(this);
		this.decrementator = decrementator;
		this.decrementator.setParent(this);
		this.postfix = true;
	}

	public DecrementInstruction(DecrementOperatorCode decrementator, Identifier id, Semicolon sc) {
		super(decrementator, id);
		this.name = id;
		this.name.setParent(this);
		this.sc = sc;
		this.sc.setParent(this);
		this.decrementator = decrementator;
		this.decrementator.setParent(this);
		this.postfix = false;
	}

	
	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException,
			InterpretationException {
		Value v = ip.getValue(name);
		
		// A null value is reported as an uninitialized variable instead of being passed to the
		// operator function.
		if(v == null) throw new InterpretationException("Variable not initialized.", name);

		ip.setVariableValue(name, DecrementOperatorFunction.instance.compute(v));
		return 0;
	}
	
	public boolean isPostfix() {
		return postfix;
	}
	
	public Identifier getName() {
		return name;
	}

	public void draw(Graphics g, int charHeight, int charWidth) {
		this.decrementator.draw(g);
		this.name.draw(g);
	}
	
	@Override
    public StepAble doStep(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		// No sub instructions
		return null;
	}

	@Override
	public int finalizeStepAble(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException {
		Interpretation ip = interpretationStack.peek();
		Value v = ip.getValue(name);
		
		if(v == null) throw new InterpretationException("Variable not initialized.", name);

		// No difference between post- and prefix here because this instruction is treated as a whole.
		ip.setVariableValue(name, DecrementOperatorFunction.instance.compute(v));
		// Pops this instruction's own checkpoint, then passes null as the sub expression value to
		// the stack that remains, since a decrement statement yields no value.
		instructionStack.pop();
		setSubExprValue(null, instructionStack);
		
		return 2;
	}
	
}
