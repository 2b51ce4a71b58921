/*
 * Runs one HTTP request on its own thread, chosen by requestType. 0 fetches the hall-of-fame text
 * and hands it to MenuScreen.parseHallOfFame, 1 sends MenuScreen's entered name and pending score,
 * and any other value does nothing. The fetch keeps its connection and stream in static fields so
 * that closeConnection can release them in its finally block.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreNetworkThread extends Thread {

	int requestType;

	static HttpConnection connection;
	static InputStream inputStream;

	public ScoreNetworkThread(int requestType) {
		this.requestType = requestType;
	}

	public final void run() {
		switch (requestType) {
		case 0:
			try {
				String url = server() + "/wapsite/ShowScore.asp" +
						"?game=UrbanWars&series=60&top=10";
				connection = (HttpConnection)Connector.open(url);
				inputStream = connection.openInputStream();
				connection.getType();
				// getLength returns -1 when the server sends no length, which selects the
				// read-until-end loop.
				int i = (int)connection.getLength();
				int responseCode = connection.getResponseCode();
				if (responseCode != 200)
					throw new Exception("Cannot connect ... " + responseCode);
				String response = "";
				if (i > 0) {
					byte[] buffer = new byte[i];
					new DataInputStream(inputStream).readFully(buffer);
					// Each byte becomes one char, so multi-byte text is not decoded.
					for (int k = 0; k < buffer.length; k++)
						response = response + (char) buffer[k];
				} else {
					// length unknown: read until the end of the stream
					for (int m = inputStream
							.read(); m != -1; m = inputStream.read())
						response = response + (char) m;
				}
				if (response != null)
					MenuScreen.parseHallOfFame(response);
			} catch (Exception e) {
				// Any fetch failure, including a non-200 code, clears the three MenuScreen fetch
				// flags.
				MenuScreen.fetchRequested = false;
				MenuScreen.fetchStarted = false;
				MenuScreen.scoreReady = false;
			} finally {
				closeConnection();
			}
			break;
		case 1:
			HttpConnection submitConnection = null;
			try {
				String url = server() + "/wapsite/SubmitScore.asp"
						+ "?game=UrbanWars&name=" + MenuScreen.enteredName 
						+ "&score=" + MenuScreen.pendingScore + "&series=60";
				submitConnection = (HttpConnection) Connector.open(url);
				// Asking for the response code sends the request; the reply body is never read.
				submitConnection.getResponseCode();
			} catch (Exception e) {
			} finally {
				try {
					if (submitConnection != null) {
						submitConnection.close();
					}
				} catch (Exception e) { }
			}
		}
	}

	/**
	 * The score server's base address: the system property score.server where it is set, else
	 * the game's own address.
	 */
	static final String server() {
		String address = System.getProperty("score.server");
		return address != null ? address : "http://203.0.113.129";
	}

	/**
	 * Closes the fetch stream, where one is open, then its connection. Any exception here is
	 * swallowed.
	 */
	static final void closeConnection() {
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (Exception e) {
		}
	}
}
