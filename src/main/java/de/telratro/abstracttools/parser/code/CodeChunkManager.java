/*
 * Receives each chunk whose Code holds this manager when the chunk is created.
 */
package de.telratro.abstracttools.parser.code;

public interface CodeChunkManager {

	public void register(CodeChunk code);
	
}
