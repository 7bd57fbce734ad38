/*
 * Describes a single-token code type: a token test plus the regular expression for it.
 */
package de.telratro.abstracttools.parser.code;

import de.telratro.abstracttools.parser.Token;

public interface AtomarCodeChunkType {

	public boolean isOfType(Token t);
	public String getRegExp();
	
}
