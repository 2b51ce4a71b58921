/*
 * Drives the EXIT item through Phone. One UP from START wraps to EXIT, and the right soft key (NO)
 * returns to page 2. The left soft key (YES) is checked by reading the record store back and
 * waiting for the MIDlet to go.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 8: EXIT asks ABORT MISSION ?; NO goes back, YES stores level and sound and quits. */
public class ExitTest {

	@Test
	public void noGoesBackAndYesStoresThenQuits() throws Exception {
		Phone.startAtMenu();
		Phone.tap(Phone.UP);
		Phone.tap(Phone.SELECT);
		assertEquals(8, MenuScreen.page);
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(2, MenuScreen.page);

		// Sound and mission are set to values the stored record can be told apart by, so the
		// asserts below show they were written on YES.
		GameCanvas.sound.enabled = false;
		WindowShooter.mission = 2;
		Phone.tap(Phone.SELECT);
		assertEquals(8, MenuScreen.page);
		Phone.tap(Phone.LEFT_SOFT);
		RecordStorage stored = new RecordStorage(RecordStore.listRecordStores()[0]);
		stored.load();
		assertEquals(2, stored.level);
		assertFalse(stored.soundEnabled);
		// Polls up to 100 times at 20 ms, about two seconds, for the host to stop showing
		// MainMidlet as current.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof MainMidlet; i++)
			Thread.sleep(20);
		assertFalse("the MIDlet has quit", MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
	}
}
