package calvemex.net.propertiescom;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.PrivateKey;

/**
 * Thread that accepts property messages on portNr, decrypts them with its private key and hands
 * them to the receiver registered for the sender's ID.
 */
public class PropertyComServer extends Thread{
	/**
	 * These markers frame the ID, each key and each value in a message. COMMUNICATION_END closes
	 * it. Keys and values that contain a marker would break the framing.
	 */
	public static final String ID_MARKER    = "::.ID.::";
	public static final String KEY_MARKER   = "::.K.::";
	public static final String VALUE_MARKER = "::.V.::";
	public static final String COMMUNICATION_END = "::.ec.::";
	/**
	 * Reserved client ID, so it must never be registered as a real client.
	 */
	private static final String STOP_CLIENT_ID = "::.Server_Stop!.::";
	
	private int portNr;
	private PrivateKey cryptoKey;
	private boolean serverIsToStop;
	
	/**
	 * Maps a client ID to its receiver. Hashtable is synchronized, so registering while run() is
	 * active is allowed.
	 */
	private Hashtable<String, PropertiesReceiver> propertyListeners;
	
	private PropertyComErrorReceiver errorReceiver;
	
	/**
	 * One timeout task per client ID. The ID is the key shared with propertyListeners.
	 */
	private Hashtable<String, TimerTask> clientTimers;
	private Timer timer;
	private long clientTimeOut;
	private static long PROPERTIES_RECEIVER_DEFAULT_TIMEOUT;

	private static int CRYPTO_KEY_SAFETY;
	
	/**
	 * TimerTask tied to one receiver key, scheduled on the shared timer after timeOut
	 * milliseconds.
	 */
	private class TimeOutForPropertiesReceiver extends TimerTask{
		private String propertiesReceiverKey;
		
		public TimeOutForPropertiesReceiver(long timeOut, String propertiesReceiverKey){
			throw new Error("Unresolved compilation problems: \n\tThe import krypto cannot be resolved\n\tThe import krypto cannot be resolved\n\tPrivateKey cannot be resolved to a type\n\tPrivateKey cannot be resolved to a type\n\tRSA cannot be resolved\n\tRSA cannot be resolved to a type\n\tPrivateKey cannot be resolved to a type\n\tPrivateKey cannot be resolved to a type\n\tRSA cannot be resolved\n\tPrivateKey cannot be resolved to a type\n\tPrivateKey cannot be resolved to a type\n");
		}
		
		public void run(){
			throw new Error("Unresolved compilation problem: \n");
		}
	}


	public long getClientTimeOut(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Value in milliseconds. Test passes 5000 for five seconds.
	 */
	public void setClientTimeOut(long clientTimeOut){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void stopServer(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Restarts the timeout for one client ID after it has been active.
	 */
	private void extendTimer(String propReceivID){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * errorReceiver gets unknown IDs and errors that happen in the server thread.
	 */
	public PropertyComServer(int portNr, PropertyComErrorReceiver errorReceiver){
		throw new Error("Unresolved compilation problems: \n\tThe import krypto cannot be resolved\n\tThe import krypto cannot be resolved\n\tPrivateKey cannot be resolved to a type\n\tPrivateKey cannot be resolved to a type\n\tRSA cannot be resolved\n\tRSA cannot be resolved to a type\n\tPrivateKey cannot be resolved to a type\n\tPrivateKey cannot be resolved to a type\n\tRSA cannot be resolved\n\tPrivateKey cannot be resolved to a type\n\tPrivateKey cannot be resolved to a type\n");
	}
	
	
	public void registerPropertiesClient(String id, PropertiesReceiver receiver){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * The string a PropertyComClient needs as its encryptionKey argument.
	 */
	public String getEncryptionKey(){
		throw new Error("Unresolved compilation problems: \n\tRSA cannot be resolved to a type\n\tPrivateKey cannot be resolved to a type\n\tPrivateKey cannot be resolved to a type\n");
	}
	
	public void run(){
		throw new Error("Unresolved compilation problem: \n");
	}
	

	private void handleInput(InputStream rip){
		throw new Error("Unresolved compilation problems: \n\tRSA cannot be resolved\n\tPrivateKey cannot be resolved to a type\n\tPrivateKey cannot be resolved to a type\n");
	}
	
	/**
	 * Returns the text that follows marker in message.
	 */
	private String extractCommunicationValue(String message, String marker){
		throw new Error("Unresolved compilation problem: \n");
	}

	public void finalize(){
		throw new Error("Unresolved compilation problem: \n");
	}
}
