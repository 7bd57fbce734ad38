/*
 * Chunk for '}'; it covers only the single character at start.
 */
package sjava.code.atoms.delimiters;

import sjava.code.Code;

public class RightCurlyBraceDelimiter extends Delimiter
{
    public RightCurlyBraceDelimiter(Code fromCode, int start)
    {
        super(fromCode, start);
    }
}
