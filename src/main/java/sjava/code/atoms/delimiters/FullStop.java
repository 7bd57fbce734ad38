/*
 * Chunk for a full stop; it covers the one character at start.
 */
package sjava.code.atoms.delimiters;

import sjava.code.Code;

public class FullStop extends Delimiter
{
    public FullStop(Code fromCode, int start)
    {
        super(fromCode, start);
    }
}
