// Stand-in for the AAC decoder library (a native decoder and the audio device, not rebuilt here): only the members this app calls.
package com.spoledge.aacdecoder;

public interface PlayerCallback {
	void playerStarted();
	void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs);
	void playerStopped(int perf);
	void playerException(Throwable t);
	void playerMetadata(String key, String value);
}
