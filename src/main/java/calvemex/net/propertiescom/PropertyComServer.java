/*
 * Receives property sets sent by PropertyComClient, decrypts them with the private half of the RSA
 * key pair it generates, and passes each set to the PropertiesReceiver registered for the sender's
 * ID. The thread started by the constructor accepts one connection at a time and parses it in
 * handleInput. An ID's registration lapses after clientTimeOut ms without a message. stopServer
 * ends the thread by sending a message with a reserved ID.
 */
package calvemex.net.propertiescom;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

public class PropertyComServer extends Thread{
	public static final String ID_MARKER    = "::.ID.::";
	public static final String KEY_MARKER   = "::.K.::";
	public static final String VALUE_MARKER = "::.V.::";
	public static final String COMMUNICATION_END = "::.ec.::";
	private static final String STOP_CLIENT_ID = "::.Server_Stop!.::";
	
	private int portNr;
	private PrivateKey cryptoKey;
	private PublicKey publicKey;
	private ServerSocket serverSocket;
	/**
	 * Volatile because stopServer sets it on the caller's thread and the server thread reads it
	 * when the stop ID arrives.
	 */
	private volatile boolean serverIsToStop;
	
	/**
	 * A receiver stays here only until the timer task stored for its ID in clientTimers runs.
	 */
	private Hashtable<String, PropertiesReceiver> propertyListeners;
	
	private PropertyComErrorReceiver errorReceiver;
	
	private Hashtable<String, TimerTask> clientTimers;
	private Timer timer;
	/**
	 * Milliseconds; read when each task is created, so a change applies only to timeouts started
	 * after it.
	 */
	private long clientTimeOut;
	private static long PROPERTIES_RECEIVER_DEFAULT_TIMEOUT = 60000;

	/**
	 * RSA modulus size in bits; with 2048 each encrypted block is 256 bytes and carries 245 bytes
	 * of plaintext.
	 */
	private static int CRYPTO_KEY_SAFETY = 2048;
	
	private class TimeOutForPropertiesReceiver extends TimerTask{
		private String propertiesReceiverKey;
		
		public TimeOutForPropertiesReceiver(long timeOut, String propertiesReceiverKey){
			this.propertiesReceiverKey = propertiesReceiverKey;
			timer.schedule(this, timeOut);
		}
		
		public void run(){
			// only if no newer task has taken over the ID meanwhile
			synchronized(clientTimers){
				if(clientTimers.remove(propertiesReceiverKey, this))
					propertyListeners.remove(propertiesReceiverKey);
			}
		}
	}


	public long getClientTimeOut(){
		return clientTimeOut;
	}
	
	public void setClientTimeOut(long clientTimeOut){
		this.clientTimeOut = clientTimeOut;
	}
	
	public void stopServer(){
		serverIsToStop = true;
		// a message with the reserved ID queues up behind the ones sent before; run() ends on it
		try{
			new PropertyComClient("localhost", portNr, STOP_CLIENT_ID, getEncryptionKey()).send(new Properties());
		}catch(IOException e){
			errorReceiver.handleError(e);
		}
	}
	
	/**
	 * Called on registration and on every accepted message, so an ID stays registered while it
	 * sends at least once per clientTimeOut ms.
	 */
	private void extendTimer(String propReceivID){
		// the lock keeps the new task from running out before it is in clientTimers
		synchronized(clientTimers){
			TimerTask old = clientTimers.put(propReceivID, new TimeOutForPropertiesReceiver(clientTimeOut, propReceivID));
			if(old != null)
				old.cancel();
		}
	}
	
	public PropertyComServer(int portNr, PropertyComErrorReceiver errorReceiver){
		this.portNr = portNr;
		this.errorReceiver = errorReceiver;
		try{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(CRYPTO_KEY_SAFETY);
			KeyPair keys = generator.generateKeyPair();
			this.cryptoKey = keys.getPrivate();
			this.publicKey = keys.getPublic();
			this.serverSocket = new ServerSocket(portNr);
		}catch(GeneralSecurityException | IOException e){
			throw new IllegalStateException("Cannot start the server on port " + portNr, e);
		}
		this.propertyListeners = new Hashtable<String, PropertiesReceiver>();
		this.clientTimers = new Hashtable<String, TimerTask>();
		// Daemon timer, so pending timeouts do not keep the JVM running; run cancels it when the
		// loop ends.
		this.timer = new Timer(true);
		this.clientTimeOut = PROPERTIES_RECEIVER_DEFAULT_TIMEOUT;
		start();
	}
	
	
	/**
	 * Registering an ID again replaces its receiver and restarts its timeout.
	 */
	public void registerPropertiesClient(String id, PropertiesReceiver receiver){
		propertyListeners.put(id, receiver);
		extendTimer(id);
	}
	
	public String getEncryptionKey(){
		return Base64.getEncoder().encodeToString(publicKey.getEncoded());
	}
	
	/**
	 * Handles one connection after the other until the stop message of stopServer closes the
	 * socket; the messages sent before it are all handled.
	 */
	public void run(){
		while(!serverSocket.isClosed()){
			// Connections are served one after another on this thread, so a slow receive call
			// delays every later sender.
			try(Socket socket = serverSocket.accept()){
				handleInput(socket.getInputStream());
			}catch(IOException e){
				if(!serverSocket.isClosed())
					errorReceiver.handleError(e);
			}
		}
		timer.cancel();
	}
	

	private void handleInput(InputStream rip){
		try{
			// blocks of length and bytes up to a length of 0, as PropertyComClient.send writes them
			DataInputStream in = new DataInputStream(rip);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, cryptoKey);
			ByteArrayOutputStream plain = new ByteArrayOutputStream();
			for(int length = in.readInt(); length != 0; length = in.readInt()){
				byte[] block = new byte[length];
				in.readFully(block);
				plain.write(cipher.doFinal(block));
			}
			// Decoding only after all blocks are joined keeps a UTF-8 character intact when it is
			// split between two blocks.
			String message = new String(plain.toByteArray(), StandardCharsets.UTF_8);
			// the salt is everything before the ID
			message = message.substring(message.indexOf(ID_MARKER));

			String id = extractCommunicationValue(message, ID_MARKER);
			if(STOP_CLIENT_ID.equals(id)){
				// Without the flag set by stopServer the stop ID closes nothing, and the message
				// is dropped without reaching any receiver.
				if(serverIsToStop)
					serverSocket.close();
				return;
			}
			PropertiesReceiver receiver = propertyListeners.get(id);
			if(receiver == null){
				errorReceiver.handleUnknownId(id);
				return;
			}
			Properties properties = new Properties();
			// Each pass cuts message to begin at the current KEY_MARKER, so extraction yields that
			// pair and the search from KEY_MARKER.length() finds the next one; a repeated key
			// keeps its last value.
			int k = message.indexOf(KEY_MARKER);
			while(k >= 0){
				message = message.substring(k);
				properties.setProperty(extractCommunicationValue(message, KEY_MARKER),
						extractCommunicationValue(message, VALUE_MARKER));
				k = message.indexOf(KEY_MARKER, KEY_MARKER.length());
			}
			extendTimer(id);
			receiver.receive(id, properties);
		}catch(Throwable t){
			errorReceiver.handleError(t);
		}
	}
	
	/**
	 * Returns the text after the first occurrence of marker up to the nearest following marker or
	 * the end, so a key, value or ID that contains a marker is cut short there. For example, in
	 * "::.K.::a::.V.::b::.ec.::" KEY_MARKER gives "a" (start 7, end 8) and VALUE_MARKER gives "b"
	 * (start 15, end 16).
	 */
	private String extractCommunicationValue(String message, String marker){
		int start = message.indexOf(marker) + marker.length();
		int end = message.length();
		for(String m : new String[]{ID_MARKER, KEY_MARKER, VALUE_MARKER, COMMUNICATION_END}){
			int i = message.indexOf(m, start);
			if(i >= 0 && i < end)
				end = i;
		}
		return message.substring(start, end);
	}

	/**
	 * Closing the socket makes a pending accept throw, which ends the loop in run; a failure goes
	 * to the error receiver.
	 */
	public void finalize(){
		try{
			serverSocket.close();
		}catch(IOException e){
			errorReceiver.handleError(e);
		}
	}
}
