package sjava.logging;

import sjava.code.CodeChunk;
import sjava.scopes.Interpretation;

/**
 * Wird beim Durchlauf eines Programms benachrichtigt, wenn die Ausfuehrung
 * eines Codesegments (einer Expression oder Instruction) beginnt und endet.
 */
public interface CodeChunkListener {
	
	/**
	 * Die Ausfuehrung des Segments beginnt.
	 * 
	 * @param c das ausgefuehrte Codesegment
	 * @param ip die Interpretation, in der es ausgefuehrt wird
	 */
	public void start(CodeChunk c, Interpretation ip);
	
	/**
	 * Die Ausfuehrung des Segments ist beendet. Wirft die Ausfuehrung eine
	 * Exception, wird diese Methode nicht aufgerufen.
	 * 
	 * @param c das ausgefuehrte Codesegment
	 * @param ip die Interpretation, in der es ausgefuehrt wurde
	 */
	public void finish(CodeChunk c, Interpretation ip);
	
}
