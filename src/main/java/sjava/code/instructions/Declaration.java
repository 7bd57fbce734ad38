package sjava.code.instructions;

import sjava.code.CodeChunk;

/**
 * Some type of code which affects the Scopes we run through when interpreting/stepping execution of code.
 * This may add a Datatype, Function or Class into a Scope.
 * 
 * 
 */
public abstract class Declaration extends Instruction{
	public Declaration(CodeChunk start, CodeChunk end) {
		super(start, end);
	}
	/**
	 * Gets the name of the declared Function/Class/...
	 */
	public abstract String getIdentifier();
}
