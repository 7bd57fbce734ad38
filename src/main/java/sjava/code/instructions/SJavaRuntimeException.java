/*
 * Unchecked error carrying a message and the code chunks it concerns, kept in the order given;
 * with no chunks the list is empty.
 */
package sjava.code.instructions;

import java.util.LinkedList;
import java.util.List;

import sjava.code.CodeChunk;

public class SJavaRuntimeException extends RuntimeException {

	private LinkedList<CodeChunk> positions;
	
	public SJavaRuntimeException(String message, CodeChunk... pos){
		super(message);
		positions = new LinkedList<CodeChunk>();
		for (CodeChunk cc : pos)
			positions.add(cc);
	}
	
	public List<CodeChunk> getPositions(){
		return positions;
	}
	
}
