package sjava.code;

/**
 * Interface fuer das Verzeichnis "Z:S" (Zeichen -> Statement). Alle eingegebenen
 * Statements werden in das Verzeichnis eingetragen und koennen spaeter
 * ausgelesen werden.
 */
public interface CodeChunkManager {
	
	/**
	 * Called from every CodeChunk constructor once its code has a manager.
	 */
	public void register(CodeChunk c);

}
