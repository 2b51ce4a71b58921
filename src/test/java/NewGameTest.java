/*
 * Walks START through its screens. Page 13 comes first; its SELECT sets screenState 1 and hands
 * over to WindowShooter. WindowShooter's screen 0 becomes 1 after 66 frames, and SELECT then gives
 * 5 and next 3. On screen 3, gamePhase turns from 0 to 1 within 20 frames.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 9: START leads through the story, loading, mission select and briefing into play. */
public class NewGameTest {

	@Test
	public void startLeadsThroughStoryLoadingSelectAndBriefingIntoPlay() throws Exception {
		Phone.startAtMenu();
		Phone.tap(Phone.SELECT);
		assertEquals(13, MenuScreen.page);
		Phone.tap(Phone.SELECT);
		assertEquals(1, GameCanvas.screenState);
		assertEquals(0, WindowShooter.screen);
		Phone.frames(66);
		assertEquals(1, WindowShooter.screen);
		assertEquals(1, WindowShooter.mission);
		Phone.tap(Phone.DOWN);
		assertEquals("only mission 1 is reached so far", 1, WindowShooter.mission);
		Phone.tap(Phone.SELECT);
		assertEquals(5, WindowShooter.screen);
		Phone.tap(Phone.SELECT);
		assertEquals(3, WindowShooter.screen);
		assertEquals(0, Phone.canvas.screen.gamePhase);
		Phone.frames(20);
		assertEquals(1, Phone.canvas.screen.gamePhase);
	}
}
