/*
 * Applies IncrementOperatorFunction to a named variable and stores the result back in the same
 * variable. This happens both when it is run directly through execute and when it is stepped,
 * where all the work is done in finalizeStepAble. The four constructors differ only in operand
 * order, which sets postfix, and in whether a closing semicolon ends the code range passed to the
 * superclass.
 */
package sjava.code.instructions;

import java.awt.Graphics;
import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.StepAble;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.delimiters.Semicolon;
import sjava.code.atoms.operators.IncrementOperatorCode;
import sjava.datatypes.values.Value;
import sjava.operators.IncrementOperatorFunction;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

//abschliessende increment-Instruction

public class IncrementInstruction extends LeafInstruction {
	
	private Identifier name;
	private IncrementOperatorCode incrementator;
	private Semicolon semicolon;
	private boolean postfix; //"i++;" [->true] oder "++i;" [->false]? 
	
	public IncrementInstruction(Identifier id, IncrementOperatorCode incrementator){
		super(id, incrementator);
		name=id;
		name.setParent(this);
		this.incrementator=incrementator;
		this.incrementator.setParent(this);
		postfix=true;
	}
	
	public IncrementInstruction(IncrementOperatorCode incrementator, Identifier id){
		super(incrementator, id);
		name=id;
		name.setParent(this);
		this.incrementator=incrementator;
		this.incrementator.setParent(this);
		postfix=false;
	}
	
	/**
	 * With a semicolon, the range handed to the superclass ends at the semicolon instead of the
	 * operator or identifier.
	 */
	public IncrementInstruction(Identifier id, IncrementOperatorCode incrementator, Semicolon semicolon){
		super(id, semicolon);
		name=id;
		name.setParent(this);
		this.incrementator=incrementator;
		this.incrementator.setParent(this);
		this.semicolon=semicolon;
		this.semicolon.setParent(this);
		postfix=true;
	}
	
	public IncrementInstruction(IncrementOperatorCode incrementator, Identifier id, Semicolon semicolon){
		super(incrementator, semicolon);
		name=id;this.semicolon=semicolon;
		name.setParent(this);
		this.incrementator=incrementator;
		this.incrementator.setParent(this);
		this.semicolon.setParent(this);
		postfix=false;
	}

	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException,InterpretationException {
		// A variable with no value raises an InterpretationException instead of being incremented.
		// Prefix and postfix forms update the variable the same way here.
		Value v=ip.getValue(name);
		if(v==null) throw new InterpretationException("Variable not initialized.",name);
		ip.setVariableValue(name,sjava.operators.IncrementOperatorFunction.instance.compute(v));
		return 0;
	}
	
	/**
	 * @return true, if the incrementator is a postfix operator;
	 * false, if the incrementator is a prefix operator
	 */
	public boolean isPostfix(){
		return postfix;
	}
	
	public Identifier getName(){
		return name;
	}

	/**
	 * Draws the operator before the name, whatever the postfix flag says.
	 */
	public void draw(Graphics g,int charHeight,int charWidth){
			incrementator.draw(g);
			name.draw(g);
	}


	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<sjava.code.Checkpoint> instructionStack)
			throws OutOfScopeException, InterpretationException {
		// There is no sub-part to step into, so stepping moves straight on to finalizeStepAble.
		return null;
	}


	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<sjava.code.Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException {
		// Repeats execute's update on the interpretation at the top of the stack, then pops this
		// checkpoint and clears the enclosing checkpoint's subexprValue. It returns 2, whereas
		// execute returns 0.
		Interpretation ip=interpretationStack.peek();
		Value v=ip.getValue(name);
		if(v==null) throw new InterpretationException("Variable not initialized.",name);
		ip.setVariableValue(name,sjava.operators.IncrementOperatorFunction.instance.compute(v));
		instructionStack.pop();
		setSubExprValue(null, instructionStack);
		return 2;
	}

}
