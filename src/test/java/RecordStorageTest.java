/*
 * Checks RecordStorage's save, load, rank and insert rules in the in-memory record store, each
 * test using its own named store.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The local score table's rules, in the phone's record store. */
public class RecordStorageTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void saveAndLoadRoundTrip() {
		RecordStorage saved = new RecordStorage("roundTrip");
		saved.level = 4;
		saved.soundEnabled = false;
		// No separate save is called, yet a fresh instance loading the same store sees the level,
		// the sound flag and the new first entry. The other slots keep their defaults.
		saved.insertScore(0, 900, "ann");
		RecordStorage loaded = new RecordStorage("roundTrip");
		loaded.load();
		assertEquals(4, loaded.level);
		assertEquals(false, loaded.soundEnabled);
		assertEquals("[ann, WE, ARE, CCC, DDD]", Arrays.toString(loaded.names));
		assertEquals("[900, 0, 0, 0, 0]", Arrays.toString(loaded.scores));
	}

	@Test
	public void rankSlotIsTheFirstStrictlyLowerScoreAndInsertShiftsDown() {
		RecordStorage table = new RecordStorage("ranks");
		table.scores = new int[] {50, 40, 30, 20, 10};
		// findRankSlot returns the first index with a strictly lower score. 40 ties slot 1 and so
		// ranks at 2, and 10 finds none, giving -1.
		assertEquals("ties rank below", 2, table.findRankSlot(40));
		assertEquals(0, table.findRankSlot(51));
		assertEquals(-1, table.findRankSlot(10));
		// Inserting at slot 1 shifts the later entries down one and drops the last score, 10.
		table.insertScore(1, 45, "new");
		assertEquals("[50, 45, 40, 30, 20]", Arrays.toString(table.scores));
		assertEquals("[WE, new, ARE, CCC, DDD]", Arrays.toString(table.names));
	}
}
