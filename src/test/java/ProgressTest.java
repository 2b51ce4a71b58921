/*
 * Mutes sound, clears mission 1 by setting 40 kills, and quits through EXIT's YES. It then changes
 * the in-memory level and sound and reruns the start page with initPage(1). The restored level 2
 * and muted sound must therefore come from the record store.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 14: the record store keeps the reached level and the sound switch for the next start. */
public class ProgressTest {

	@Test
	public void aClearedMissionAndMuteSurviveQuittingAndStartingAgain() throws Exception {
		Phone.startAtMenu();
		// Two DOWNs open the sound page, then DOWN and SELECT toggle the mute box.
		Phone.taps(Phone.DOWN, 2);
		Phone.tap(Phone.SELECT);
		Phone.tap(Phone.DOWN);
		Phone.tap(Phone.SELECT);
		assertEquals("muted", false, GameCanvas.sound.enabled);
		Phone.tap(Phone.RIGHT_SOFT);
		Phone.taps(Phone.UP, 2);
		Phone.toMissionSelect();
		WindowShooter game = Phone.play();
		game.enemyKills = 40;
		Phone.frames(14);
		assertEquals(2, WindowShooter.mission);
		// SELECT leaves the briefing for play, the right soft key pauses, and UP wraps to EXIT.
		Phone.tap(Phone.SELECT);
		Phone.tap(Phone.RIGHT_SOFT);
		Phone.tap(Phone.UP);
		Phone.tap(Phone.SELECT);
		assertEquals(8, MenuScreen.page);
		Phone.tap(Phone.LEFT_SOFT);

		GameCanvas.sound.enabled = true;
		MenuScreen.savedLevel = 0;
		Phone.canvas.menu.initPage(1);
		assertEquals(2, MenuScreen.savedLevel);
		assertEquals(false, GameCanvas.sound.enabled);
		assertEquals("the defaults are written back at every start", 6000, MenuScreen.scoreStore.scores[0]);
	}
}
