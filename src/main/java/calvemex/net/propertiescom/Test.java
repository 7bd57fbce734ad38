/*
 * Runs server and client in one process: a client holding the server's public key sends two
 * properties under a registered ID, and this class prints what arrives and any error.
 */
package calvemex.net.propertiescom;

import java.util.Properties;

public class Test implements PropertiesReceiver, PropertyComErrorReceiver{

	public static void main(String [] args){
		Test t = new Test(); 
		int port = 64913;
		String comID = "7663";
		PropertyComServer serv = new PropertyComServer(port, t);
		serv.setClientTimeOut(5000); //5 sec
		serv.registerPropertiesClient(comID, t);	
		
		String pk = serv.getEncryptionKey();
		PropertyComClient c = new PropertyComClient("localhost", port, comID, pk);
		
		Properties prop = new Properties();
		prop.put("id1", "eins");
		prop.put("id2", "zwei");
		try{
			c.send(prop);
		}catch(Exception exc){
			exc.printStackTrace(System.err);
		}
		
		
		// The server thread is not a daemon, so the program lasts until run has handled this stop
		// message.
		serv.stopServer();
		
	}
	
	
	public void receive(String id, Properties p){
		
		System.out.println(id + ": " + p);
	}
	
	public void handleUnknownId(String id){
		System.out.println("Unknown id: " + id);
	}
	
	public void handleError(Throwable t){
		t.printStackTrace(System.err);
	}
}
