/*
 * Stand-in for the push socket server (push.example:10000): binary frames
 * (int32 command, int32 length, int16 version, body). Answers LOGIN 1000 with 1001, heartbeats 3001
 * with 3000 (and sends 3000 every 3 s on its own, which keeps the phone's connection alive),
 * records the 10001/10004 the phones send, and pushes the look items of Looks: 10000 (10002 for a
 * subject item) with the item's .tox record, 10003 to delete one, to each user until that user
 * acks the item with 10004.
 */
package standins;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {

	/** A published item: the command that carries it and when it was sent (yyyyMMddHHmmss). */
	static class Published {
		final Looks.Item item;
		final long sendtime;

		Published(Looks.Item item, long sendtime) {
			this.item = item;
			this.sendtime = sendtime;
		}
	}

	/** Items published and not deleted. */
	static final Map<Long, Published> published = new ConcurrentHashMap<Long, Published>();
	/** Per user: items still to deliver, together id → command (10000/10002 add, 10003 delete). */
	static final Map<String, Map<Long, Integer>> pending = new ConcurrentHashMap<String, Map<Long, Integer>>();
	/** Per user: every together id the phone acked (10004), in order. */
	public static final Map<String, List<Long>> acks = new ConcurrentHashMap<String, List<Long>>();
	/** Per user: the last-time values (10001) the phone sent. */
	public static final Map<String, List<Long>> lastTimes = new ConcurrentHashMap<String, List<Long>>();
	/** Per user: how many times the phone logged in (1000). */
	public static final Map<String, Integer> logins = new ConcurrentHashMap<String, Integer>();
	static final Set<Session> sessions = ConcurrentHashMap.newKeySet();

	static void start() throws IOException {
		ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress("127.0.0.1", 10000));
		daemon(() -> {
			while (true) {
				try {
					Session session = new Session(server.accept());
					sessions.add(session);
					daemon(session::read);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		daemon(() -> {
			while (true) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					return;
				}
				for (Session session : sessions) {
					session.send(3000, new byte[0]);
					session.deliver(false);
				}
			}
		});
	}

	static void daemon(Runnable run) {
		Thread thread = new Thread(run, "push-standin");
		thread.setDaemon(true);
		thread.start();
	}

	/** Publishes an item of Looks (by together id) with remind 1, or 2 for a notification; it goes to every user. */
	public static void publish(long togetherId, int remind) {
		Looks.Item item = Looks.items.get(togetherId);
		item.remind = remind;
		published.put(togetherId, new Published(item, Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))));
		for (Map<Long, Integer> user : pending.values()) {
			user.put(togetherId, item.subjectId == 0 ? 10000 : 10002);
		}
		deliverAll();
	}

	/** Withdraws a published item: every user who has it gets a 10003. */
	public static void delete(long togetherId) {
		published.remove(togetherId);
		for (Map.Entry<String, Map<Long, Integer>> user : pending.entrySet()) {
			if (user.getValue().remove(togetherId) == null) {
				user.getValue().put(togetherId, 10003);
			}
		}
		deliverAll();
	}

	/** Closes the user's connections, as a server restart does. */
	public static void drop(String user) throws IOException {
		for (Session session : sessions) {
			if (user.equals(session.user)) {
				session.socket.close();
			}
		}
	}

	static void deliverAll() {
		for (Session session : sessions) {
			session.deliver(true);
		}
	}

	static class Session {
		final Socket socket;
		final OutputStream out;
		volatile String user;
		/** Set once the phone sent its last time (10001); pushes go out from then on. */
		volatile boolean ready;
		final Map<Long, Long> sentAt = new ConcurrentHashMap<Long, Long>();

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void read() {
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				while (true) {
					int command = in.readInt();
					byte[] body = new byte[in.readInt() - 10];
					in.readShort();
					in.readFully(body);
					if (command == 1000) {
						user = String.valueOf(new DataInputStream(new java.io.ByteArrayInputStream(body)).readLong());
						logins.merge(user, 1, Integer::sum);
						send(1001, new byte[] { 0 });
					} else if (command == 3001) {
						send(3000, new byte[0]);
					} else if (command == 10001 && user != null) {
						long last = new DataInputStream(new java.io.ByteArrayInputStream(body)).readLong();
						lastTimes.computeIfAbsent(user, k -> new CopyOnWriteArrayList<Long>()).add(last);
						// A user seen for the first time gets every item sent after its last time.
						pending.computeIfAbsent(user, k -> {
							Map<Long, Integer> todo = new ConcurrentHashMap<Long, Integer>();
							for (Published p : published.values()) {
								if (p.sendtime > last) {
									todo.put(p.item.togetherId, p.item.subjectId == 0 ? 10000 : 10002);
								}
							}
							return todo;
						});
						ready = true;
						deliver(true);
					} else if (command == 10004 && user != null) {
						long id = new DataInputStream(new java.io.ByteArrayInputStream(body)).readLong();
						acks.computeIfAbsent(user, k -> new CopyOnWriteArrayList<Long>()).add(id);
						pending.get(user).remove(id);
					}
				}
			} catch (IOException e) {
				// the phone closed the connection
			} finally {
				sessions.remove(this);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		/** Sends this user's pending items; with now false only those unacked for 10 s. */
		void deliver(boolean now) {
			Map<Long, Integer> todo = user == null ? null : pending.get(user);
			if (!ready || todo == null) {
				return;
			}
			for (Map.Entry<Long, Integer> entry : new ArrayList<Map.Entry<Long, Integer>>(todo.entrySet())) {
				long id = entry.getKey();
				Long last = sentAt.get(id);
				if (!now && last != null && System.currentTimeMillis() - last < 10000) {
					continue;
				}
				Published p = published.get(id);
				Looks.Item item = p != null ? p.item : Looks.items.get(id);
				sentAt.put(id, System.currentTimeMillis());
				send(entry.getValue(), body(item, p != null ? p.sendtime : 0));
			}
		}

		/** watchTogetherId, directoryIds, watchTypeId, subjectId, createtime, sendtime, contentPath (the .tox), remind. */
		static byte[] body(Looks.Item item, long sendtime) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream data = new DataOutputStream(bytes);
				data.writeLong(item.togetherId);
				data.writeUTF(item.directoryId);
				data.writeLong(item.typeId);
				data.writeLong(item.subjectId);
				data.writeLong(20261201000000L);
				data.writeLong(sendtime);
				data.writeUTF(item.tox());
				data.writeInt(item.remind);
				return bytes.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		/** One packet in one write: the phone reads a header and then only what is already there. */
		synchronized void send(int command, byte[] body) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream data = new DataOutputStream(bytes);
				data.writeInt(command);
				data.writeInt(10 + body.length);
				data.writeShort(0);
				data.write(body);
				out.write(bytes.toByteArray());
				out.flush();
			} catch (IOException e) {
				sessions.remove(this);
			}
		}
	}
}
