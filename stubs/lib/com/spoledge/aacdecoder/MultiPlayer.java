// Stand-in for the AAC decoder library (a native decoder and the audio device, not rebuilt here): only the members this app calls.
package com.spoledge.aacdecoder;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Reads the stream on its own thread and plays nothing. Each 4 KiB chunk is reported as
 * {@code playerPCMFeedBuffer}, its length in ms taken at 128 kbit/s.
 */
public class MultiPlayer {
	private static final int CHUNK = 4096;
	private static final int CAPACITY_MS = 1500;

	private final PlayerCallback callback;
	private final AtomicLong bytesRead = new AtomicLong();
	private volatile int run;

	public MultiPlayer(PlayerCallback callback) {
		this.callback = callback;
	}

	public void playAsync(final String url) {
		final int mine = ++run;
		new Thread(new Runnable() {
			public void run() {
				play(url, mine);
			}
		}).start();
	}

	/** Ends the current stream; its thread reports playerStopped after its chunk. */
	public void stop() {
		run++;
	}

	/** Test hook: bytes read from all streams so far. */
	public long getBytesRead() {
		return bytesRead.get();
	}

	private void play(String url, int mine) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				callback.playerStarted();
				byte[] buffer = new byte[CHUNK];
				int n;
				while (mine == run && (n = in.read(buffer)) != -1) {
					bytesRead.addAndGet(n);
					callback.playerPCMFeedBuffer(true, n / 16, CAPACITY_MS);
				}
			} finally {
				in.close();
			}
			callback.playerStopped(0);
		} catch (Throwable t) {
			callback.playerException(t);
		}
	}
}
