/*
 * Gives https sockets through an HTTP proxy: the four-argument createSocket opens a socket to the
 * proxy, sends CONNECT for the target, reads the reply headers and, on a 2xx status, lays TLS over
 * that socket with the wrapped factory, which every other overload reaches.
 */
package android.taobao.apirequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Opens https connections through an HTTP proxy: a CONNECT tunnel to the target, then TLS over
 * it with the given factory.
 */
class SSLTunnelSocketFactory extends SSLSocketFactory {
	private final String proxyHost;
	private final int proxyPort;
	private final SSLSocketFactory factory;
	private final String userAgent;

	SSLTunnelSocketFactory(String proxyHost, int proxyPort, SSLSocketFactory factory, String userAgent) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		// A null factory falls back to the platform's default SSL socket factory.
		this.factory = factory != null ? factory : (SSLSocketFactory) SSLSocketFactory.getDefault();
		this.userAgent = userAgent;
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		Socket tunnel = new Socket(proxyHost, proxyPort);
		try {
			OutputStream out = tunnel.getOutputStream();
			// ISO-8859-1 writes each char of the request as one byte.
			out.write(("CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\nUser-Agent: "
					+ userAgent + "\r\n\r\n").getBytes("ISO-8859-1"));
			out.flush();
			// Reads the proxy's answer up to the blank line that ends its headers.
			InputStream in = tunnel.getInputStream();
			StringBuilder reply = new StringBuilder();
			int c;
			// Bytes are read one at a time so nothing past the blank line is taken from the
			// stream; those bytes belong to the TLS handshake.
			while ((c = in.read()) >= 0) {
				reply.append((char) c);
				if (reply.length() >= 4 && reply.substring(reply.length() - 4).equals("\r\n\r\n")) {
					break;
				}
			}
			String status = reply.toString();
			// Index 9 is the status code's first digit: "HTTP/1.1 200 Connection established"
			// passes, "HTTP/1.1 407 ..." fails, and so does a reply cut short.
			if (!status.startsWith("HTTP/1.") || status.length() < 12 || status.charAt(9) != '2') {
				tunnel.close();
				throw new IOException("Unable to tunnel through " + proxyHost + ":" + proxyPort + ": " + status.trim());
			}
			// With autoClose true, closing the TLS socket also closes the tunnel.
			return factory.createSocket(tunnel, host, port, true);
		} catch (IOException e) {
			// Any failure, the TLS wrap included, closes the proxy socket before rethrowing.
			tunnel.close();
			throw e;
		}
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(null, host, port, true);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return createSocket(null, host, port, true);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return createSocket(null, host.getHostName(), port, true);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return createSocket(null, address.getHostName(), port, true);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return factory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}
}
