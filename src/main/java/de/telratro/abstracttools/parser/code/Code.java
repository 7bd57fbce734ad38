/*
 * A named source text that also carries the chunk manager and listener used while its chunks are
 * built.
 */
package de.telratro.abstracttools.parser.code;

import de.telratro.abstracttools.parser.ParameterizedString;
import de.telratro.abstracttools.parser.logging.CodeChunkListener;

public class Code extends ParameterizedString implements Cloneable {

	private CodeChunkManager manager;
	private CodeChunkListener listener;

	public Code(String name, String text) {
		super(name, text);
	}

	public CodeChunkManager getManager() {
		return manager;
	}

	public void setManager(CodeChunkManager manager) {
		this.manager = manager;
	}

	public CodeChunkListener getListener() {
		return listener;
	}

	public void setListener(CodeChunkListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The new copy gets the same name and text and shares this object's manager and listener, so
	 * chunks built from either copy register with the same manager.
	 */
	public Object clone() {
		Code c=new Code(getName(), getText());
		c.manager=manager;
		c.listener=listener;
		return c;
	}
}
