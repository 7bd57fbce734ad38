package sjava.code.instructions;

import de.telratro.abstracttools.parser.ParseTimeException;

import java.lang.reflect.Field;
import java.util.LinkedList;

import sjava.code.Checkpoint;
import sjava.code.CodeChunk;
import sjava.code.StepAble;
import sjava.code.expressions.ExpressionCheckpoint;
import sjava.code.instructions.types.InstructionType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.logging.CodeChunkListener;
import sjava.scopes.Interpretation;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Base of all executable statements; also a container so nested instructions can pass a return up
 * through the parent chain.
 */
public abstract class Instruction extends CodeChunk implements
		InstructionContainer, StepAble {

	InstructionContainer parentInstrContainer = null;

	protected InstructionType myInstructionType;
	private boolean breakPointOn = false;

	/**
	 * Result codes of run and finalizeStepAble; callers compare against these to decide whether to
	 * keep going, stop a loop or leave a method.
	 */
	public static final int NORMAL_INSTRUCTION_EXECUTION = 0,
			BREAKING_INSTRUCTION_ENCOUNTERED = 1, RETURN_INSTRUCTION_ENCOUNTERED = 2;

	/**
	 * Creates and initializes the Instruction.
	 * 
	 * @param start
	 *            first code chunk of the instruction
	 * 
	 * @param end
	 *            last code chunk of the instruction
	 */
	public Instruction(CodeChunk start, CodeChunk end) {
		super(start, end);
		getInstructionType();
	}

	/**
	 * Maps e.g. sjava.code.instructions.PrintlnInstruction to
	 * sjava.code.instructions.types.PrintlnInstructionType and reads its static "instance"; any
	 * lookup failure leaves the generic InstructionType.instance.
	 */
	private void getInstructionType() {
		String className = getClass().getName();
		// The substring keeps the leading dot, e.g. ".PrintlnInstruction", which is why the prefix
		// has no trailing dot.
		className = className.substring(getClass().getPackage().getName()
				.length());
		String typeClassName = "sjava.code.instructions.types" + className
				+ "Type";
		myInstructionType = InstructionType.instance;

		// search for the type instance
		try {
			Class<?> typeClass = Class.forName(typeClassName);
			Field field = typeClass.getField("instance");
			myInstructionType = (InstructionType) field.get(typeClass);
		} catch (Exception e) {

		}

	}

	public InstructionType getType() {
		return myInstructionType;
	}

	/**
	 * Runs this instruction. As there are many possible outcomes of the
	 * execution of an instruction. This method returns one of the values
	 * BREAKING_INSTRUCTION_ENCOUNTERED when a break was encountered. On other
	 * returnValues, see the definition of these values.
	 * 
	 * @param ip
	 *            interpretation
	 * @return what happened.
	 * @throws OutOfScopeException
	 * @throws InterpretationException
	 */
	public int run(Interpretation ip) throws OutOfScopeException,
			InterpretationException {
		// Listener callbacks bracket execute, so finish is skipped if execute throws.
		CodeChunkListener listener = getWholeCode().getListener();

		if (listener != null)
			listener.start(this, ip);

		int r = execute(ip);

		if (listener != null)
			listener.finish(this, ip);

		return r;
	}

	protected abstract int execute(Interpretation ip)
			throws OutOfScopeException, InterpretationException;

	public void setParentInstructionContainer(InstructionContainer parent) {
		parentInstrContainer = parent;
	}

	/**
	 * Forwards up the container chain; a root instruction with no parent silently drops the value.
	 */
	public void notifyReturnTrigger(Value v) {
		if (parentInstrContainer != null)
			parentInstrContainer.notifyReturnTrigger(v);
	}

	/**
	 * Accepts any type by default; only instructions that can return override this check.
	 */
	public void checkReturnType(Datatype t, Scope sc)
			throws ParseTimeException, OutOfScopeException {

	}

	/**
	 * Returns "Anweisung".
	 */
	@Override
	public String getCodeTypeName() {
		return "Anweisung";
	}

	/**
	 * Expects the top of the stack to be the parent's ExpressionCheckpoint, so call it only after
	 * this instruction's own checkpoint was popped.
	 */
	protected void setSubExprValue(Value v,
			LinkedList<Checkpoint> instructionStack) {
		ExpressionCheckpoint fatherCp = (ExpressionCheckpoint) instructionStack
				.peek();
		// the value is stored in the checkpoint of the father container so it
		// is retained after the next stepping
		fatherCp.subexprValue = v;
	}

	protected void setReturnValue(Value v,
			LinkedList<Checkpoint> instructionStack) {
		ExpressionCheckpoint fatherCp = (ExpressionCheckpoint) instructionStack
				.peek();
		fatherCp.returnValue = v;
	}

	public boolean breakPointSet() {
		return breakPointOn;
	}

	public void turnOnBreakPoint() {
		breakPointOn = true;
	}

	public void turnOffBreakPoint() {
		breakPointOn = false;
	}

}
