package de.telratro.abstracttools.messages;

import de.telratro.abstracttools.HashCollection;

import java.util.HashSet;

/**
 * Sammelt Nachrichten und verteilt sie an die Registrierten Empfänger.
 * @see MessageProvider
 * @see MessageReceiver
 * @see de.telratro.abstracttools.messages.Message
 */
public class MessageHub {
	/**
	 * Single shared hub; the private constructor leaves this as the only instance.
	 */
	public static MessageHub instance = new MessageHub();
	
	private HashCollection<String, MessageReceiver> receivers;
	
	private MessageHub() {
		receivers=new HashCollection<String, MessageHub.MessageReceiver>();
	}
	
	/**
	 * Registriert einen MessageReceiver Objekt zum Abfangen der Nachrichten mit einer bestimmten ID.
	 * @param providerID ID als String, kann mit MessageProvider.getMessageProviderID() beschafft werden
	 * @param r Zu registrierender MessageReceiver
	 */
	public void registerReceiver(String providerID, MessageReceiver r) {
		// Several receivers can share one provider ID; each gets every message sent under it.
		receivers.put(providerID, r);
	}
	
	public void removeReceiver(String providerID, MessageReceiver r) {
		receivers.removeValue(providerID, r);
	}
	
	/**
	 * Leitet eine Nachricht an die entsprechenden MessageReceiver weiter
	 * @param m Zu versendende Nachricht
	 * @see de.telratro.abstracttools.messages.Message
	 */
	public void dispatchMessage(Message m) {
		// A message whose provider is null fails here with a NullPointerException.
		HashSet<MessageReceiver> recs = receivers.get(m.getProvider().getMessageProviderID());
		// No receiver for this ID means the message is dropped silently.
		if (recs != null) {
			// Iterates the live set, so a receiver that registers or removes itself for the same
			// ID during delivery may break the loop.
			for (MessageReceiver r : recs) {
				r.receiveMessage(m);
			}
		}
	}
	
	/**
	 * Definiert eine ID, unter der eine Nachricht an andere Module verschickt wird.
	 * Diese ID kann mit Hilfe der getMessageProviderID() Funktion beschafft werden.<br>
	 * Es ist kein Zwang eine MessageProvider Implementation zu verwenden um eine Nachrichten ID zu verwenden!
	 */
	public static interface MessageProvider {
		public String getMessageProviderID();
	}
	
	/**
	 * Objekte die Nachrichten von anderen Modulen empfangen sollen können implementieren dieses Interface
	 * und muss als MessageReceiver beim MessageHub registriert werden.
	 */
	public static interface MessageReceiver {
		public void receiveMessage(Message m);
	}
}
