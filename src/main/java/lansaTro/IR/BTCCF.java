/*
 * Turns a hex CCF string into a byte frame through ccf2bt, the only public method. It strips one
 * leading "0000" and all spaces. When the two pair counts sum above 36, it cuts the second
 * sequence. It then inserts a repeat word after the 12-character header and parses the hex into
 * bytes. Finally it wraps them in a zero block word, a length word, a checksum word and an FFFF
 * terminator.
 */
package lansaTro.IR;

public class BTCCF {

	/**
	 * Two hex digits make one byte, so "0A6D" gives 0x0A, 0x6D; an odd length throws
	 * StringIndexOutOfBoundsException.
	 */
	private static byte[] ccf2bytes(String ccf) {
		byte[] bytes = new byte[ccf.length()/2];
		
		for(int i = 0; i < ccf.length(); i +=2 ) {
			String s = ccf.substring(i, i + 2);
			int value = Integer.parseInt(s, 16);
			bytes[i/2] = (byte)value;
		}
		
		return bytes;
	}
	
	/**
	 * Sums big-endian 16-bit words modulo 0x10000 and returns the negated sum, so words 0x0001 and
	 * 0x0002 give -3, stored by setWord as 0xFFFD.
	 */
	private static int evalChecksum(byte[] arr) {
		int sum = 0;
		for(int i = 0; i < arr.length; i+=2) {
			sum += arr[i + 1] & 0xff;
			sum &= 0xffff;
			sum += arr[i] << 8;
			sum &= 0xffff;
		}

		return -sum;
	}
	
	
	private static void setWord(byte[] arr, int offset, int value) {
		arr[offset+1] = (byte)(value&0xff);
		arr[offset] = (byte)((value&0xff00)>>>8);
	}
	
	private static byte[] insertServiceBytes(byte[] ccfBytes) {
		int blockIdentifier = 0;
		int termination = 0xFFFF;
		int length = ccfBytes.length;
		// Bit 15 marks the payload byte count, so 20 bytes give 0x8014.
		length |= 0x8000;
		
		
		int checksum = evalChecksum(ccfBytes);
		// A checksum whose low word is 0 or FFFF is avoided by adding 1 to the last word's high
		// byte, which raises the sum by 0x100.
		if (((short)checksum == 0) || (((short)checksum == (-1))))
		{
			ccfBytes[ccfBytes.length - 2] += 1;
			checksum = evalChecksum(ccfBytes);
		}
		
		byte[] result = new byte[ccfBytes.length + 2 + 2 + 2 + 2];
		setWord(result, 0, blockIdentifier);
		setWord(result, 2, length);
		setWord(result, ccfBytes.length + 4, checksum);
		setWord(result, ccfBytes.length + 4 + 2, termination);

		for(int i = 4; i < ccfBytes.length + 4; i++) {
			result[i] = ccfBytes[i - 4];
		}
		
		return result;
	}
	
	private static String removeSpaces(String s) {
	    final StringBuilder result = new StringBuilder();

	    for (int i = 0; i < s.length(); i++) {
	        final char c = s.charAt(i);
	        if (c != ' ') {
	            result.append(c);
	        }
	    }

	    return result.toString();
	}
	
	private static String remove0000(String original) {
		if(original.startsWith("0000")) {
			return original.substring(4, original.length());
		} else {
			return original;
		}
	}
	
	private static String insertRepeats(String ccf, int repeatCount) {
		// The repeat word goes after the 12-character header
		String repeatString = "";
		// Counts 0 and 1 map directly; any other value, negatives included, becomes 3.
		if(repeatCount == 0) {
			repeatString = "0000";
		} else if(repeatCount == 1){
			repeatString = "0001";
		} else {
			repeatString = "0003";
		}
		
		return ccf.substring(0, 12) + repeatString + ccf.substring(12, ccf.length());
	}
	
	private static boolean isTooLong(String ccf) {
		int l1 = Integer.parseInt(ccf.substring(4, 8), 16);
		int l2 = Integer.parseInt(ccf.substring(8, 12), 16);
		
		// Counts 0x0C and 0x1A sum to 38, above 36, so the string is too long.
		if( l1+l2 > 36) {
			return true;
		} else {
			return false;
		}
	}
	
	private static String removeRepeatPart(String ccf) {
		int l1 = Integer.parseInt(ccf.substring(4, 8), 16);
		// Keeps the header, zeroes the second count and keeps l1 pairs of 8 hex characters,
		// dropping the rest.
		return ccf.substring(0, 8) + "0000" +  ccf.substring(12, 12+l1*8);
	}
	
	public static byte[] ccf2bt(String ccf, int repeatCount) {
		ccf = remove0000(ccf);
		ccf = removeSpaces(ccf);
		
		// Runs after the strip steps and before the repeat word is inserted, while characters 4 to
		// 12 still hold the two counts.
		if(isTooLong(ccf)) {
			ccf = removeRepeatPart(ccf);
			repeatCount = 0;
		}
		
		ccf = insertRepeats(ccf, repeatCount);
		byte[] ccfPrepared = ccf2bytes(ccf);
		return insertServiceBytes(ccfPrepared);
	}
}
