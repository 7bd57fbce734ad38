/*
 * Common base for keyword nodes: a CodeChunk span of fromCode with a fixed category label.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;
import sjava.code.CodeChunk;

public class KeyWord extends CodeChunk {
    public KeyWord(Code fromCode, int start, int end) {
        super(fromCode, start, end);
    }

    @Override
    public String getCodeTypeName() {
        return "Schlüsselwort";
    }
}
