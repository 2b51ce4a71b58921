/*
 * Drives one shared game through the ends of a mission. Each test first puts a mission in play
 * with Rules.playing, so no test depends on the order they run in. It then forces an ending by
 * writing game fields or tapping keys, advances frames through Phone, and checks
 * WindowShooter.screen, game.endReason and the menu fields.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 12: the ends of a mission, the result screen and the way back to the menu. */
public class ResultTest {

	static WindowShooter game;

	@BeforeClass
	public static void play() throws Exception {
		game = Phone.startPlaying();
	}

	@Test
	public void healthGoneShowsTheResultThenTheMenu() {
		Rules.playing(game, 1);
		game.health = 0;
		// The ending is only noticed on the next frame, not when health is set.
		Phone.frames(1);
		assertEquals(6, WindowShooter.screen);
		assertEquals(1, game.endReason);
		Phone.tap(Phone.SELECT);
		Phone.frames(1);
		assertEquals("no local high score: straight to the menu", 0, GameCanvas.screenState);
		assertEquals(2, MenuScreen.page);
	}

	@Test
	public void civiliansCountFromMissionTwoAndOwnTroopsFromMissionFour() {
		// Civilian kills end play from mission 2 at 5 kills, and 4 is not enough. Troop kills end
		// play from mission 4 at 3 kills, and 2 is not enough.
		assertEquals(0, endOf(1, 5, 0));
		assertEquals(2, endOf(2, 5, 0));
		assertEquals(0, endOf(2, 4, 0));
		assertEquals(0, endOf(3, 0, 3));
		assertEquals(3, endOf(4, 0, 3));
		assertEquals(0, endOf(4, 0, 2));
	}

	@Test
	public void shootingTheGeneralInMissionSixFails() {
		Rules.playing(game, 6);
		// Relies on digit key 5 aiming at window 4, where the kind 0 figure stands.
		Rules.figure(game, 4, 0);
		Phone.tap(Phone.digit(5));
		// Ten frames give the shot time to land and end the mission.
		Phone.frames(10);
		assertEquals(6, WindowShooter.screen);
		assertEquals(4, game.endReason);
	}

	@Test
	public void winningMissionSixShowsTheVictoryScreen() {
		Rules.playing(game, 6);
		game.rescuePhase = true;
		game.phaseCounter = 5;
		Phone.frames(1);
		assertEquals(6, WindowShooter.screen);
		assertEquals(5, game.endReason);
		// SELECT changes screen with no frame in between.
		Phone.tap(Phone.SELECT);
		assertEquals(8, WindowShooter.screen);
		Phone.tap(Phone.SELECT);
		Phone.frames(1);
		assertEquals(0, GameCanvas.screenState);
		assertEquals("PLAY AGAIN", MenuScreen.menuLabels[0]);
		assertEquals(6, MenuScreen.savedLevel);
	}

	/** The end reason after one frame of play with these kills, 0 while play goes on. */
	static int endOf(int mission, int civilians, int troops) {
		Rules.playing(game, mission);
		game.civilianKills = (byte) civilians;
		game.troopKills = (byte) troops;
		Phone.frames(1);
		// Any screen but 6 counts as play going on and gives 0.
		return WindowShooter.screen == 6 ? game.endReason : 0;
	}
}
