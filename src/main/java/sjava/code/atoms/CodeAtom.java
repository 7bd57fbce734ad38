/*
 * Base for chunks that each stand for one token. Each chunk keeps the CodeAtomType that built it,
 * so getType reports that kind rather than a type worked out later from the text.
 */
package sjava.code.atoms;

import sjava.code.Code;
import sjava.code.CodeChunk;

public abstract class CodeAtom extends CodeChunk
{
    private CodeAtomType type;

    public CodeAtom(Code fromCode, int charPosition, CodeAtomType type)
    {
        super(fromCode, charPosition);
        this.type = type;
    }

    public CodeAtom(Code fromCode, int start, int end, CodeAtomType type)
    {
        super(fromCode, start, end);
        this.type = type;
    }

    @Override
    public CodeAtomType getType()
    {
        return type;
    }
}
