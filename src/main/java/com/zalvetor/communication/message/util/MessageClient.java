/*
 * Holds one protocol packet as its 10-byte header fields (command, packetLength, version) plus a
 * body byte array. Outgoing packets are built either from a command and body or from typed values
 * serialized through MessageByteUtil, then flattened by getResult. Incoming packets are filled in
 * by CommandDecoder, which also uses the public *MaxLimit counters and the header buffer as
 * scratch state.
 */
package com.zalvetor.communication.message.util;

import java.io.FileOutputStream;

public class MessageClient
{
    public int command;

    public int packetLength;

    public short version;

    public byte body[];
    
    /**
     * Bytes still expected for header, body and file while CommandDecoder reads a packet; all
     * three start at 0.
     */
    public int headerMaxLimit,bodyMaxLimit,fileMaxLimit;
    public byte []header = null;
    public FileOutputStream output = null;

    /**
     * 4 bytes of command + 4 bytes of packet length + 2 bytes of version.
     */
    public static int headerSize = 10;
    
    public MessageClient()
    {
    	headerMaxLimit = bodyMaxLimit = fileMaxLimit = 0;
        header = null;
        output = null;
    }
    
    /**
     * 构造方法，需传入command参数及副本消息
     * 
     * @param command
     *           消息不同的类型取值不同
     * @param body
     *            消息主体内容
     */
    public MessageClient(final int command, final byte[] body)
    {
    	headerMaxLimit = bodyMaxLimit = fileMaxLimit = 0;
        header = null;
        output = null;
    	
        this.command = command;
        version = 0;
        // A null body becomes an empty array so getResult and length never see null; packetLength
        // is then 10.
        this.body = (body == null) ? new byte[0] : body;

        packetLength = headerSize + (body == null ? 0 : body.length);
    }

    public MessageClient(final int command, final Object ...objects)
    {
    	headerMaxLimit = bodyMaxLimit = fileMaxLimit = 0;
        header = null;
        output = null;
        
    	this.command = command;
        version = 0;

        if(objects == null || objects.length == 0 )
    		body = new byte[0];
    	else
    	{
    		Object[] objs = objects;
    		byte [] b = null,tmp = null;
    		body = new byte[0];
    		int offset = 0;
    		for(int i = 0;i < objs.length;i++)
    		{
    			b = null;
    			// String becomes a 2-byte length plus UTF bytes, Integer 4 bytes, Short 2, Byte 1,
    			// Long 8, and byte[] is copied as-is. Nulls and other types add nothing. For
    			// example, a single Long gives an 8-byte body and packetLength 18.
    			if(objs[i] instanceof String)
                	b = MessageByteUtil.strUTF2byte(objs[i].toString());
                else if(objs[i] instanceof Integer)
                	b = MessageByteUtil.int2byte((Integer)objs[i]);
                else if(objs[i] instanceof Short)
                	b = MessageByteUtil.short2byte((Short)objs[i]);
                else if(objs[i] instanceof Byte)
                	b = new byte[]{(Byte)objs[i]};
                else if(objs[i] instanceof Long)
                	b = MessageByteUtil.long2byte((Long)objs[i]);
                else if(objs[i] instanceof byte[])
                	b = (byte[])objs[i];
    			// Each non-empty piece reallocates body to hold the bytes so far plus the new
    			// ones, then appends the piece at offset.
    			if(b != null && b.length > 0)
    			{
    				tmp = body;
    				body = new byte[b.length+offset];
    				System.arraycopy(tmp, 0, body, 0, tmp.length);
    				System.arraycopy(b, 0, body, offset, b.length);
    				offset += b.length;
    			}
    		}
    	}
        
        packetLength = headerSize + body.length;
    }
    
    /**
     * 构造方法，由10字节消息头解析command、包长度及版本
     * 
     * @param header
     *            消息头内容
     */
    public MessageClient(byte[] header)
    {
    	headerMaxLimit = bodyMaxLimit = fileMaxLimit = 0;
        this.header = null;
        output = null;
        
        // Only an exact 10-byte header is parsed; otherwise command, packetLength and version stay
        // 0. Body is left null in every case.
        if(header != null && header.length == 10)
        {
        	 this.command = MessageByteUtil.getint(header, 0);
             this.packetLength = MessageByteUtil.getint(header, 4);
             this.version = MessageByteUtil.getshort(header, 8);
        }
    }
    
    
    public byte[] getResult()
    {
        // packetLength is written as stored, not recomputed from body, so a setBody call needs a
        // matching setPacketLength.
        final byte result[] = new byte[length()];  
        
        int offset = 0;
        System.arraycopy(MessageByteUtil.int2byte(command), 0, result, offset, 4);
        offset += 4;
        System.arraycopy(MessageByteUtil.int2byte(packetLength), 0, result, offset, 4);
        offset += 4;
        System.arraycopy(MessageByteUtil.short2byte(version), 0, result, offset, 2);
        offset += 2;
        System.arraycopy(body, 0, result, offset, body.length);
        
        return result;
    }

    public int getCommand()
    {
        return command;
    }

    public void setCommand(final int command)
    {
        this.command = command;
    }

    public int getPacketLength()
    {
        return packetLength;
    }

    public void setPacketLength(final int packetLength)
    {
        this.packetLength = packetLength;
    }

    public short getVersion()
    {
        return version;
    }

    public void setVersion(final short version)
    {
        this.version = version;
    }

    public byte[] getBody()
    {
        return body;
    }

    public void setBody(final byte[] body)
    {
        this.body = body;
    }

    public int length()
    {
        int result = 0;
        try
        {
            // Returns 0 when body is null, since the NullPointerException is caught.
            result = headerSize + body.length;
        }catch(final Exception e)	{}
        return result;
    }
}
