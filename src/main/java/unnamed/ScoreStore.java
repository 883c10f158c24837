/*
 * Keeps a four-entry high score table and three settings in two MIDP record stores: store A holds
 * a single settings record (slot int, sound and vibrate flags) and store B holds four records of
 * score, name and email. The table lives in static arrays kept in descending score order, so every
 * instance shares it. Loading sorts B's records with compare and keeps their ids by rank, addScore
 * edits the arrays in memory, and save must follow to write them back over the same ids.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ScoreStore implements RecordComparator {

    /**
     * recordIds[i] is the RMS id currently holding rank i, and save rewrites that record with rank
     * i's data.
     */
    public static int[] recordIds = new int[4];
    public static int[] scores = new int[4];
    public static String[] names = new String[4];
    public static String[] emails = new String[4];
    public int slot;
    public boolean soundOn;
    public boolean vibrateOn;
    public RecordStore store;

    public ScoreStore() {
	// loadRecords fails when store A does not exist yet, since it opens without create, so
	// defaults are set and both stores are created.
	if (!loadRecords()) {
	    for (int i = 0; i < 4; i++) {
		names[i] = "???";
		emails[i] = "<none>";
		scores[i] = 0;
	    }
	    slot = -1;
	    soundOn = true;
	    vibrateOn = true;
	    initStore();
	}
    }

    private void closeStore() throws Exception {
	store.closeRecordStore();
    }

    private void initStore() {
	try {
	    store = RecordStore.openRecordStore("A", true);
	    if (store.getNumRecords() == 0) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		out.writeInt(slot);
		out.writeBoolean(soundOn);
		out.writeBoolean(vibrateOn);
		store.addRecord(bout.toByteArray(), 0,
			bout.toByteArray().length);
	    }
	    closeStore();
	    store = RecordStore.openRecordStore("B", true);
	    if (store.getNumRecords() == 0) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		out.writeInt(scores[0]);
		out.writeUTF(names[0]);
		out.writeUTF(emails[0]);
		for (int i = 0; i < 4; i++) {
		    // All four records start with the same bytes, taken from the default entry at index 0.
		    recordIds[i] = store.addRecord(bout.toByteArray(), 0,
			    bout.toByteArray().length);
		}
	    }
	    closeStore();
	} catch (Exception e) {
	}
    }

    public int compare(byte[] b1, byte[] b2) {
        int s1 = 0;
	int s2 = 0;
	try {
	    DataInputStream input = new DataInputStream(new ByteArrayInputStream(b1));
	    s1 = input.readInt();
	    input.close();
	    input = new DataInputStream(new ByteArrayInputStream(b2));
	    s2 = input.readInt();
	    input.close();
	} catch (Exception e) {
	}
	// Returns -1 (PRECEDES) when b1 has the higher score, so enumeration yields the highest first;
	// a record that can't be read counts as score 0.
	if (s1 == s2) {
	    return 0;
	} else if (s1 < s2) {
	    return 1;
	} else {
	    return -1;
	}
    }

    public boolean loadRecords() {
	try {
	    store = RecordStore.openRecordStore("A", false);
	    RecordEnumeration re = store.enumerateRecords(null, null, false);
	    int id = re.nextRecordId();
	    byte[] buffer = store.getRecord(id);
	    DataInputStream input = new DataInputStream( new ByteArrayInputStream(buffer));
	    slot = input.readInt();
	    soundOn = input.readBoolean();
	    vibrateOn = input.readBoolean();
	    closeStore();
	    store = RecordStore.openRecordStore("B", false);
	    re = store.enumerateRecords(null, this, false);
	    int index = 0;
	    while (re.hasNextElement()) {
		recordIds[index] = re.nextRecordId();
		buffer = store.getRecord(recordIds[index]);
		input = new DataInputStream(new ByteArrayInputStream(buffer));
		scores[index] = input.readInt();
		names[index] = input.readUTF();
		emails[index] = input.readUTF();
		index++;
	    }
	    closeStore();
	    return true;
	} catch (Exception e) {
	}
	return false;
    }

    public void save() {
	try {
	    store = RecordStore.openRecordStore("A", false);
	    ByteArrayOutputStream bout = new ByteArrayOutputStream();
	    DataOutputStream out = new DataOutputStream(bout);
	    out.writeInt(slot);
	    out.writeBoolean(soundOn);
	    out.writeBoolean(vibrateOn);
	    // Record id 1 is the first id a new record store hands out, which is where initStore put
	    // the settings record.
	    store.setRecord(1, bout.toByteArray(), 0, bout.toByteArray().length);

	    closeStore();

	    store = RecordStore.openRecordStore("B", false);
	    for (int i = 0; i < 4; i++) {
		bout = new ByteArrayOutputStream();
		out = new DataOutputStream(bout);
		out.writeInt(scores[i]);
		out.writeUTF(names[i]);
		out.writeUTF(emails[i]);
		store.setRecord(recordIds[i], bout.toByteArray(), 0,
			bout.toByteArray().length);
	    }
	    closeStore();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public static final boolean isHighScore(int score) {
	return (score > scores[3]);
    }

    public void addScore(String name, String email, int score) {
	// Inserts from the bottom: each lower entry shifts down one place until score is below
	// scores[i]. With scores 50, 40, 30, 20 and score 35, 30 moves to index 3 and 35 lands at
	// index 2; the old last entry is dropped, and an equal score goes above its tie.
	for (int i = 2; i >= 0; i--) {
	    if (score < scores[i]) {
		names[i + 1] = name;
		emails[i + 1] = email;
		scores[i + 1] = score;
		break;
	    } else {
		if (i == 0) {
		    names[i + 1] = names[i];
		    emails[i + 1] = emails[i];
		    scores[i + 1] = scores[i];
		    names[0] = name;
		    emails[0] = email;
		    scores[0] = score;
		} else {
		    names[i + 1] = names[i];
		    emails[i + 1] = emails[i];
		    scores[i + 1] = scores[i];
		}
	    }
	}
    }
}
