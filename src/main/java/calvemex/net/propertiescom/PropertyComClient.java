package calvemex.net.propertiescom;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;
import java.util.Random;

import javax.crypto.Cipher;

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
	 * Characters of the salt; none of them occurs in the markers.
	 */
	private static final String SALT_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	
	/**
	 * encryptionKey is the string from PropertyComServer.getEncryptionKey(). ID must match an ID
	 * registered on the server, or the server reports it as unknown.
	 */
	public PropertyComClient(String serverAddress, int portNr, String ID, String encryptionKey){
		this.serverAddress = serverAddress;
		this.portNr = portNr;
		this.ID = ID;
		this.saltSize = 16;
		this.rand = new SecureRandom();
		try{
			// the string is the Base64 form of the X.509 encoded RSA public key
			this.encryptionKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(encryptionKey)));
		}catch(GeneralSecurityException e){
			throw new IllegalArgumentException("Not an RSA public key: " + encryptionKey, e);
		}
	}
	
	/**
	 * One call sends the whole set. An IOException means the connection or the write failed.
	 * <br>
	 * The message is salt, ID and the key/value pairs framed by the server's markers; it goes out
	 * RSA encrypted in blocks, each written as its length and its bytes, and a length of 0 ends it.
	 */
	public void send(Properties toSend) throws IOException{
		StringBuilder message = new StringBuilder();
		message.append(getSalt()).append(PropertyComServer.ID_MARKER).append(ID);
		for(String key : toSend.stringPropertyNames()){
			message.append(PropertyComServer.KEY_MARKER).append(key);
			message.append(PropertyComServer.VALUE_MARKER).append(toSend.getProperty(key));
		}
		message.append(PropertyComServer.COMMUNICATION_END);
		byte[] plain = getStringEncoding(message.toString(), "UTF-8").getBytes(StandardCharsets.ISO_8859_1);

		try(Socket socket = new Socket(serverAddress, portNr);
				DataOutputStream out = new DataOutputStream(socket.getOutputStream())){
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, encryptionKey);
			// PKCS#1 padding takes 11 bytes of each block
			int blockSize = (((RSAPublicKey)encryptionKey).getModulus().bitLength() + 7) / 8 - 11;
			for(int i = 0; i < plain.length; i += blockSize){
				byte[] block = cipher.doFinal(plain, i, Math.min(blockSize, plain.length - i));
				out.writeInt(block.length);
				out.write(block);
			}
			out.writeInt(0);
			out.flush();
		}catch(GeneralSecurityException e){
			throw new IOException("Encryption failed.", e);
		}
	}
	
	/**
	 * Returns the bytes of normalASCII in the given encoding, one char (0-255) per byte.
	 */
	private String getStringEncoding(String normalASCII, String encoding) {
		return new String(normalASCII.getBytes(Charset.forName(encoding)), StandardCharsets.ISO_8859_1);
	}

	/**
	 * saltSize and rand belong to this step, which makes the random salt that goes with each
	 * message.
	 */
	private String getSalt(){
		StringBuilder salt = new StringBuilder();
		for(int i = 0; i < saltSize; i++){
			salt.append(SALT_CHARACTERS.charAt(rand.nextInt(SALT_CHARACTERS.length())));
		}
		return salt.toString();
	}
}
