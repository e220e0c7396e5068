/*
 * Stand-in for the app's push server (an XMPP server), which cannot be had: GetPushService logs in
 * to it through XmppConnection and Smack 3.2.1. Part of the stub server, started by CarServer on
 * localhost at the port the app's setting names (R.string.push_port, 15222); plain Java 17, one
 * thread per connection, no TLS. It speaks the part of XMPP (RFC 6120/6121) the client uses: the
 * stream, SASL PLAIN, resource binding, session, the roster query (an empty roster), presence and
 * chat messages.
 *
 * Accounts: a device token that CarServer issued (add_user_device_url) is an account. The login
 * name is "<token>@push.example" (authzid, when sent, the same), the password the shared
 * "YOUR_PUSH_PASSWORD". CarServer pushes by sending a chat message to a token's JID: it reaches the
 * connections of that JID whose last presence is available. Nothing is kept for offline devices.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushServer {
	static final String DOMAIN = "push.example", PASSWORD = "YOUR_PUSH_PASSWORD";
	private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl", BIND = "urn:ietf:params:xml:ns:xmpp-bind",
			SESSION = "urn:ietf:params:xml:ns:xmpp-session";

	private final ServerSocket server;
	/** Whether a token is an account. */
	private final Predicate<String> accounts;
	private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	private final AtomicLong seq = new AtomicLong();

	public PushServer(int port, Predicate<String> accounts) throws IOException {
		this.accounts = accounts;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		daemon(() -> {
			try {
				while (true) {
					Conn c = new Conn(server.accept());
					conns.add(c);
					daemon(c::run);
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "push-server");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		// Sockets are closed without first sending </stream:stream>, whereas an RFC 6120 server
		// closes its stream before ending the connection.
		for (Conn c : conns) c.close();
	}

	/** Sends a chat message to the available connections of the tokens' JIDs; returns how many got it. */
	public int send(Collection<String> tokens, String body) {
		int n = 0;
		for (Conn c : conns)
			if (c.available && tokens.contains(c.token()) && c.write("<message to=\"" + esc(c.jid) + "\" from=\"" + DOMAIN + "\" type=\"chat\" id=\"push"
					+ seq.incrementAndGet() + "\"><body>" + esc(body) + "</body></message>")) n++;
		return n;
	}

	/** The tokens whose connections are available now. */
	public List<String> online() {
		List<String> l = new ArrayList<String>();
		for (Conn c : conns) if (c.available) l.add(c.token());
		return l;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static String attr(String tag, String name) {
		Matcher m = Pattern.compile("\\s" + name + "=[\"']([^\"']*)[\"']").matcher(tag.substring(0, tag.indexOf('>')));
		return m.find() ? m.group(1) : null;
	}

	private static String child(String x, String name) {
		Matcher m = Pattern.compile("<" + name + "(\\s[^>]*)?>([^<]*)</" + name + ">").matcher(x);
		return m.find() ? m.group(2).trim() : "";
	}

	private class Conn {
		final Socket socket;
		final PushbackReader in;
		final Writer out;
		/** The bare JID after SASL, the full JID after binding. */
		volatile String user, jid;
		volatile boolean available;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			in = new PushbackReader(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)));
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		String token() {
			return user == null ? null : user.substring(0, user.length() - DOMAIN.length() - 1);
		}

		/** Reads top-level stanzas (depth 1 under the stream) until the stream ends. */
		void run() {
			try {
				StringBuilder stanza = new StringBuilder();
				int depth = 0;
				for (String p = next(); p != null && !p.startsWith("</stream:stream"); p = next()) {
					if (p.startsWith("<?")) continue;
					if (p.startsWith("<stream:stream")) {
						// a new stream (again after SASL): the header, then what can be done next
						depth = 0;
						stanza.setLength(0);
						write("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" id=\"s" + seq.incrementAndGet()
								+ "\" from=\"" + DOMAIN + "\" version=\"1.0\"><stream:features>" + (user == null
										? "<mechanisms xmlns=\"" + SASL + "\"><mechanism>PLAIN</mechanism></mechanisms>"
										: "<bind xmlns=\"" + BIND + "\"/><session xmlns=\"" + SESSION + "\"/>") + "</stream:features>");
						continue;
					}
					if (depth == 0 && !p.startsWith("<")) continue; // whitespace keep-alive
					stanza.append(p);
					if (p.startsWith("</")) depth--;
					else if (p.startsWith("<") && !p.endsWith("/>")) depth++;
					if (depth == 0) {
						handle(stanza.toString());
						stanza.setLength(0);
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				// When the client sends </stream:stream>, the socket is closed without the
				// server's own closing tag, unlike the RFC 6120 close sequence.
				close();
			}
		}

		/** The next tag ("<...>") or the text up to the next tag; null at the end of input. */
		private String next() throws IOException {
			StringBuilder b = new StringBuilder();
			int ch = in.read();
			if (ch < 0) return null;
			b.append((char) ch);
			if (ch == '<') {
				while ((ch = in.read()) >= 0 && ch != '>') b.append((char) ch);
				if (ch < 0) return null;
				b.append('>');
			} else {
				while ((ch = in.read()) >= 0 && ch != '<') b.append((char) ch);
				if (ch == '<') in.unread(ch);
			}
			return b.toString();
		}

		private void handle(String x) {
			String name = x.substring(1).split("[\\s/>]", 2)[0], type = attr(x, "type");
			if (name.equals("auth")) {
				String[] p = new String(Base64.getMimeDecoder().decode(x.substring(x.indexOf('>') + 1, x.lastIndexOf('<')).trim()),
						StandardCharsets.UTF_8).split("\0", -1);
				boolean ok = "PLAIN".equals(attr(x, "mechanism")) && p.length == 3 && p[1].endsWith("@" + DOMAIN)
						&& (p[0].isEmpty() || p[0].equals(p[1])) && PASSWORD.equals(p[2])
						&& accounts.test(p[1].substring(0, p[1].length() - DOMAIN.length() - 1));
				if (ok) user = p[1];
				write(ok ? "<success xmlns=\"" + SASL + "\"/>" : "<failure xmlns=\"" + SASL + "\"><not-authorized/></failure>");
			} else if (name.equals("iq") && ("get".equals(type) || "set".equals(type))) {
				String result = null;
				if (user != null && x.contains(BIND)) {
					String res = child(x, "resource");
					jid = user + "/" + (res.isEmpty() ? "r" + seq.incrementAndGet() : res);
					result = "<bind xmlns=\"" + BIND + "\"><jid>" + esc(jid) + "</jid></bind>";
				} else if (jid != null && x.contains(SESSION)) {
					result = "";
				} else if (jid != null && x.contains("jabber:iq:roster") && "get".equals(type)) {
					result = "<query xmlns=\"jabber:iq:roster\"/>";
				}
				String id = esc(String.valueOf(attr(x, "id")));
				write(result != null ? "<iq type=\"result\" id=\"" + id + "\">" + result + "</iq>" : "<iq type=\"error\" id=\"" + id
						+ "\"><error type=\"cancel\"><service-unavailable xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
			} else if (name.equals("presence") && jid != null && attr(x, "to") == null) {
				// In RFC 6121 a presence with no type means available, and "available" is not a
				// defined type. Here any other type, including subscription types such as
				// subscribe, marks the connection unavailable.
				available = type == null || type.equals("available");
			}
			// messages from a device go nowhere: the server only pushes
		}

		synchronized boolean write(String s) {
			try {
				out.write(s);
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		void close() {
			available = false;
			conns.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
