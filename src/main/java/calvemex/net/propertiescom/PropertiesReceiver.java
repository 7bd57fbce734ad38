/*
 * Callback that gets each decoded property set with its sender's ID.
 */
package calvemex.net.propertiescom;

import java.util.Properties;

public interface PropertiesReceiver{

	public void receive(String clientID, Properties transferedData);
}
