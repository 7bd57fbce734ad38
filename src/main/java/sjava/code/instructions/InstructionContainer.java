/*
 * Lets a nested instruction pass a return value up to whatever encloses it.
 */
package sjava.code.instructions;

import sjava.datatypes.values.Value;

public interface InstructionContainer {

	void notifyReturnTrigger(Value v);

}
