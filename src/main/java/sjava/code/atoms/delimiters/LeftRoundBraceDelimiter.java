/*
 * Chunk for '('; it covers only the single character at start.
 */
package sjava.code.atoms.delimiters;

import sjava.code.Code;

public class LeftRoundBraceDelimiter extends Delimiter
{
    public LeftRoundBraceDelimiter(Code fromCode, int start)
    {
        super(fromCode, start);
    }
}
