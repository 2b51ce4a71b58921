/*
 * Keeps a five-entry high-score table, the saved level and the sound setting in record 1 of a
 * named RMS record store. Record 2 holds the girl index, two flags and a list of ints. save and
 * load each open the store, handle record 1, call the record 2 helper on the still-open store,
 * then close it, so the helpers work only inside those calls. findRankSlot and insertScore keep
 * the table in descending score order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStorage {
	private RecordStore store;
	private String storeName;
	private String lastName;
	/**
	 * names and scores are parallel arrays; save and load loop over names.length, so both must
	 * stay five long, with scores sorted high to low.
	 */
	public String names[] = { "WE", "ARE", "CCC", "DDD", "EEE" };
	public int scores[] = { 0, 0, 0, 0, 0 };
	public int level;
	public boolean soundEnabled;
	public static boolean hasSeenIntro;
	public static boolean hasWon;
	public static int girlIndex;
	/**
	 * Shared by every instance; each constructor call appends 0 to 4 again.
	 */
	public static Vector girlIndexes = new Vector();

	public RecordStorage(String s) {
		lastName = "";
		soundEnabled = true;
		storeName = s;
		for (int i = 0; i < 5; i++)
			girlIndexes.addElement(new Integer(i));
	}

	/**
	 * Record 1 layout is level (int), soundEnabled (boolean), then five pairs of UTF name and int
	 * score. load reads the same order, so both must change together.
	 */
	public final void save() {
		ByteArrayOutputStream bytearrayoutputstream = null;
		DataOutputStream dataoutputstream = null;
		try {
			// The true flag creates the store when it is absent.
			store = RecordStore.openRecordStore(storeName, true);
			bytearrayoutputstream = new ByteArrayOutputStream();
			dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			dataoutputstream.writeInt(level);
			dataoutputstream.writeBoolean(soundEnabled);
			for (int i = names.length, j = 0; j < i; j++) {
				dataoutputstream.writeUTF(names[j]);
				dataoutputstream.writeInt(scores[j]);
			}

			// Record ids start at 1, so the first save adds record 1 and later saves overwrite it.
			if (store.getNumRecords() > 0)
				store.setRecord(1, bytearrayoutputstream.toByteArray(), 0,
						bytearrayoutputstream.size());
			else
				store.addRecord(bytearrayoutputstream.toByteArray(), 0,
						bytearrayoutputstream.size());
			saveGirlIndexes();
		} catch (Exception exception) {
			System.out.println("Error in writing data " + exception);
		} finally {
			try {
				if (store.getNumRecords() != 0) {
					bytearrayoutputstream.close();
					dataoutputstream.close();
				}
				store.closeRecordStore();
			} catch (Exception exception1) {
				System.out.println("Exception while closing record after writing " + exception1);
			}
		}
	}

	public final void saveGirlIndexes() {
		try {
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(
					bytearrayoutputstream);
			dataoutputstream.writeInt(girlIndex);
			dataoutputstream.writeBoolean(hasSeenIntro);
			dataoutputstream.writeBoolean(hasWon);
			for (int i = 0; i < girlIndexes.size(); i++)
				dataoutputstream
						.writeInt(((Integer) girlIndexes.elementAt(i)).intValue());

			// With only record 1 present, addRecord gets the next id, 2, which is the id load
			// expects.
			if (store.getNumRecords() > 1)
				store.setRecord(2, bytearrayoutputstream.toByteArray(), 0,
						bytearrayoutputstream.size());
			else
				store.addRecord(bytearrayoutputstream.toByteArray(), 0,
						bytearrayoutputstream.size());
		} catch (Exception exception) {
			System.out.println("Error in writing data of girl index vector "
					+ exception);
		}
	}

	public final void load() {
		ByteArrayInputStream bytearrayinputstream = null;
		DataInputStream datainputstream = null;
		try {
			try {
				// With the create flag set, a missing store is made rather than reported, so a
				// first run reaches the empty-store branch.
				store = RecordStore.openRecordStore(storeName, true);
			} catch (RecordStoreNotFoundException notFound) {
				return;
			}
			// An empty store resets the table; level and soundEnabled keep their current values.
			if (store.getNumRecords() == 0) {
				names = (new String[] { "WE", "ARE", "CCC", "DDD", "EEE" });
				scores = (new int[] { 0, 0, 0, 0, 0 });
			} else {
				byte record[] = store.getRecord(1);
				bytearrayinputstream = new ByteArrayInputStream(record);
				datainputstream = new DataInputStream(bytearrayinputstream);
				// Fields are read in the same order save writes them.
				level = datainputstream.readInt();
				soundEnabled = datainputstream.readBoolean();
				for (int i = names.length, j = 0; j < i; j++) {
					names[j] = datainputstream.readUTF();
					scores[j] = datainputstream.readInt();
				}

				loadGirlIndexes();
			}
		} catch (Exception exception) {
			System.out
					.println("Exception While reading   RMS " + exception);
		} finally {
			try {
				if (store.getNumRecords() != 0) {
					bytearrayinputstream.close();
					datainputstream.close();
					System.gc();
				}
				store.closeRecordStore();
			} catch (Exception exception1) {
				System.out
						.println("Error in closing Rms while reading   "
								+ exception1);
			}
		}
	}

	public final void loadGirlIndexes() {
		try {
			// With no record 2, the default order 0 to 4 is appended to the list as it stands.
			if (store.getNumRecords() == 1) {
				for(int i=0; i< 5; i++ )
					girlIndexes.addElement(new Integer(i));
			} else {
				byte record[] = store.getRecord(2);
				ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
						record);
				DataInputStream datainputstream = new DataInputStream(
						bytearrayinputstream);
				girlIndex = datainputstream.readInt();
				hasSeenIntro = datainputstream.readBoolean();
				hasWon = datainputstream.readBoolean();
				girlIndexes.removeAllElements();
				// Reads ints until the record ends, so the list length follows what was saved; for
				// example, a 26-byte record holds 6 header bytes and 5 entries.
				for (; datainputstream.available() != 0; girlIndexes
						.addElement(new Integer(datainputstream.readInt())))
					;
				for (int j = 0; j < girlIndexes.size(); j++)
					System.out.println("indexOfGal "
							+ ((Integer) girlIndexes.elementAt(j)).intValue());

			}
		} catch (Exception exception) {
			System.out.println("Exception While reading  vector from RMS "
					+ exception);
		}
	}

	/**
	 * Returns the first slot whose score is strictly lower, so ties rank below. With
	 * {50,40,30,20,10}, a score of 40 gives 2 and 5 gives -1.
	 */
	public final int findRankSlot(int score) {
		int k = scores.length;
		for (int l = 0; l < k; l++)
			if (score > scores[l])
				return l;
		return -1;
	}

	/**
	 * Entries from slot (0..4) onward shift down one place and the last is dropped, then score
	 * and name go into slot and the table is saved. For example, inserting 45 at slot 1 into
	 * {50,40,30,20,10} gives {50,45,40,30,20}.
	 */
	public final void insertScore(int slot, int score, String name) {
		lastName = name;
		// Copying from the end downward moves each value before it is overwritten. slot must be 0
		// to 4, so a -1 from findRankSlot must not reach here.
		for (int k = scores.length, l = k - 1; l > slot; l--) {
			scores[l] = scores[l - 1];
			names[l] = names[l - 1];
		}
		scores[slot] = score;
		names[slot] = lastName;
		save();
	}
}
