/*
 * Chunk for a comma; it covers the one character at start.
 */
package sjava.code.atoms.delimiters;

import sjava.code.Code;

public class Comma extends Delimiter
{
    public Comma(Code fromCode, int start)
    {
        super(fromCode, start);
    }
}
