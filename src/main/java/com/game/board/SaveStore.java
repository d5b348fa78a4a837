/*
 * Persists the best score and per-level star counts in a record store, and only for the store name
 * "htpop2sms". save turns GameBoard.bestScore and GameCanvas.levelStars into bytes through
 * writeData and stores them with writeBytes. load fetches the record with readBytes, and readData
 * parses it back into those same static fields. The record layout is the best score, then the
 * level count, then one int per level, so writeData and readData must keep the same order.
 */
package com.game.board;

import engine.device.storage.RecordStore;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SaveStore {
    public static boolean[] flags = new boolean[2];
	
    public static boolean save(String fname, int record_id) {
        boolean flag = false;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            byte[] data = writeData(fname, record_id, bos, dos);
            boolean written = writeBytes(fname, record_id, data);
            bos.close();
            flag = written;
        } catch (Exception exception) {
            flag = false;
            exception.printStackTrace();
        }
        return flag;
    }

    private static boolean readData(String fname, int record_id, DataInputStream dis) throws IOException {
    	// Other names read nothing, yet the method still returns true, so load reports success for
    	// any record it could fetch.
    	if(fname.equals("htpop2sms")) {
    		GameBoard.bestScore = dis.readInt();
            int levelCount = dis.readInt();
            // The array is replaced at the size stored in the record. bestScore is already
            // assigned by then, so a record that ends early leaves the score updated while load
            // catches the exception and returns false.
            GameCanvas.levelStars = new int[levelCount];

            for(int i = 0; i < GameCanvas.levelStars.length; ++ i) {
            	GameCanvas.levelStars[i] = dis.readInt();
            }
    	}

    	return true;
    }

    private static boolean writeBytes(String fname, int record_id, byte[] data) {
        boolean flag = false;
        try {
            RecordStore recordStore = RecordStore.openRecordStore(fname, true);
            if (recordStore != null) {
                // pad with one-byte records until the target record exists
                while (recordStore.getNumRecords() < record_id) {
                    recordStore.addRecord(new byte[1], 0, 1);
                }
                // Example: record_id 2 on an empty store adds two one-byte records, and setRecord
                // then overwrites the second. A null array from writeData, which any other name
                // produces, fails here and makes the method return false.
                recordStore.setRecord(record_id, data, 0, data.length);
                recordStore.closeRecordStore();
                flag = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return flag;
    }

    private static byte[] writeData(String fname, int record_id, ByteArrayOutputStream bos, DataOutputStream dos) throws IOException {
    	if(fname.equals("htpop2sms")) {
    		dos.writeInt(GameBoard.bestScore);
    		dos.writeInt(GameCanvas.levelStars.length);

    		for(int i = 0; i < GameCanvas.levelStars.length; ++ i) {
    			dos.writeInt(GameCanvas.levelStars[i]);
    		}

            // dos writes straight into bos, so the array holds everything written above.
            return bos.toByteArray();
    	} else {
    		return null;
    	}
    }

    public static boolean load(String fname, int record_id) {
        boolean flag = false;
        try {
            byte[] bytes = readBytes(fname, record_id);
            if (bytes != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                DataInputStream dis = new DataInputStream(bis);
                flag = readData(fname, record_id, dis);
                dis.close();
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    private static byte[] readBytes(String fname, int record_id) {
        byte[] bytes = null;
        try {
            // Opening with create set to true means a missing store is created empty. Its record
            // count is then below any positive record_id, so null comes back and load returns
            // false.
            RecordStore recordStore = RecordStore.openRecordStore(fname, true);
            if (recordStore != null && recordStore.getNumRecords() >= record_id) {
                bytes = recordStore.getRecord(record_id);
            }
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (Exception exception) {
            bytes = null;
            exception.printStackTrace();
        }
        return bytes;
    }
}
