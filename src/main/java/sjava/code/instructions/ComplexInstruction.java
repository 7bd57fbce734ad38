package sjava.code.instructions;

import sjava.code.CodeChunk;
import sjava.datatypes.values.Value;

/**
 * A ComplexInstruction gets the ReturnTrigger notification by its sub instruction when
 * a ReturnInstruction was found. e.g. this is a Block and a ReturnInstruction appeared.
 *
 */
public abstract class ComplexInstruction extends Instruction {

	public ComplexInstruction(CodeChunk start, CodeChunk end) {
		super(start, end);
	}
	
	/**
	 * ComplexInstruction passes the return trigger upwards because it
	 * may contain sub instructions and expressions.
	 * The parent instruction container (Block, loops, branches etc.) is notified.
	 *
	 */
	@Override
	public void notifyReturnTrigger(Value v){
		// A top-level instruction without a container drops the notification.
		if (parentInstrContainer != null) {
			parentInstrContainer.notifyReturnTrigger(v);
		}
	}
	
}
