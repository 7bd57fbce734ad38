/*
 * Represents an assignment instruction, optionally to an array element selected by index
 * expressions. Direct execution and stepping both delegate the store to an InternalAssignment
 * built from the name, the indices and the value expression. This class keeps the syntax nodes for
 * the code tree and makes itself their parent. Stepping takes three calls: prepare pushes a
 * checkpoint, doStep yields the internal assignment once, and finalize pops the checkpoint.
 */
package sjava.code.instructions;

import java.util.LinkedList;
import java.util.List;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.atoms.operators.DefinitionOperatorCode;
import sjava.code.expressions.Expression;
import sjava.code.expressions.IdentifierExpression;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

public class Assignment extends Instruction {

	/**
	 * Performs the actual store for both execute and doStep.
	 */
	InternalAssignment intern;
	private IdentifierExpression name;
	private Expression expr;
	private LinkedList<Expression> arrayIndexList;
	private DefinitionOperatorCode equalsSign;
	
	public Assignment(IdentifierExpression start, CodeChunk end,
			List<Expression> arrayIndizes, DefinitionOperatorCode equalsSign, Expression e) {
		super(start, end);
		intern = new InternalAssignment(start,arrayIndizes, e);

		this.name = start;
		this.expr = e;
		e.setParent(this);
		this.name.setParent(this);
		this.equalsSign = equalsSign;
		this.equalsSign.setParent(this);
		
		// The indices are copied into a new list, so later changes to the caller's list do not
		// change this node.
		this.arrayIndexList = new LinkedList<>();
		for (Expression ex : arrayIndizes) {
			ex.setParent(this);
			this.arrayIndexList.add(ex);
		}
	}

	public String getIdentifier() {
		return name.getContent();
	}
	
	public Expression getExpression() {
		return expr;
	}

	@Override
	protected int execute(Interpretation ip) throws OutOfScopeException,
			InterpretationException {
		intern.execute(ip);
		return 0;
	}

	public class AssignmentInstructionCheckpoint extends Checkpoint{

		public boolean passedInternal = false;
		
		public AssignmentInstructionCheckpoint(StepAble s) {
			super(s);
		}
		
	}
	
	@Override
	public void prepareStepAble(LinkedList<Interpretation> interpretationStack, LinkedList<Checkpoint> instructionStack) {
		AssignmentInstructionCheckpoint cp = new AssignmentInstructionCheckpoint(this);
		instructionStack.push(cp);
	}

	@Override
	public StepAble doStep(
			LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) throws OutOfScopeException, InterpretationException {
		// The first call sets the flag and returns the internal assignment to be stepped. The
		// second call returns null, which ends this instruction's step sequence.
		AssignmentInstructionCheckpoint cp = (AssignmentInstructionCheckpoint) instructionStack.peek();
		if(cp.passedInternal){
			return null;
		} else {
			cp.passedInternal = true;
			return intern;
		}
	}

	@Override
	public int finalizeStepAble(LinkedList<Interpretation> interpretationStack,
			LinkedList<Checkpoint> instructionStack) {
		instructionStack.pop();
		
		return 1;
	}
	

	@Override
	public String getCodeTreeHeader() {
		return "Wertzuweisung";
	}
	
	@Override
	public List<? extends CodeChunk> getCodeTreeChildren() {
		LinkedList<CodeChunk> li = new LinkedList<CodeChunk>();
		// Children in source order: name, indices, equals sign, value.
		li.add(name);
		li.addAll(arrayIndexList);
		li.add(equalsSign);
		li.add(expr);
		return li;
	}
	
	@Override
	public String getCodeTypeName() {
		return "Wertzuweisung";
	}
}
