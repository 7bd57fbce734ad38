/*
 * Runs an if statement with an optional else branch, either at once through execute or step by
 * step through an IfInstructionCheckpoint. Unlike the for loop, it opens no new scope: the
 * condition and the chosen branch run in the caller's Interpretation. Stepping first hands out the
 * condition, then reads its result from subexprValue to pick a branch. It finishes once that
 * branch is done or a return value is set.
 */
package sjava.code.instructions;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.awt.Graphics;
import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.keywords.ElseKeyWord;
import sjava.code.atoms.keywords.IfKeyWord;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.code.expressions.partials.Condition;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

//example:
//if !(isOdd(i)) {
//  .. } 
//else{
// ..}

public class IfInstruction extends ComplexInstruction {
	
	private Condition cond;
	private Instruction ifInstr;
	private Instruction elseInstr;
	private IfKeyWord ifWord;
	private ElseKeyWord elseWord;
	
	/**
	 * cond and ifInstr must not be null; elseWord and elseInstr may be. Both branches are also
	 * registered with this instruction as their parent instruction container.
	 */
	public IfInstruction(IfKeyWord start, CodeChunk end, Condition cond, Instruction ifInstr,ElseKeyWord elseWord,Instruction elseInstr){
		super(start,end);
		this.ifWord=start;
		this.ifWord.setParent(this);

		this.elseWord=elseWord;
		if(this.elseWord!=null)this.elseWord.setParent(this);
		
		this.cond=cond;
		this.cond.setParent(this);
		this.ifInstr=ifInstr;
		this.ifInstr.setParent(this);
		this.elseInstr=elseInstr;
		if(this.elseInstr!=null)this.elseInstr.setParent(this);

		this.ifInstr.setParentInstructionContainer(this);
		if(this.elseInstr!=null)this.elseInstr.setParentInstructionContainer(this);
	}

	/**
	 * @return the ifInstr
	 */
	public Instruction getIfPart() {
		return ifInstr;
	}

	/**
	 * @return the elseInstr
	 */
	public Instruction getElsePart() {
		return elseInstr;
	}
	
	public Expression getConditionExpression(){
		return cond.getExpression();
	}

	/**
	 * Only a 2 from the if branch is passed on, and its other results become 0; the else branch's
	 * result is returned unchanged.
	 */
	protected int execute(Interpretation ip) throws OutOfScopeException,InterpretationException{
		Value v=cond.evaluate(ip);
		if((Boolean) v.getValue()){
			int r;
			r=ifInstr.run(ip); //throws InterpretationException,OutofScopeException
			if(r==2) return r;
		}
		else if(elseInstr!=null) return elseInstr.run(ip); 
		return 0;
	}
	
	/**
	 * Both branches must pass the return type check; a missing else branch is skipped.
	 */
	public void checkReturnType(Datatype t, Scope sc) throws ParseTimeException, OutOfScopeException{
		ifInstr.checkReturnType(t,sc);
		if(elseInstr!=null) elseInstr.checkReturnType(t,sc);
	}
	
	public void draw(Graphics g,int charHeight,int charWidth){
		ifWord.draw(g);
		cond.draw(g);
		ifInstr.draw(g);
		// The else branch is drawn only together with its keyword.
		if(elseWord!=null){
			elseWord.draw(g);
			elseInstr.draw(g);
		}
	}
	
	
	public String getCodeTypeName(){
		return "Bedingte Anweisung";
	}
	
	
	// stepAble
	public class IfInstructionCheckpoint extends ExpressionCheckpoint{
		/**
		 * The two flags give three states: condition pending (true, false), branch pending (false,
		 * true) and done (false, false).
		 */
		public boolean inCondition;
		public boolean inInstruction;
		public IfInstructionCheckpoint(StepAble s){
			super(s,IfInstruction.this);
			inCondition=true; inInstruction=false;
		}
	}
	
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<sjava.code.Checkpoint> instructionStack){
		IfInstructionCheckpoint cp=new IfInstructionCheckpoint(this);
		instructionStack.push(cp);
	}

	
	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<sjava.code.Checkpoint> instructionStack)throws OutOfScopeException, InterpretationException{
		IfInstructionCheckpoint cp=(IfInstructionCheckpoint) instructionStack.peek();
		// A return value set inside the chosen branch finishes the statement at once.
		if(cp.returnValue!=null) return null;
		if(cp.inCondition){ 
			cp.inCondition=false; cp.inInstruction=true;
			return cond;
		}
		else if(cp.inInstruction){
			// subexprValue is cleared after reading, so a later value is not taken for this
			// condition's result. With no else branch and a false condition, the statement ends
			// right away.
			Value v=cp.subexprValue;cp.subexprValue=null;
			cp.inInstruction=false;
			if((Boolean) v.getValue()){
				
				return ifInstr;
			}
			else if(elseInstr!=null){
				return elseInstr;
			}
			else return null;
		} else return null;
	}
	

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<sjava.code.Checkpoint> instructionStack){
		// Nothing was pushed onto the interpretation stack, so only the checkpoint is popped; a
		// pending return value moves to the enclosing checkpoint.
		IfInstructionCheckpoint cp=(IfInstructionCheckpoint) instructionStack.pop();
		setReturnValue(cp.returnValue,instructionStack);
		return 0;
	}

}
