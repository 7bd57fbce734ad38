/*
 * Chunk for a semicolon; it covers the one character at start.
 */
package sjava.code.atoms.delimiters;

import sjava.code.Code;

public class Semicolon extends Delimiter
{
    public Semicolon(Code fromCode, int start)
    {
        super(fromCode, start);
    }
}
