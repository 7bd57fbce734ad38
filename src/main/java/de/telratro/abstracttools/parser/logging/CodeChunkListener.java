/*
 * Callbacks around a code chunk, each given the chunk and extra data at its start and its finish.
 */
package de.telratro.abstracttools.parser.logging;

import de.telratro.abstracttools.parser.code.CodeChunk;

public interface CodeChunkListener {

	public void start(CodeChunk started, Object data);
	public void finish(CodeChunk started, Object data);
	
}
