/*
 * Base chunk for delimiters, each covering exactly one character, from start to start + 1.
 */
package sjava.code.atoms.delimiters;

import sjava.code.Code;
import sjava.code.CodeChunk;

public class Delimiter extends CodeChunk
{
    public Delimiter(Code fromCode, int start)
    {
        super(fromCode, start, start + 1);
    }
}
