/*
 * Chunk for '{'; it covers only the single character at start.
 */
package sjava.code.atoms.delimiters;

import sjava.code.Code;

public class LeftCurlyBraceDelimiter extends Delimiter
{
    public LeftCurlyBraceDelimiter(Code fromCode, int start)
    {
        super(fromCode, start);
    }
}
