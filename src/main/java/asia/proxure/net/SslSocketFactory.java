/*
 * Supplies the TLS sockets that commons-httpclient opens for https. One SSLContext is built on
 * first use with the platform's default key managers, trust managers and random source, and all
 * four createSocket forms reuse it. Every socket, whether opened directly, connected with a
 * timeout or layered over an existing socket, passes through checkHost before it is returned, so
 * the handshake checks the certificate's host name as well as its chain. All instances compare
 * equal, so the library treats separate registrations of this factory as one.
 */
package asia.proxure.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * The https socket factory HttpHelper registers for the storage and login servers. The server's
 * certificate must be trusted by the device and name the host the app connects to.
 */
public class SslSocketFactory implements SecureProtocolSocketFactory {

	private SSLContext sslContext = null;

	/**
	 * Synchronized so that concurrent first calls build one context. The field is set only after
	 * init succeeds, so a failure leaves it null and the next call tries again.
	 */
	private synchronized SSLContext getContext() throws IOException {
		if (sslContext == null) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, null, null);
				sslContext = context;
			} catch (Exception e) {
				throw new IOException(e.toString());
			}
		}
		return sslContext;
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
			throws IOException, UnknownHostException {
		return checkHost(getContext().getSocketFactory().createSocket(host, port, localAddress, localPort));
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException, UnknownHostException,
			ConnectTimeoutException {
		// Without params the timeout is 0, which Socket.connect treats as no limit.
		int timeout = (params != null) ? params.getConnectionTimeout() : 0;
		Socket socket = checkHost(getContext().getSocketFactory().createSocket());
		SocketAddress local = new InetSocketAddress(localAddress, localPort);
		try {
			socket.bind(local);
			socket.connect(new InetSocketAddress(host, port), timeout);
		} catch (IOException e) {
			// Closed here so that a failed bind or connect does not leave the unconnected socket
			// open.
			socket.close();
			throw e;
		}
		return socket;
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return checkHost(getContext().getSocketFactory().createSocket(host, port));
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		return checkHost(getContext().getSocketFactory().createSocket(socket, host, port, autoClose));
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is by exact class, so a subclass instance is never equal, and hashCode follows
		// the same rule.
		return obj != null && obj.getClass() == SslSocketFactory.class;
	}

	@Override
	public int hashCode() {
		return SslSocketFactory.class.hashCode();
	}

	/** The handshake also checks that the certificate names the host. */
	private static Socket checkHost(Socket socket) {
		SSLParameters params = ((SSLSocket) socket).getSSLParameters();
		params.setEndpointIdentificationAlgorithm("HTTPS");
		((SSLSocket) socket).setSSLParameters(params);
		return socket;
	}
}
