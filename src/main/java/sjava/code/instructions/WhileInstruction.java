/*
 * Models a while loop that can run either directly through execute or step by step through a
 * checkpoint. In direct mode, the condition is evaluated and the body is run while it yields true;
 * a body result of 2 is passed straight up. In step mode, prepareStepAble pushes a checkpoint
 * whose inCondition flag makes doStep alternate between two steps: handing out the condition, and
 * then, once its value arrives in subexprValue, handing out the body or null. finalizeStepAble
 * pops the checkpoint and forwards any return value.
 */
package sjava.code.instructions;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.keywords.WhileKeyWord;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.code.expressions.partials.Condition;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Klasse, die eine while-Schleife darstellt.
 *
 */
public class WhileInstruction extends ComplexInstruction {
	/**
	 * Bedingungsausdruck
	 */
  private Condition cond;

  /**
   * Codeabschnitt, der ausgeführt wird.
   */
  private Instruction instr;

  /**
   * While-Schlüsselwort
   */
  private WhileKeyWord whileWord;
  
    /**
     * Konstruktor
     *
     * @param start Schlüsselwort While
     * @param instr Rumpf
     * @param cond Bedingungsausdruck
     */
  public WhileInstruction(WhileKeyWord start,Instruction instr, Condition cond) {		
      super(start,instr);
      this.whileWord=start;
      this.cond=cond;
      this.instr=instr;
      // Registers the loop as the body's container as well as its parent.
      this.instr.setParentInstructionContainer(this);
      this.cond.setParent(this);
      this.instr.setParent(this);
      this.whileWord.setParent(this);
  }

  /**
   * Führt den Codeabschnitt direkt aus.
   * @param ip Interpretation für schnelle Ausführung
   * @return 2, wenn der Rumpf mit return verlassen wurde, sonst 0.
   * @throws OutOfScopeException Wenn der Logikwert oder ein Skopus null ist.
   */
	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException, InterpretationException {
	  Value v=cond.evaluate(ip);
	  while (((Boolean) v.getValue()))
	  {
	    int r=this.instr.run(ip);
	    // Any body result other than 2, such as 0, just leads to the next test of the condition.
	    if (r==2){
	    	return r;
        }
	    v=cond.evaluate(ip);
	  }
	  return 0;
	}

	public Instruction getEncapsulatedInstruction(){
		return instr;
	}

	public Expression getConditionExpression(){
		return cond.getExpression();
	}

  public void checkReturnType(Datatype t,Scope sc) throws ParseTimeException, OutOfScopeException{
	  instr.checkReturnType(t, sc);
  }



  public void draw(Graphics g, int charHeight, int charWidth)
  {
    whileWord.draw(g);
    cond.draw(g);
    instr.draw(g);
  }


  public String getCodeTreeHeader(){
    return "while Schleife";
  }

  public List<? extends CodeChunk> getCodeTreeChildren(){
    LinkedList<CodeChunk> li= new LinkedList<CodeChunk>();
    li.add(whileWord);
    li.add(cond);
    li.add(instr);
    return li;
  }

	public String getCodeTypeName() {
		return "while-Schleife";
	}

	public class WhileLoopInstructionCheckpoint extends ExpressionCheckpoint{
		public boolean inCondition=true;
		public WhileLoopInstructionCheckpoint(StepAble s) {
			super(s,WhileInstruction.this);
		}
	}

	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) {
		WhileLoopInstructionCheckpoint cp=new WhileLoopInstructionCheckpoint(this);
		instructionStack.push(cp);
	}

	public StepAble doStep(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		WhileLoopInstructionCheckpoint cp=(WhileLoopInstructionCheckpoint) instructionStack.peek();
		// A return value set while the body ran stops the loop before the condition is tested
		// again.
		if (cp.returnValue!=null) {
			return null;
		}
		// Example with a condition that is true once: the first step returns cond, the second
		// reads true and returns instr, the third returns cond, and the fourth reads false and
		// returns null.
		if (cp.inCondition) {
			cp.inCondition=!cp.inCondition;
			return cond;
		} else {
			cp.inCondition=!cp.inCondition;
			Value v=cp.subexprValue;
			// Cleared so the value of this test cannot be read again as the result of a later one.
			cp.subexprValue=null;
			if ((Boolean)v.getValue()) {
				return instr;
			} else {
				return null;
			}
		}
	}


	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) {
		WhileLoopInstructionCheckpoint cp=(WhileLoopInstructionCheckpoint) instructionStack.pop();
		// Passes the return value to the enclosing checkpoint; it is null when the condition, not
		// a return, ended the loop.
		setReturnValue(cp.returnValue,instructionStack);
		return 0;
	}



}
