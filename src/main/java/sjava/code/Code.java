package sjava.code;

import de.telratro.abstracttools.parser.ParameterizedString;

import sjava.logging.CodeChunkListener;

/**
 * Klasse, die ein gegebenes Programm beschreibt. Haelt den Quelltext, den
 * Listener, den CodeChunkManager und das zugehoerige Programm.
 */
public class Code extends ParameterizedString {
	
	/**
	 * Listener, der bei jeder Durchlaufaktion benachrichtigt wird
	 */
	private CodeChunkListener listener = null;
	
	/**
	 * Manager, bei dem sich die Codesegmente dieses Codes registrieren.
	 * Darf null sein.
	 */
	private CodeChunkManager manager;
	
	/**
	 * Das Programm, das diesem Code zugeordnet ist und auf den gleichen
	 * Quellcode referenzieren muss. Kann spaeter gesetzt werden!
	 */
	private Program myProgram = null;

	/**
	 * Erzeugt einen neuen Code mit Namen und Quellcodetext
	 * 
	 * @param name Name der erzeugenden Datei
	 * @param text Quellcode aus Datei
	 */
	public Code(String name, String text) {
		super(name, text);
	}

	/**
	 * Setzt das Programm dieses Codes
	 * 
	 * @param p das erzeugende Programm
	 */
	public void setProgram(Program p) {
		this.myProgram = p;
	}

	/**
	 * Liefert das Programm intern in diesem Codesegment
	 * 
	 * @return das Programm oder null
	 */
	public Program getProgram() {
		return myProgram;
	}

	public CodeChunkListener getListener() {
		return listener;
	}

	/**
	 * Set before running so each step reaches the listener; null means no notification.
	 */
	public void setListener(CodeChunkListener listener) {
		this.listener = listener;
	}

	public CodeChunkManager getManager() {
		return manager;
	}

	/**
	 * Only chunks created after this call register themselves; earlier chunks stay unregistered.
	 */
	public void setManager(CodeChunkManager manager) {
		this.manager = manager;
	}

}
