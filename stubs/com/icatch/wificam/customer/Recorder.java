// Stand-in for the recorder behind the SDK: the one simulated recorder in this process (card folder, settings, events).
package com.icatch.wificam.customer;

import com.icatch.wificam.customer.exception.IchBufferTooSmallException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchListenerNotExistsException;
import com.icatch.wificam.customer.exception.IchStorageFormatException;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.icatch.wificam.customer.type.ICatchFile;
import com.icatch.wificam.customer.type.ICatchFileType;
import com.icatch.wificam.customer.type.ICatchFrameBuffer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class Recorder {
    static final int FRAME_BYTES = 640 * 360 * 4;
    static final int FRAMES_PER_SECOND = 25;
    // Bytes of a recording per second of video: a recording's length is its size at this rate.
    public static final int BYTES_PER_SECOND = 1000;
    private static final String SETTINGS_FILE = "stubs/recorder.properties";
    private static final int REPLY_DELAY_MS = 300;
    private static final int USER_DATA_PATH = 55308;
    private static final int USER_DATA = 55096;
    private static final int MODEL_NAME = 55331;

    private static final Map<Integer, Integer> ints = new HashMap<>();
    private static final Map<Integer, String> strings = new HashMap<>();
    private static final Map<Integer, Integer> replies = new HashMap<>();
    private static final Map<Integer, List<ICatchWificamListener>> customListeners = new HashMap<>();
    private static final Map<Integer, List<ICatchWificamListener>> eventListeners = new HashMap<>();
    private static final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "recorder");
        t.setDaemon(true);
        return t;
    });
    private static String firmware;
    private static String clientName;
    private static ICatchWificamSession session;
    private static File userDataFile;
    private static long userDataOffset;

    static {
        replies.put(55086, 61445);
        replies.put(55087, 61446);
        replies.put(55088, 61447);
        replies.put(55089, 61448);
        replies.put(55090, 61449);
        seed();
    }

    private Recorder() {
    }

    // Makes the recorder send an event of its own (e.g. 61441 parking start, 61457 power off, 19 card removed, 74 off).
    public static void sendEvent(int eventId) {
        thread.execute(() -> notifyListeners(eventId));
    }

    // Puts the recorder back to its seeded state: settings and firmware from the file, no session, no listeners.
    public static synchronized void reset() {
        session = null;
        customListeners.clear();
        eventListeners.clear();
        seed();
    }

    private static void seed() {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(SETTINGS_FILE), StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ints.clear();
        strings.clear();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("int.")) {
                ints.put(Integer.parseInt(key.substring(4)), Integer.parseInt(p.getProperty(key).trim()));
            } else if (key.startsWith("str.")) {
                strings.put(Integer.parseInt(key.substring(4)), p.getProperty(key));
            }
        }
        firmware = p.getProperty("firmware");
        clientName = null;
        userDataFile = null;
        userDataOffset = 0;
    }

    static File card() {
        return new File(System.getProperty("camera.sd", "stubs/sd"));
    }

    private static boolean powered() {
        return card().isDirectory();
    }

    // ---- session

    static synchronized boolean open(ICatchWificamSession s) {
        if (!powered()) {
            return false;
        }
        if (session != s) {
            session = s;
            customListeners.clear();
            eventListeners.clear();
            userDataFile = null;
        }
        return true;
    }

    static synchronized boolean isOpen(ICatchWificamSession s) {
        return s != null && s == session && powered();
    }

    static void check(ICatchWificamSession s) throws IchInvalidSessionException {
        if (!isOpen(s)) {
            throw new IchInvalidSessionException();
        }
    }

    static synchronized void close(ICatchWificamSession s) throws IchInvalidSessionException {
        if (s != session) {
            throw new IchInvalidSessionException();
        }
        session = null;
        customListeners.clear();
        eventListeners.clear();
    }

    // ---- settings

    static synchronized int getInt(int code) throws IchDevicePropException {
        Integer value = ints.get(code);
        if (value == null) {
            throw new IchDevicePropException();
        }
        return value;
    }

    static synchronized boolean setInt(int code, int value) {
        ints.put(code, value);
        Integer reply = replies.get(code);
        if (reply != null && value == 0) {
            thread.schedule(() -> notifyListeners(reply), REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
        }
        return true;
    }

    static synchronized String getString(int code) throws IchDevicePropException {
        String value = strings.get(code);
        if (value == null) {
            throw new IchDevicePropException();
        }
        return value;
    }

    static synchronized boolean setString(int code, String value) {
        if (code == USER_DATA_PATH) {
            // "D:" + the file's path on the card
            File f = value.startsWith("D:") ? new File(card(), value.substring(2)) : null;
            if (f == null || !f.isFile()) {
                return false;
            }
            userDataFile = f;
            userDataOffset = 0;
        } else if (code == MODEL_NAME) {
            // the app names itself here; the recorder's model name stays as it is
            clientName = value;
            return true;
        }
        strings.put(code, value);
        return true;
    }

    // The next 32 big-endian ints of the recording named by 55308 (zero past its end).
    static synchronized List<Integer> userData(int code) throws IchDevicePropException {
        if (code != USER_DATA || userDataFile == null) {
            throw new IchDevicePropException();
        }
        byte[] bytes = new byte[32 * 4];
        try (RandomAccessFile f = new RandomAccessFile(userDataFile, "r")) {
            if (userDataOffset < f.length()) {
                f.seek(userDataOffset);
                f.read(bytes, 0, (int) Math.min(bytes.length, f.length() - userDataOffset));
            }
        } catch (IOException e) {
            throw new IchDevicePropException();
        }
        userDataOffset += bytes.length;
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < bytes.length; i += 4) {
            values.add(((bytes[i] & 0xff) << 24) | ((bytes[i + 1] & 0xff) << 16) | ((bytes[i + 2] & 0xff) << 8) | (bytes[i + 3] & 0xff));
        }
        return values;
    }

    static synchronized String firmware() {
        return firmware;
    }

    static boolean updateFirmware(String path) {
        File image = new File(path);
        if (!image.isFile() || image.length() == 0) {
            return false;
        }
        try (BufferedReader r = new BufferedReader(new FileReader(image))) {
            String version = r.readLine();
            if (version == null || version.trim().isEmpty()) {
                return false;
            }
            synchronized (Recorder.class) {
                firmware = version.trim();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- events

    static synchronized boolean addListener(boolean custom, int eventId, ICatchWificamListener l) throws IchListenerExistsException {
        List<ICatchWificamListener> list = (custom ? customListeners : eventListeners).computeIfAbsent(eventId, k -> new ArrayList<>());
        if (list.contains(l)) {
            throw new IchListenerExistsException();
        }
        return list.add(l);
    }

    static synchronized boolean delListener(boolean custom, int eventId, ICatchWificamListener l) throws IchListenerNotExistsException {
        List<ICatchWificamListener> list = (custom ? customListeners : eventListeners).get(eventId);
        if (list == null || !list.remove(l)) {
            throw new IchListenerNotExistsException();
        }
        return true;
    }

    private static void notifyListeners(int eventId) {
        List<ICatchWificamListener> targets = new ArrayList<>();
        synchronized (Recorder.class) {
            targets.addAll(customListeners.getOrDefault(eventId, new ArrayList<>()));
            targets.addAll(eventListeners.getOrDefault(eventId, new ArrayList<>()));
        }
        for (ICatchWificamListener l : targets) {
            l.eventNotify(new ICatchEvent());
        }
    }

    // ---- card

    static synchronized List<ICatchFile> recordings() {
        List<ICatchFile> files = new ArrayList<>();
        File[] all = card().listFiles((dir, name) -> name.endsWith(".avi"));
        if (all == null) {
            return files;
        }
        Arrays.sort(all);
        for (int i = 0; i < all.length; i++) {
            files.add(new ICatchFile(i + 1, ICatchFileType.ICH_TYPE_VIDEO, "/" + all[i].getName(), all[i].getName(), all[i].length()));
        }
        return files;
    }

    static File recording(ICatchFile file) {
        if (file == null || file.getFileName() == null) {
            return null;
        }
        File f = new File(card(), file.getFileName());
        return f.isFile() ? f : null;
    }

    static boolean download(ICatchFile file, String path) {
        File f = recording(file);
        if (f == null) {
            return false;
        }
        try {
            Files.copy(f.toPath(), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void format() throws IchStorageFormatException {
        synchronized (Recorder.class) {
            File[] all = card().listFiles((dir, name) -> name.endsWith(".avi"));
            if (all == null) {
                throw new IchStorageFormatException();
            }
            for (File f : all) {
                if (!f.delete()) {
                    throw new IchStorageFormatException();
                }
            }
            ints.put(55097, 0);
            userDataFile = null;
        }
        thread.schedule(() -> notifyListeners(61442), REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    // ---- frames

    // Waits one frame period; false when the waiting thread was interrupted.
    static boolean nextFrameTime() {
        try {
            Thread.sleep(1000 / FRAMES_PER_SECOND);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    // Fills one 640x360 RGBA frame of a solid colour: front (0) blue-grey, rear (1) brown-grey.
    static void fillFrame(ICatchFrameBuffer buffer, int camera, double time) throws IchBufferTooSmallException {
        byte[] b = buffer.getBuffer();
        if (b == null || b.length < FRAME_BYTES) {
            throw new IchBufferTooSmallException();
        }
        byte[] rgba = camera == 1 ? new byte[]{(byte) 0x80, 0x60, 0x40, (byte) 0xff} : new byte[]{0x30, 0x50, (byte) 0x80, (byte) 0xff};
        System.arraycopy(rgba, 0, b, 0, 4);
        for (int n = 4; n < FRAME_BYTES; n *= 2) {
            System.arraycopy(b, 0, b, n, Math.min(n, FRAME_BYTES - n));
        }
        buffer.setFrameSize(FRAME_BYTES);
        buffer.setPresentationTime(time);
    }

    static int camera(int code) {
        try {
            return getInt(code);
        } catch (IchDevicePropException e) {
            return 0;
        }
    }
}
