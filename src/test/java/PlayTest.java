/*
 * Tests play in WindowShooter, using one game started in mission 1 and shared by every test.
 * Rules.playing puts the game into a given mission's play and Rules.figure places a figure. The
 * tests then set game fields directly and advance frames through Phone. A window's state is read
 * from people, windowOpen, riseReveal, windowClosing and figurePresent. figureComes keeps health
 * at 200 so the run does not end while it waits for random spawns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 10: keys 1-9 shoot the windows, * and # reload, kills score. */
public class PlayTest {

	static WindowShooter game;

	@BeforeClass
	public static void play() throws Exception {
		game = Phone.startPlaying();
	}

	@Test
	public void digitsShootTheirWindowsAndStarReloads() {
		// keys 1-9 lie over the windows as on the phone: 1 2 3 on the top row (6 7 8)
		int[] keyOfWindow = {7, 8, 9, 4, 5, 6, 1, 2, 3};
		// Another test may have left a different screen, so play is restored only when needed.
		if (WindowShooter.screen != 3)
			Rules.playing(game, 1);
		// Looks for a kind 2 figure in a fully open window, neither rising nor closing, so the
		// shot below has a target.
		int window = enemyInAnOpenWindow();
		int ammo = game.ammo, score = WindowShooter.score, kills = game.enemyKills;
		Phone.tap(Phone.digit(keyOfWindow[window]));
		assertEquals(ammo - 1, game.ammo);
		assertEquals(kills + 1, game.enemyKills);
		Phone.frames(10);
		assertEquals("a shot enemy leaves and scores 10", score + 10, WindowShooter.score);
		Phone.tap(javax.microedition.lcdui.Canvas.KEY_STAR);
		assertEquals(10, game.ammo);
	}

	@Test
	public void killTargetClearsMissionsOneToThree() {
		Rules.playing(game, 3);
		// 98 kills leave two to the 100th, so the first shot keeps mission 3 running and the
		// second clears it.
		game.enemyKills = 98;
		shootEnemyInTheCentre();
		assertEquals(false, game.missionCleared);
		shootEnemyInTheCentre();
		assertEquals(true, game.missionCleared);
		Phone.frames(13);
		assertEquals(4, WindowShooter.mission);
		assertEquals("the next briefing", 5, WindowShooter.screen);
	}

	@Test
	public void killTargetStartsTheRescuePhaseInMissionsFourToSix() {
		Rules.playing(game, 4);
		// One kill from 129 reaches 130, which starts the rescue phase instead of clearing mission
		// 4.
		game.enemyKills = 129;
		shootEnemyInTheCentre();
		assertEquals(false, game.missionCleared);
		assertEquals(true, game.rescuePhase);
		// five hits on the rescue figure end the mission
		game.phaseCounter = 5;
		Phone.frames(1);
		assertEquals(true, game.missionCleared);
		Phone.frames(20);
		assertEquals(5, WindowShooter.mission);
		assertEquals(5, WindowShooter.screen);
	}

	@Test
	public void anItemLeftToTimeOutFreesItsWindowForTheNextFigure() {
		Rules.playing(game, 1);
		// An item sits in window 4 with its timer at 0 and the window rising. After 60 frames it
		// must be gone, and the window free for a figure.
		game.itemVisible = true;
		game.itemWindow = 4;
		game.itemType = 1;
		game.itemTimer[4] = 0;
		game.riseReveal[4] = true;
		Phone.frames(60);
		assertEquals(false, game.itemVisible);
		assertTrue("a figure opens the window whose item timed out", figureComes(4, 4));
	}

	@Test
	public void theBriefingsSelectClearsWhatTheLastMissionLeft() {
		WindowShooter.mission = 1;
		game.setScreen(5);
		// spawnRoll, every item timer and missionCleared are left set. After the briefing's
		// SELECT, a figure must still come in a window 0 to 8.
		game.spawnRoll = 1;
		for (int i = 0; i < 6; i++)
			game.itemTimer[i] = 13;
		game.missionCleared = true;
		Phone.tap(Phone.SELECT);
		boolean figureCame = figureComes(0, 8);
		assertEquals("the new mission 1 is played from its start", 1, WindowShooter.mission);
		assertTrue("mission 1 brings a figure", figureCame);
	}

	@Test
	public void anItemWindowCountsAsActiveUntilItCloses() {
		Rules.playing(game, 1);
		game.spawnRoll = 1; // mission 1 rolls no new value, so only items come
		boolean itemCame = false;
		for (int frame = 0; frame < 300; frame++) {
			Phone.frames(1);
			itemCame |= game.itemVisible;
		}
		// Windows open, rising or closing are counted by hand. The count must equal activeFigures,
		// so a window showing an item counts as active too.
		int windows = 0;
		for (int i = 0; i < 9; i++)
			if (game.windowOpen[i] || game.riseReveal[i] || game.windowClosing[i])
				windows++;
		assertTrue(itemCame);
		assertEquals(windows, game.activeFigures);
	}

	@Test
	public void missionSixBringsOwnTroopsAndSeldomTheGeneral() {
		Rules.playing(game, 6);
		Person[] seen = new Person[9];
		int spawns = 0, troops = 0, generals = 0;
		// Runs until 150 spawns are seen or 10000 frames pass. A spawn counts each time the Person
		// object in a window changes.
		for (int frame = 0; frame < 10000 && spawns < 150; frame++) {
			game.health = 200;
			Phone.frames(1);
			for (int i = 0; i < 9; i++)
				if (game.people[i] != null && game.people[i] != seen[i]) {
					seen[i] = game.people[i];
					spawns++;
					troops += seen[i].kind == 4 ? 1 : 0;
					generals += seen[i].kind == 0 ? 1 : 0;
				}
		}
		assertTrue("own troops come", troops > 0);
		// kind 4 counts as own troops and kind 0 as the General. The check passes with at most one
		// General per six spawns.
		assertTrue(generals + " Generals in " + spawns, generals * 6 <= spawns);
	}

	/** Keeps health up and runs up to 3000 frames until a figure stands in a window first..last. */
	static boolean figureComes(int first, int last) {
		for (int frame = 0; frame < 3000; frame++) {
			game.health = 200;
			Phone.frames(1);
			for (int i = first; i <= last; i++)
				if (game.people[i] != null && game.figurePresent[i])
					return true;
		}
		return false;
	}

	static void shootEnemyInTheCentre() {
		// Places a kind 2 figure, the kind enemyInAnOpenWindow looks for, in window 4, which key 5
		// shoots.
		Rules.figure(game, 4, 2);
		Phone.tap(Phone.digit(5));
	}

	static int enemyInAnOpenWindow() {
		for (int frame = 0; frame < 500; frame++) {
			for (int i = 0; i < 9; i++)
				if (game.people[i] != null && game.people[i].kind == 2 && game.windowOpen[i]
						&& !game.riseReveal[i] && !game.windowClosing[i])
					return i;
			Phone.frames(1);
		}
		// Fails the test when no such enemy showed within 500 frames, so the -1 below is never
		// used.
		assertTrue("no enemy showed", false);
		return -1;
	}
}
