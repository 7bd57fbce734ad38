package sjava.code;

/**
 * Interface fuer alle Elemente, die im Code-Tree angezeigt werden sollen. Im
 * Wesentlichen nur eine Erweiterung mit der Liefer-Methode des Elementnamens.
 */
public interface NamedChunk {
	
	/**
	 * Liefert den Namen dieses Elementes fuer den CodeTreeView zurueck. Wenn
	 * null zurueckgegeben wird, so soll das Element nicht angezeigt werden.
	 * 
	 * @return der Elementname oder null, wenn dieses Element nicht angezeigt werden
	 * darf
	 */
	public String getCodeTypeName();
	
}
