package calvemex.net.propertiescom;

import java.io.IOException;
import java.util.Properties;
import java.util.Random;

import unnamed.PublicKey;

/**
 * Sends a Properties set to a PropertyComServer at serverAddress:portNr under the given ID,
 * encrypted with the public key string taken from the server.
 */
public class PropertyComClient{
	private PublicKey encryptionKey;
	private Random rand;
	private int saltSize;

	private String serverAddress;
	private int portNr;
	private String ID;
	
	/**
	 * encryptionKey is the string from PropertyComServer.getEncryptionKey(). ID must match an ID
	 * registered on the server, or the server reports it as unknown.
	 */
	public PropertyComClient(String serverAddress, int portNr, String ID, String encryptionKey){
		throw new Error("Unresolved compilation problems: \n\tThe import krypto cannot be resolved\n\tThe import krypto cannot be resolved\n\tPublicKey cannot be resolved to a type\n\tPublicKey cannot be resolved to a type\n\tPublicKey cannot be resolved to a type\n\tRSA cannot be resolved\n\tPublicKey cannot be resolved to a type\n");
	}
	
	/**
	 * One call sends the whole set. An IOException means the connection or the write failed.
	 */
	public void send(Properties toSend) throws IOException{
		throw new Error("Unresolved compilation problems: \n\tRSA cannot be resolved\n\tPublicKey cannot be resolved to a type\n");
	}
	
	private String getStringEncoding(String normalASCII, String encoding) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * saltSize and rand belong to this step, which makes the random salt that goes with each
	 * message.
	 */
	private String getSalt(){
		throw new Error("Unresolved compilation problem: \n");
	}
}
