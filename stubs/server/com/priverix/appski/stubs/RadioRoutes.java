package com.priverix.appski.stubs;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The stub backend's answers for the radio stations and their streams: the station list
 * from stubs/data/radio/stations.json, and for each station's link
 * (http://stream.example/listen?station=ID) the finite stream stubs/data/radio/stationID.mp3.
 */
public class RadioRoutes {

	/** A live stream arrives at its bit rate: 128 kbit/s is 16 bytes a millisecond. */
	static final int BYTES_PER_MS = 16;

	static void register() {
		StubBackend.route("/android.php?action=allradios", r -> StubBackend.data("radio/stations.json"));

		// An unknown station has no file: the read fails and the client gets an error status.
		// "repeat" sends the station's bytes that many times, a longer broadcast.
		StubBackend.route("/listen", r -> {
			byte[] once = stream(r.intParam("station", 0));
			byte[] stream = new byte[once.length * r.intParam("repeat", 1)];
			for (int i = 0; i < stream.length; i += once.length) {
				System.arraycopy(once, 0, stream, i, once.length);
			}
			Thread.sleep(stream.length / BYTES_PER_MS);
			return stream;
		});
	}

	/** The bytes a station's link sends. */
	public static byte[] stream(int station) throws Exception {
		return Files.readAllBytes(Paths.get("stubs/data/radio", "station" + station + ".mp3"));
	}
}
