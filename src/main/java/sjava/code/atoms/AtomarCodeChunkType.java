/*
 * Contract for a single-token kind: its pattern, its name, and a test for whether a token belongs
 * to it.
 */
package sjava.code.atoms;

import de.telratro.abstracttools.parser.Token;

public interface AtomarCodeChunkType
{
    String getRegExp();

    String getName();

    boolean isOfType(Token t);
}
