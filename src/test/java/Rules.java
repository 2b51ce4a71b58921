/** Sets a mission in play directly, for the tests of the rules that play rests on. */
final class Rules {

	static void playing(WindowShooter game, int mission) {
		WindowShooter.mission = mission;
		game.resetLevel();
		game.setScreen(3);
		game.gamePhase = 1;
		GameCanvas.screenState = 1;
		GameCanvas.running = true;
	}

	/** Puts a figure of this kind in an open window. */
	static void figure(WindowShooter game, int window, int kind) {
		game.people[window] = new Person(game, (byte) window, false, (byte) kind);
		game.figurePresent[window] = true;
		game.windowOpen[window] = true;
		game.windowClosing[window] = false;
		game.riseReveal[window] = false;
	}
}
