/*
 * Prints the value of one expression as a line on standard output. execute evaluates the
 * expression and prints it directly. Stepping takes two doStep calls: the first returns the
 * expression as the child to run, and the second prints its result, taken from the checkpoint,
 * with the runner's id in brackets in front. Array values of any dimension are rendered
 * recursively by extractArrayString instead of through the value's own string form.
 */
package sjava.code.instructions;

import java.awt.Graphics;
import java.lang.reflect.Array;
import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.keywords.PrintlnKeyWord;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.values.Value;
import sjava.running.ProgramRunner;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

public class PrintlnInstruction extends Instruction {
	private Expression ex;
	private PrintlnKeyWord printlnWord;
	
	public PrintlnInstruction(PrintlnKeyWord start, CodeChunk end, Expression e) {
		super(start, end);
		printlnWord = start;
		ex = e;
		// e must be non-null, since its parent is set here.
		ex.setParent(this);
	}

	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException, InterpretationException {
		// actually invoking println
		Value v = ex.evaluate(ip);
		if (v.getType() instanceof ArrayType){
			int dim = ((ArrayType)v.getType()).getDimension();
			System.out.println(extractArrayString(v.getValue(),dim));
		}
		else
			System.out.println(v);
		return 0;
	}

	/**
	 * dim is the number of levels to descend: an int[][] holding {1, 2} and an empty array, with
	 * dim 2, gives {{1, 2}, {}}; the trailing ", " is cut only when elements were appended, and a
	 * null array at any level prints null.
	 */
	private String extractArrayString(Object o, int dim){
		if (o != null){
			String s= "{";
			int len = Array.getLength(o);
			for (int i = 0; i < len; i++){
				Object c = Array.get(o, i);
				if (dim > 1)
					s += extractArrayString(c, dim-1);
				else
					s += c;
				s+= ", ";
			}
			if (len > 0)
				s = s.substring(0,s.length()-2);
			s+="}";
			return s;
		}
		else
			return "null";
	}

	public void draw(Graphics g, int charHeight, int charWidth) {
		printlnWord.draw(g);
		ex.draw(g);
	}

	@Override
	public String getCodeTypeName(){
		return "println-Anweisung";
	}

	public class PrintCheckpoint extends ExpressionCheckpoint{
		public boolean inPrint = false;
		
		public PrintCheckpoint(StepAble s){
			super(s, PrintlnInstruction.this);
		}
	}
	
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException, OutOfScopeException {
		PrintCheckpoint cp = new PrintCheckpoint(this);
		instructionStack.push(cp);
		
	}

	@Override
	public StepAble doStep(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws OutOfScopeException, InterpretationException {
		PrintCheckpoint cp = (PrintCheckpoint)instructionStack.peek();
		if (cp.inPrint){
			Value v = cp.subexprValue;
			// Requires the stack to be a ProgramRunner.InterpretationStack; output then reads like
			// [3] 42 for runner 3.
			ProgramRunner runner = ((ProgramRunner.InterpretationStack)interpretationStack).getRunner();
			String runnerSig = "";
			runnerSig = "["+runner.getId()+"] ";
			if (v.getType() instanceof ArrayType){
				int dim = ((ArrayType)v.getType()).getDimension();
				System.out.println(runnerSig+extractArrayString(v.getValue(),dim));
			}
			else
				System.out.println(runnerSig+v);
			return null;
		}
		else{
			cp.inPrint = true;
			return ex;
		}
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack)
			throws InterpretationException {
		instructionStack.pop();
		// Finishing a print step reports BREAKING_INSTRUCTION_ENCOUNTERED to the caller, not
		// normal execution.
		return Instruction.BREAKING_INSTRUCTION_ENCOUNTERED;
	}

}
