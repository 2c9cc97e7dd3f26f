package android.taobao.apirequest;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Resolves host names with the system resolver, within a time limit, and keeps the addresses
 * until a connection to them fails. Also times lookups for the connection statistics.
 */
class DNSResolver {
	static final DNSStat mDNSStat = new DNSStat();
	private static final ConcurrentHashMap<String, String> hosts = new ConcurrentHashMap<String, String>();
	private static final ExecutorService lookups = Executors.newCachedThreadPool();
	/** False once this connection's lookup timed out: its sample is then not sent. */
	boolean outSend = true;

	/** The host's address as text, or null when it can't be resolved within timeoutMs. */
	static String fetchHostIP(String host, long timeoutMs) {
		String ip = hosts.get(host);
		if (ip == null) {
			long start = System.currentTimeMillis();
			ip = lookup(host, timeoutMs);
			mDNSStat.add(System.currentTimeMillis() - start, ip != null);
			if (ip != null) {
				hosts.put(host, ip);
			}
		}
		return ip;
	}

	static void removeHost(String host) {
		if (host != null) {
			hosts.remove(host);
		}
	}

	/** Milliseconds one lookup of the host takes, or -1 when it fails or passes timeoutMs. */
	long startMonitor(String host, long timeoutMs) {
		long start = System.currentTimeMillis();
		return lookup(host, timeoutMs) == null ? -1 : System.currentTimeMillis() - start;
	}

	private static String lookup(final String host, long timeoutMs) {
		Future<String> f = lookups.submit(new Callable<String>() {
			public String call() throws Exception {
				return InetAddress.getByName(host).getHostAddress();
			}
		});
		try {
			return f.get(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			f.cancel(true);
			return null;
		}
	}

	/** Lookups done since the last report. */
	static class DNSStat {
		private int times;
		private int fails;
		private long totalMs;

		synchronized void add(long ms, boolean ok) {
			times++;
			totalMs += ms;
			if (!ok) {
				fails++;
			}
		}

		/** "lookups,failures,average ms", then starts over. */
		synchronized String report() {
			String s = times + "," + fails + "," + (times > 0 ? totalMs / times : 0);
			times = 0;
			fails = 0;
			totalMs = 0;
			return s;
		}
	}
}
