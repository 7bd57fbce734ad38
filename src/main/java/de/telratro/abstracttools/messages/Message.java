/*
 * Base class for messages; the provider it carries supplies the ID that MessageHub uses to choose
 * receivers.
 */
package de.telratro.abstracttools.messages;

import de.telratro.abstracttools.messages.MessageHub.MessageProvider;

public abstract class Message {
	private MessageProvider provider;
	
	public Message(MessageProvider provider) {
		this.provider = provider;
	}
	
	public MessageProvider getProvider() {
		return provider;
	}
}
