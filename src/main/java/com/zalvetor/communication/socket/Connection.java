/*
 * Holds one TCP socket, its streams and the user id. Construction connects at once through init,
 * which also sends a code-1000 message carrying the user id. expTime is a deadline of now plus
 * CheckConnetThread.length, renewed on connect and on every receive; CheckConnetThread reconnects
 * once it passes. sendMessage is synchronized so concurrent senders cannot interleave bytes on the
 * stream.
 */
package com.zalvetor.communication.socket;

import com.zalvetor.communication.message.util.CommandDecoder;
import com.zalvetor.communication.message.util.MessageClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class Connection {
	private Socket socket;
	private String host;
	private int port;
	private InputStream inPut;
	private OutputStream outPut;
	public String userid;
	public Long expTime;

	public Long getExpTime() {
		return expTime;
	}

	public void setExpTime(Long expTime) {
		this.expTime = expTime;
	}

	public Connection(String host, int port, String userid) {
		this.host = host;
		this.port = port;
		this.userid = userid;
		this.init();
	}

	private int id = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void init() {
		// Makes up to 10 attempts two minutes apart, so a dead host can block for about 20
		// minutes. After the last failure the old fields remain, null on the first call, and
		// isConnectioned stays false. A failed send also counts as an attempt. A non-numeric
		// userid throws NumberFormatException, which escapes this loop.
		int i = 10;
		while (i > 0) {
			try {
				socket = new Socket(host, port);
				inPut = socket.getInputStream();
				outPut = socket.getOutputStream();

				expTime = System.currentTimeMillis() + CheckConnetThread.length;

				Object[] body1 = { Long.parseLong(userid) };
				MessageClient messageClient = new MessageClient(
						1000, body1);
				sendMessage(messageClient);
				break;
			} catch (IOException e) {
				e.printStackTrace();
				i--;
				try {
					Thread.sleep(2 * 60 * 1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}
		}
	}

	public synchronized void sendMessage(MessageClient messageClient)
			throws IOException {
		if (messageClient != null) {
			outPut.write(messageClient.getResult());
			outPut.flush();
		}
	}

	public MessageClient reciveSocketMessage() {
		// The deadline is set before decode blocks, so a wait longer than length lets
		// CheckConnetThread treat the link as expired.
		expTime = System.currentTimeMillis() + CheckConnetThread.length;
		MessageClient messageClient = CommandDecoder.decode(inPut);
		return messageClient;
	}

	/**
	 * Reads 1024-byte chunks until no more bytes are immediately available, then joins them in
	 * order. The first read blocks. End of stream on that first read yields an empty array, and an
	 * exception yields null.
	 */
	public byte[] reciveSocketMessages() {
		try {
			byte[] charBuf = new byte[1024];
			int totallen = 0;
			int count = 0;
			List<byte[]> l = new ArrayList<byte[]>();
			while (count == 0 || inPut.available() > 0) {
				if ((count = inPut.read(charBuf)) > 0) {
					totallen += count;
					byte[] tmp2 = new byte[count];
					System.arraycopy(charBuf, 0, tmp2, 0, count);
					l.add(tmp2);
				} else {
					break;
				}
			}
			byte[] bs = new byte[totallen];
			int pos = 0;
			for (int i = 0; i < l.size(); i++) {
				byte[] tmp = l.get(i);
				System.arraycopy(tmp, 0, bs, pos, tmp.length);
				pos += tmp.length;
			}
			expTime = System.currentTimeMillis() + CheckConnetThread.length;
			return bs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean isConnectioned() {
		return socket != null && !socket.isClosed() && socket.isConnected();
	}

	public void reStartSocket() {
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (socket != null) {
			try {
				socket.close();
				if (outPut != null)
					outPut.close();
				if (inPut != null)
					inPut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
