/*
 * Chunk for ')'; it covers only the single character at start.
 */
package sjava.code.atoms.delimiters;

import sjava.code.Code;

public class RightRoundBraceDelimiter extends Delimiter
{
    public RightRoundBraceDelimiter(Code fromCode, int start)
    {
        super(fromCode, start);
    }
}
