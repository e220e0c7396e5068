/*
 * Lazily opens one XMPP connection shared by the whole app and keeps it. getConnection and
 * closeConnection are synchronized, so two threads never build two connections at once.
 */
package com.torletia.tools;

import android.content.res.Resources;

import com.torletia.ui.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The one connection to the push (XMPP) server named by R.string.push_host and push_port: plain
 * socket, no TLS, SASL PLAIN first.
 */
public class XmppConnection {
	private static XMPPConnection connection;

	/** The connection, connected on first use; a failed connect is tried again on the next call. */
	public static synchronized XMPPConnection getConnection() throws XMPPException {
		if (connection == null) {
			// Needs CarApp.onCreate to have run, since the host and port come from its resources.
			Resources res = CarApp.instance.getResources();
			ConnectionConfiguration config = new ConnectionConfiguration(
					res.getString(R.string.push_host),
					Integer.parseInt(res.getString(R.string.push_port)));
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			SASLAuthentication.supportSASLMechanism("PLAIN", 0);
			XMPPConnection conn = new XMPPConnection(config);
			conn.connect();
			// Stored only after connect returns, so a thrown XMPPException leaves connection null.
			connection = conn;
		}
		return connection;
	}

	public static synchronized void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			// Cleared so the next getConnection opens a fresh connection.
			connection = null;
		}
	}
}
