/*
 * Registers two receivers for one provider id on the shared hub, and checks that messages reach
 * only the receivers of their own provider and stop reaching a receiver once it is removed.
 */
package de.telratro.abstracttools.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class MessageHubTest {

	@Test
	public void messagesReachTheReceiversOfTheirProvider() {
		MessageHub.MessageProvider clock = () -> "test.clock";
		MessageHub.MessageProvider other = () -> "test.other";
		List<Message> got1 = new ArrayList<Message>();
		List<Message> got2 = new ArrayList<Message>();
		MessageHub.MessageReceiver r1 = got1::add;
		MessageHub.MessageReceiver r2 = got2::add;
		MessageHub.instance.registerReceiver("test.clock", r1);
		// Both registrations use the same id, one given as a literal and one taken from the
		// provider.
		MessageHub.instance.registerReceiver(clock.getMessageProviderID(), r2);
		Message tick = new Message(clock) {
		};
		MessageHub.instance.dispatchMessage(tick);
		// A message from the other provider reaches neither receiver.
		MessageHub.instance.dispatchMessage(new Message(other) {
		});
		MessageHub.instance.removeReceiver("test.clock", r1);
		MessageHub.instance.dispatchMessage(tick);
		assertEquals(List.of(tick), got1);
		assertEquals(List.of(tick, tick), got2);
		// The hub is a shared instance, so the second receiver is removed as well; otherwise it
		// would stay registered for other tests.
		MessageHub.instance.removeReceiver("test.clock", r2);
	}
}
