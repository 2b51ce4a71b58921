import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts MainMidlet in MicroEmulator's Headless host with an in-memory record store, once per
 * test JVM (surefire forks one for each test class). The game's frame thread is then stopped, so
 * a test sends keys through GameCanvas.keyPressed/keyReleased and advances frames itself through
 * GameCanvas.paint on an off-screen image.
 */
final class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6,
			RIGHT_SOFT = -7;

	static GameCanvas canvas;
	static Image screen;
	static Graphics g;

	static GameCanvas start() throws Exception {
		if (canvas == null) {
			// no test may reach the score server's fixed address
			if (System.getProperty("score.server") == null)
				System.setProperty("score.server", "http://127.0.0.1:1");
			Thread host = new Thread(() -> Headless.main(
					new String[] {"--rms", "memory", "--appclassloader", "system", "MainMidlet"}));
			host.setDaemon(true);
			host.start();
			while (!(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet)
					|| ((MainMidlet) MIDletBridge.getCurrentMIDlet()).gameCanvas == null)
				Thread.sleep(10);
			canvas = ((MainMidlet) MIDletBridge.getCurrentMIDlet()).gameCanvas;
			canvas.thread = null;
			Thread.sleep(300);
			screen = Image.createImage(176, 208);
			g = screen.getGraphics();
		}
		return canvas;
	}

	/** Points the game at a stand-in score server of its own on a free loopback port. */
	static HttpServer useScoreServer() throws IOException {
		HttpServer server = ScoreServer.start(0);
		System.setProperty("score.server", "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	/** Starts the game and plays mission 1 from the main menu. */
	static WindowShooter startPlaying() throws Exception {
		startAtMenu();
		toMissionSelect();
		return play();
	}

	/** Starts the game and goes on to the main menu once its items have slid in. */
	static GameCanvas startAtMenu() throws Exception {
		start();
		while (MenuScreen.page != 1)
			frames(1);
		tap(SELECT);
		frames(20);
		return canvas;
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++)
			canvas.paint(g);
	}

	/** Presses and releases a key within one frame. */
	static void tap(int key) {
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		frames(1);
	}

	static void taps(int key, int times) {
		for (int i = 0; i < times; i++)
			tap(key);
	}

	/** Holds a key down for n frames. */
	static void hold(int key, int n) {
		canvas.keyPressed(key);
		frames(n);
		canvas.keyReleased(key);
		frames(1);
	}

	static int digit(int n) {
		return Canvas.KEY_NUM0 + n;
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** From the main menu: START, through the story, the loading screen and mission select. */
	static void toMissionSelect() {
		tap(SELECT);
		tap(SELECT);
		while (WindowShooter.screen != 1)
			frames(1);
	}

	/** From mission select: the briefing, then GET READY until play runs. */
	static WindowShooter play() {
		tap(SELECT);
		tap(SELECT);
		frames(21);
		return canvas.screen;
	}
}
