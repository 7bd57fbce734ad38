/*
 * Callbacks for messages with unregistered IDs and for caught errors.
 */
package calvemex.net.propertiescom;

public interface PropertyComErrorReceiver{

	public void handleUnknownId(String id);
	public void handleError(Throwable t);
}
