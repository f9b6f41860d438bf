/*
 * Converts between Java primitives or strings and the big-endian byte layout of the packet
 * protocol. The *2byte methods build header and body fields for MessageClient. The get* readers
 * pull those fields back out of received header and body arrays at an offset tracked by the
 * caller. Strings use a 2-byte length prefix followed by a modified UTF-8 encoding in which each
 * UTF-16 char takes one to three bytes.
 */
package com.zalvetor.communication.message.util;

import java.io.UTFDataFormatException;

public class MessageByteUtil
{
    /**
     * 将int转为长度为4的byte数组
     * 
     * @param i
     *            指示值
     * @return byte[]
     */
    public static final byte[] int2byte(final int i)
    {
        // Most significant byte first, so 0x01020304 becomes {1, 2, 3, 4}.
        final byte[] dest = new byte[4];
        dest[0] = (byte) (( i >>> 24) & 0xff);
        dest[1] = (byte) (( i >>> 16) & 0xff);
        dest[2] = (byte) (( i >>> 8) & 0xff);
        dest[3] = (byte) ((i >>> 0) & 0xff);
        return dest;
    }
    
    public static final byte[] short2byte(final short s)
    {
        final byte[] dest = new byte[2];
        dest[0] = (byte) (( s >>> 8) & 0xff);
        dest[1] = (byte) ((s >>> 0) & 0xff);
        return dest;
    }
    
    public static final byte[] long2byte(final long l)
    {
        final byte[] dest = new byte[8];
        
        dest[0] = (byte) (( l >>> 56) & 0xff);
        dest[1] = (byte) (( l >>> 48) & 0xff);
        dest[2] = (byte) (( l >>> 40) & 0xff);
        dest[3] = (byte) (( l >>> 32) & 0xff);
        dest[4] = (byte) (( l >>> 24) & 0xff);
        dest[5] = (byte) (( l >>> 16) & 0xff);
        dest[6] = (byte) (( l >>> 8) & 0xff);
        dest[7] = (byte) ((l >>> 0) & 0xff);
        return dest;
    }


    /**
     * 字符串转UTF
     */
    public static final byte[] strUTF2byte(String message)
    {
    	byte[] result = null;
    	int count = 0, utflen = 0;
    	// A null string is encoded as an empty one, producing just the two-byte length {0, 0}.
    	if(message== null)
			message= "";
    	
    	final int strlen = message.length();
    	
        // The first pass counts encoded bytes: 1 for 0x01-0x7F, 3 above 0x7FF, and otherwise 2.
        // The 2-byte case includes char 0, which is written as 0xC0 0x80 so no zero byte appears
        // in the text.
        for (int i = 0; i < strlen; i++)
        {
        	final int c = message.charAt(i);
        	if ( (c >= 0x0001) && (c <= 0x007F))
            {
        		utflen++;
            } else if (c > 0x07FF)
            {
            	utflen += 3;
            } else
            {
            	utflen += 2;
            }
        }

        // The buffer is oversized for the worst case and trimmed to utflen + 2 at the end; only
        // the low 16 bits of utflen are written as the prefix.
        final byte[] bytearr = new byte[2 + utflen * 2 ];
        int c ;
        bytearr[count++] = (byte) ((utflen >>> 8) & 0xFF);
        bytearr[count++] = (byte) ((utflen >>> 0) & 0xFF);

        // The fast path copies the leading ASCII run; the next loop resumes at the first char that
        // needs multi-byte handling.
        int i = 0;
        for (i = 0; i < strlen; i++)
        {
           c = message.charAt(i);
           if ( !((c >= 0x0001) && (c <= 0x007F))) {
               break;
           }
           bytearr[count++] = (byte) c;
        }

        // For example, 'é' (U+00E9) takes the two-byte branch and gives 0xC3 0xA9, so the whole
        // result is {0, 2, 0xC3, 0xA9}. Each char is encoded on its own, so the two surrogates of
        // a supplementary character become two three-byte sequences.
        for (;i < strlen; i++)
        {
        	c = message.charAt(i);
        	if ( (c >= 0x0001) && (c <= 0x007F))
            {
        		bytearr[count++] = (byte) c;
            } else if (c > 0x07FF)
            {
            	bytearr[count++] = (byte) (0xE0 | ( (c >> 12) & 0x0F));
            	bytearr[count++] = (byte) (0x80 | ( (c >> 6) & 0x3F));
            	bytearr[count++] = (byte) (0x80 | ( (c >> 0) & 0x3F));
            } else
            {
            	bytearr[count++] = (byte) (0xC0 | ( (c >> 6) & 0x1F));
            	bytearr[count++] = (byte) (0x80 | ( (c >> 0) & 0x3F));
            }
        }
        
        result = new byte[utflen+2];
		System.arraycopy(bytearr, 0, result, 0, utflen+2);
        
        return result;
    }

    
    public static final short getshort(final byte[] src, final int offset)
    {
    	// The result is signed, so {0x80, 0x00} gives -32768. There is no bounds handling, so a
    	// short array throws ArrayIndexOutOfBoundsException to the caller.
    	return (short) (((src[offset] & 0xFF) << 8) | ((src[offset+1] & 0xFF) << 0));
    }
    
	public static final int getint(final byte[] src, final int offset)
	{
		// Exceptions are swallowed. If the first byte is out of range or src is null, the result
		// is 1; if a later byte is out of range, the partly assembled value is returned.
		int i = 1;
		try
		{
			i = ((src[offset] & 0xFF) << 24);
			i |= ((src[offset + 1] & 0xFF) << 16);
			i |= ((src[offset + 2] & 0xFF) << 8);
			i |= ((src[offset + 3] & 0xFF) << 0);
		}catch(final Exception e)	{}
		
		return i;
	}
	
	public static final long getlong(final byte[] src, final int offset)
	{
		// The low word is masked so its sign bit does not spread into the high 32 bits; for
		// example, halves 0 and -1 give 0x00000000FFFFFFFF.
		return ((long)getint(src, offset) << 32) | (getint(src, offset+4) & 0xFFFFFFFFL);
	}
	
	public static final String getStrUTF(final byte[] src, final int offset) throws UTFDataFormatException
	{
		final int utflen = getshort(src, offset);
		return getStrUTF(src, offset + 2, utflen);
	}
	
	public static final String getStrUTF(final byte[] src, final int offset, final int utflen) throws UTFDataFormatException
    {
		String result = "";
		try
		{
			final byte[] bytearr = new byte[utflen];
			final char[] chararr = new char[utflen];
	
	        int c, char2, char3;
	        int count = 0;
	        int chararr_count = 0;
	
	        System.arraycopy(src, offset, bytearr, 0, utflen);
	        
	        // ASCII fast path; it stops at the first byte above 127 without consuming it.
	        while (count < utflen)
	        {
	            c = bytearr[count] & 0xff;
	            if (c > 127){
	                break;
	            }
	            count++;
	            chararr[chararr_count++] = (char) c;
	        }
	
	        while (count < utflen)
	        {
	            c = bytearr[count] & 0xff;
	            // The high nibble selects the sequence length: 0-7 means one byte, 12-13 two bytes
	            // and 14 three bytes. Nibbles 8-11 (continuation bytes) and 15 are rejected.
	            switch (c >> 4)
	            {
	                case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
	                    /* 0xxxxxxx*/
	                    count++;
	                    chararr[chararr_count++] = (char) c;
	                    break;
	                case 12: case 13:
	                    /* 110x xxxx   10xx xxxx*/
	                    count += 2;
	                    if (count > utflen){
	                        throw new UTFDataFormatException("malformed input: partial character at end");}
	                    char2 = bytearr[count - 1];
	                    if ( (char2 & 0xC0) != 0x80){
	                        throw new UTFDataFormatException("malformed input around byte " + count);}
	                    chararr[chararr_count++] = (char) (((c & 0x1F) << 6) | (char2 & 0x3F));
	                    break;
	                case 14:
	                    /* 1110 xxxx  10xx xxxx  10xx xxxx*/
	                    count += 3;
	                    if (count > utflen){
	                        throw new UTFDataFormatException("malformed input: partial character at end");}
	                    char2 = bytearr[count - 2];
	                    char3 = bytearr[count - 1];
	                    if (((char2 & 0xC0) != 0x80) || ( (char3 & 0xC0) != 0x80)){
	                        throw new UTFDataFormatException("malformed input around byte " + (count - 1));}
	                    chararr[chararr_count++] = (char) (((c & 0x0F) << 12) |
	                                                       ( (char2 & 0x3F) << 6) |
	                                                       ( (char3 & 0x3F) << 0));
	                    break;
	                default:
	                    /* 10xx xxxx*/
	                    throw new UTFDataFormatException("malformed input around byte " + count);
	            }
	        }
	        // The number of chars produced may be less than utflen
	        result = new String(chararr, 0, chararr_count);
		}catch(final Exception e)
		{
		}
        
        // Every failure above is caught inside the method and makes it return "" rather than
        // throw. This covers the UTFDataFormatException throws, a negative utflen and a src
        // shorter than offset + utflen.
        return result;
    }
	
	
}
