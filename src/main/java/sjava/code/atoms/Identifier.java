/*
 * Chunk for one identifier token; its kind is always IdentifierType.instance.
 */
package sjava.code.atoms;

import sjava.code.Code;

public class Identifier extends CodeAtom
{
    public Identifier(Code fromCode, int start, int end)
    {
        super(fromCode, start, end, IdentifierType.instance);
    }
}
