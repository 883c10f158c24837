import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**	Loads and saves the high scores and settings to and from
	record stores. */
public class HighScores implements RecordComparator {
	public static final int SCORE_COUNT = 4;
	private static final String SETTINGS_STORE = "A";
	private static final String SCORES_STORE = "B";
	public static int[] recordIds = new int[SCORE_COUNT];
	public static int[] scores = new int[SCORE_COUNT];
	public static String[] names = new String[SCORE_COUNT];
	public static String[] details = new String[SCORE_COUNT];
	int sequence;
	boolean soundEnabled;
	boolean vibrationEnabled;
	RecordStore store;

	public HighScores() {
		// A failed load leaves defaults in memory and creates both stores only if they are empty.
		if (!loadScores()) {		// Fill in basic values if loading fails
			for (int i = 0; i < SCORE_COUNT; i ++) {
				names[i] = "???";
				details[i] = "<none>";
				scores[i] = 0;
			}
			sequence = -1;
			soundEnabled = true;
			vibrationEnabled = true;
			initStore();
		}
	}

	/**	Closes the currently open record store. */
	private void closeStore() throws Exception {
		store.closeRecordStore();
	}

	/**	Creates the record stores ready for our scores and settings. */
	private void initStore() {
		try {
			/* Add the application settings record */

			store = RecordStore.openRecordStore(SETTINGS_STORE, true);

			if (store.getNumRecords() == 0) {
				ByteArrayOutputStream sBuffer = new ByteArrayOutputStream();
				DataOutputStream dStream = new DataOutputStream(sBuffer);
				dStream.writeInt(sequence);
				dStream.writeBoolean(soundEnabled);
				dStream.writeBoolean(vibrationEnabled);
				store.addRecord(sBuffer.toByteArray(), 0, sBuffer.toByteArray().length);
			}

			closeStore();

			/* Add the records for the scores into the database */

			store = RecordStore.openRecordStore(SCORES_STORE, true);

			if (store.getNumRecords() == 0) {
				ByteArrayOutputStream sBuffer = new ByteArrayOutputStream();
				DataOutputStream dStream = new DataOutputStream(sBuffer);
				dStream.writeInt(scores[0]);
				dStream.writeUTF(names[0]);
				dStream.writeUTF(details[0]);

				for (int i = 0; i < SCORE_COUNT; i++) {
					// Every slot starts as a copy of the same default entry, so the store holds
					// exactly SCORE_COUNT records.
					recordIds[i] = store.addRecord(sBuffer.toByteArray(), 0, sBuffer.toByteArray().length);
				}
			}

			closeStore();
		}
		catch (Exception e) {
		}
	}

	/**	Implementation of the record comparator interface.
		Needed so that we can load the scores in the correct order. */
	public int compare(byte[] array1, byte[] array2) {
		int value1 = 0;
		int value2 = 0;

		try {
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(array1));
			value1 = stream.readInt();
			stream.close();
			stream = new DataInputStream(new ByteArrayInputStream(array2));
			value2 = stream.readInt();
			stream.close();
		}	catch (Exception e) { }

		if (value1 == value2)
			return RecordComparator.EQUIVALENT;

		// A lower score follows, so the enumeration runs in descending score order.
		if (value1 < value2)
			return RecordComparator.FOLLOWS;

		return RecordComparator.PRECEDES;
	}

	/**	Loads the settings and all the high scores from persistent storage.
		Returns true if the settings were loaded successfully, false if errors
		were encountered (e.g. no data present). */
	public boolean loadScores() {
		try {
			store = RecordStore.openRecordStore(SETTINGS_STORE, false);

			RecordEnumeration enumerator = store.enumerateRecords(null, null, false);
			int index = enumerator.nextRecordId();
			byte[] buffer = store.getRecord(index);
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(buffer));
			sequence = stream.readInt();
			soundEnabled = stream.readBoolean();
			vibrationEnabled = stream.readBoolean();

			closeStore();

			/* Open the score records sorted by score */

			store = RecordStore.openRecordStore(SCORES_STORE, false);

			// Passing this class as comparator returns the records highest score first, matching
			// the order of the arrays.
			enumerator = store.enumerateRecords(null, this, false);

			for (int i = 0; enumerator.hasNextElement(); i++) {
				recordIds[i] = enumerator.nextRecordId();
				byte[] buffer2 = store.getRecord(recordIds[i]);
				DataInputStream stream2 = new DataInputStream(new ByteArrayInputStream(buffer2));
				scores[i] = stream2.readInt();
				names[i] = stream2.readUTF();
				details[i] = stream2.readUTF();
			}

			closeStore();
		}
		catch (Exception e) {
			// Any failure, including a missing store, reports false so the caller falls back to
			// defaults.
			return false;
		}

		return true;
	}

	/**	Saves the current application settings and high scores back to persistent storage. */
	public void saveScores() {
		try {
			/* Save the application settings back to the record store */

			store = RecordStore.openRecordStore(SETTINGS_STORE, false);

			ByteArrayOutputStream sBuffer = new ByteArrayOutputStream();
			DataOutputStream dStream = new DataOutputStream(sBuffer);
			dStream.writeInt(sequence);
			dStream.writeBoolean(soundEnabled);
			dStream.writeBoolean(vibrationEnabled);
			// The settings are always written to record ID 1, which is the first ID a freshly
			// created store hands out.
			store.setRecord(1, sBuffer.toByteArray(), 0, sBuffer.toByteArray().length);
			closeStore();

			/* Persist the high scores back to record store */

			store = RecordStore.openRecordStore(SCORES_STORE, false);

			for (int i = 0; i < SCORE_COUNT; i++) {
				ByteArrayOutputStream sBuffer2 = new ByteArrayOutputStream();
				DataOutputStream dStream2 = new DataOutputStream(sBuffer2);
				dStream2.writeInt(scores[i]);
				dStream2.writeUTF(names[i]);
				dStream2.writeUTF(details[i]);
				// Scores are written back to the IDs captured at load time, so recordIds must be
				// filled before saving.
				store.setRecord(recordIds[i], sBuffer2.toByteArray(), 0, sBuffer2.toByteArray().length);
			}
			closeStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**	Determines whether or not a given score qualifies to be a high score */
	static final boolean qualifies(int score) {
		// The arrays are kept highest first, so beating the last entry is enough to enter the
		// table.
		return (score > scores[SCORE_COUNT - 1]);
	}

	/**	Inserts a given score into the list of high scores, shifting some down if necessary. */
	public void insertScore(String name, String email, int score) {
		// Walks up from the second-last slot, shifting each entry down one until a higher score is
		// found; the last entry is dropped. For scores 50,40,30,20 and 35, the result is
		// 50,40,35,30.
		for (int i = SCORE_COUNT - 2; i >= 0; i--) {
			// Equal scores are placed above the existing entry, since only a strictly higher one
			// stops the shift.
			if (score < scores[i]) {
				names[i + 1] = name;
				details[i + 1] = email;
				scores[i + 1] = score;
				break;
			}

			if (i == 0) {
				names[i + 1] = names[i];
				details[i + 1] = details[i];
				scores[i + 1] = scores[i];
				names[0] = name;
				details[0] = email;
				scores[0] = score;
			}
			else {
				names[i + 1] = names[i];
				details[i + 1] = details[i];
				scores[i + 1] = scores[i];
			}
		}
	}
}
