package com.lorvatix.mobile.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * The keyboard's log file: lines appended to the file init names, started afresh past maxBytes.
 * setMLogClose(true) turns it off; before init nothing is written.
 */
public final class MLog {

    private static File file;
    private static int maxBytes;
    private static boolean closed;

    private MLog() {
    }

    public static synchronized void init(String filePath, int maxSize) {
        file = new File(filePath);
        maxBytes = maxSize;
    }

    public static synchronized void setMLogClose(boolean close) {
        closed = close;
    }

    public static void traceInfo(String msg) {
        write("I", msg);
    }

    public static void traceError(String msg) {
        write("E", msg);
    }

    private static synchronized void write(String level, String msg) {
        if (file == null || closed) {
            return;
        }
        // Appends while the file is under maxBytes and overwrites it otherwise. With maxBytes
        // 1000, a write to a 1000-byte file empties it first, and with 0 the file holds only the
        // last line. A file not yet made has length 0 and is created.
        try (FileWriter writer = new FileWriter(file, file.length() < maxBytes)) {
            writer.write(new Date() + " " + level + " " + msg + "\n");
        } catch (IOException e) {
            // the log is best effort
        }
    }
}
