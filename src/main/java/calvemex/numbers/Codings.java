package calvemex.numbers;

import calvemex.StringUtils;

import java.math.BigInteger;

public class Codings{

	/**
	 * Integer.toBinaryString prints the unsigned value with no leading zeros, most significant bit
	 * first, e.g. 6 -> "110". Negative input gives all 32 bits, e.g. -1 -> 32 ones.
	 */
	public static String getBinaryLEDecoding(int x){
		return Integer.toBinaryString(x);
	}
	
	/**
	 * Passes the same binary string as above to StringUtils.getReverse.
	 */
	public static String getBinaryBEDecoding(int x){
		return StringUtils.getReverse(Integer.toBinaryString(x));
	}
	

	/**
	 * Each int is cut to its low 8 bits and read as a big-endian two's-complement byte array, e.g.
	 * {1, 0} -> 256 and {-1} -> -1. An empty array makes BigInteger throw NumberFormatException.
	 */
	public static BigInteger getBigInteger(int[] bits){
		byte[] b = new byte[bits.length];
		for (int i = 0; i < bits.length; i++){
			b[i] = (byte)bits[i];
		}
		return new BigInteger(b);
	}
	
	/**
	 * A radix outside 1..10 is rejected with IllegalArgumentException before parsing. The elements
	 * are joined as digits and read in the radix, e.g. {1, 0, 1} in radix 2 -> "101" -> 5. A
	 * negative element, a digit not below the radix or a result above Integer.MAX_VALUE throws
	 * NumberFormatException.
	 */
	public static int getInteger(int[] bits, int radix) throws NumberFormatException{
		if (radix < 1 || radix > 10){
			throw new IllegalArgumentException("This method supports a radix between 1 and 10.");
		}
		String s = "";
		for (int i = 0; i < bits.length; i++){
			s += bits[i];
		}
		return Integer.parseInt(s, radix);		
	}
	/**
	 * The string is read in the radix, e.g. "101" in radix 2 -> 5.
	 */
	public static int getInteger(String bits, int radix) throws NumberFormatException{
		
		return Integer.parseInt(bits, radix);
	}
}
