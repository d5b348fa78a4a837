// Stand-in for the MIDP-on-Android runtime's record store (a third-party library that no registry
// serves): the records of a store are kept in one file in the app's private files.
package engine.device.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import a.a.c.b_2;

public class RecordStore {
	private final File file;
	private final Vector<byte[]> records = new Vector<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	public static RecordStore openRecordStore(String name, boolean create) throws IOException {
		RecordStore store = new RecordStore(new File(b_2.current().getFilesDir(), name + ".rms"));
		if (!store.file.exists()) {
			if (!create) {
				throw new FileNotFoundException(name);
			}
			return store;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(store.file))) {
			for (int n = in.readInt(); n > 0; n--) {
				byte[] record = new byte[in.readInt()];
				in.readFully(record);
				store.records.add(record);
			}
		}
		return store;
	}

	public int getNumRecords() {
		return records.size();
	}

	/** Returns the new record's id; ids start at 1. */
	public int addRecord(byte[] data, int offset, int length) {
		records.add(Arrays.copyOfRange(data, offset, offset + length));
		return records.size();
	}

	public void setRecord(int id, byte[] data, int offset, int length) {
		records.set(id - 1, Arrays.copyOfRange(data, offset, offset + length));
	}

	public byte[] getRecord(int id) {
		return records.get(id - 1).clone();
	}

	/** Writes the records to the store's file. */
	public void closeRecordStore() throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(records.size());
			for (byte[] record : records) {
				out.writeInt(record.length);
				out.write(record);
			}
		}
	}
}
