/*
 * Reads one packet from a blocking stream: a fixed 10-byte header giving command, total packet
 * length and version, then a body of packetLength minus 10 bytes. readFully supplies the
 * exact-length reads, and a short read closes the stream and yields null.
 */
package com.zalvetor.communication.message.util;

import java.io.IOException;
import java.io.InputStream;

public class CommandDecoder {
	/**
	 * 解码指令
	 * @param inPut 输入信息
	 * @return MessageClient
	 */
	public static MessageClient decode(InputStream inPut)
	{
		try	{
			MessageClient messageClient = new MessageClient();
			messageClient.header = new byte[MessageClient.headerSize];
			messageClient.headerMaxLimit = messageClient.headerSize;
			
			byte[] tmpbyte = new byte[messageClient.headerMaxLimit];
			if(readFully(inPut, tmpbyte) < tmpbyte.length)	{	// 服务器关闭连接：关闭本端，CheckConnetThread 重连
				inPut.close();
				return null;
			}
			System.arraycopy(tmpbyte, 0, messageClient.header, messageClient.headerSize - messageClient.headerMaxLimit, tmpbyte.length);
			messageClient.headerMaxLimit -= tmpbyte.length;
			
			if(messageClient.headerMaxLimit == 0)	{
				messageClient.setCommand(MessageByteUtil.getint(messageClient.header, 0));
				messageClient.setPacketLength(MessageByteUtil.getint(messageClient.header, 4));
				messageClient.setVersion(MessageByteUtil.getshort(messageClient.header, 8));
				// For example, a packetLength of 30 gives a 20-byte body; a packetLength below 10
				// makes this negative, so the body is skipped and null is returned without closing
				// the stream.
				messageClient.bodyMaxLimit = messageClient.getPacketLength() - messageClient.headerSize;
				messageClient.fileMaxLimit = 0;
			}
			
			if(messageClient.headerMaxLimit == 0 && messageClient.bodyMaxLimit >= 0)	{
					tmpbyte = new byte[messageClient.bodyMaxLimit];
					messageClient.body = new byte[tmpbyte.length];
					if(readFully(inPut, tmpbyte) < tmpbyte.length)	{
						inPut.close();
						return null;
					}
					System.arraycopy(tmpbyte, 0, messageClient.body, messageClient.getPacketLength()-messageClient.headerSize - messageClient.bodyMaxLimit, tmpbyte.length);
					messageClient.bodyMaxLimit -= tmpbyte.length;
				return messageClient;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			try {
				// Any exception blocks the calling thread for 60 seconds before null is returned.
				Thread.sleep(60000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Loops because read may return fewer bytes than asked, and stops on -1 at end of stream, so a
	 * result below buf.length means the stream ended early.
	 */
	private static int readFully(InputStream in, byte[] buf) throws IOException
	{
		int n = 0, r;
		while(n < buf.length && (r = in.read(buf, n, buf.length - n)) >= 0)
			n += r;
		return n;
	}
}
