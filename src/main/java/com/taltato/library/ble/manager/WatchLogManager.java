/*
 * Writes log data received from a watch to text files in a WatchLog folder under the app's
 * external files directory, on one background thread. start must run first: it creates the writer
 * thread, makes sure the folder exists, and starts the thread only if it does; until then writeLog
 * and stop do nothing. writeLog queues each LogData and wakes the thread, which writes its bytes
 * to a file named after the entry's file name, switching files when the name changes. stop asks
 * the thread to drain the queue, after which it closes the file and reports 0 to the upload
 * callback.
 */
package com.taltato.library.ble.manager;

import android.content.Context;
import android.text.TextUtils;

import com.taltato.library.ble.bean.LogData;
import com.taltato.library.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ble.callback.IntCallback;

public class WatchLogManager {
    private static final String TAG = "n0";
    /**
     * Shared monitor between the callers of writeLog and stop and the writer thread's wait in run.
     */
    private Object lock = new Object();
    private Context context = null;
    /**
     * False until start has created the folder; while false, writeLog and stop are ignored.
     */
    private boolean dirReady = false;
    private LogWriterThread writerThread = null;
    private IntCallback uploadCallback = null;

    /**
     * The instance is created when this holder class is first loaded, which the JVM does once and
     * thread-safely.
     */
    private static class InstanceHolder {
        private static WatchLogManager INSTANCE = new WatchLogManager();

        static WatchLogManager get() {
            return INSTANCE;
        }
    }

    public static WatchLogManager getInstance() {
        return InstanceHolder.get(); // 静态内部类
    }

    public void writeLog(LogData logData) {
        if (dirReady) {
            this.writerThread.addToQueue(logData);
        }
    }

    /**
     * Each call builds a new writer thread and replaces the field; a thread from an earlier call
     * is not stopped here.
     */
    public void start(Context context) {
        if (context == null) {
            return;
        }

        this.context = context;
        this.writerThread = new LogWriterThread();
        // Checked before the thread starts; it reads the context stored just above, so the
        // assignment must come first.
        this.dirReady = this.writerThread.ensureLogDirectory();

        if (dirReady) {
            writerThread.start();
        }
    }

    public void stop() {
        // Only signals the thread; closing the file and calling the upload callback happen later
        // on the writer thread.
        if (dirReady) {
            this.writerThread.setTransportFinished(true);
        }
    }

    public void setUploadLogCallback(IntCallback mUploadLogCallback) {
        this.uploadCallback = mUploadLogCallback;
    }

    private class LogWriterThread extends Thread {
        private final String tag = LogWriterThread.class.getSimpleName();
        private ConcurrentLinkedQueue<LogData> logQueue = new ConcurrentLinkedQueue<>();
        /**
         * Set by run once a stop was requested and the queue is empty; together with stopRequested
         * it ends the loop.
         */
        private AtomicBoolean finished = new AtomicBoolean(false);
        private AtomicBoolean stopRequested = new AtomicBoolean(false);// 标志数据传输完毕。
        private File currentFile = null;
        private FileOutputStream outputStream = null;

        private void addToQueue(LogData logData) {
            // Entries with no data or no file name are dropped here and never reach the queue.
            if (logData == null || logData.getLogData() == null || TextUtils.isEmpty(logData.getFileName())) {
                LogUtils.debug(tag, "data is null..");
                return;
            }

            // The add and notify happen under the lock so a thread about to wait in run cannot
            // miss the wake-up; notify outside the lock would throw IllegalMonitorStateException.
            synchronized (lock) {
                logQueue.add(logData);
                lock.notify();
            }
        }

        private void closeOutputStream() {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtils.error(tag, "close output stream error:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            outputStream = null;
            LogUtils.debug(tag, "closeFileOutputStream end.");
        }

        /**
         * Runs once after the loop; the upload callback is read at this point, so one set after
         * stop but before the queue drains still gets the 0 result.
         */
        private void finish() {
            closeOutputStream();

            if (currentFile != null) {
                currentFile = null;
            }

            if (uploadCallback != null) {
                LogUtils.info(tag, "notify RN watch log transport finish.");
                uploadCallback.onCodeResult(0);
            }

            LogUtils.debug(tag, "exit success.");
        }

        private boolean ensureLogDirectory() {
            // mkdir below creates only this last folder, so the external files directory itself
            // must already exist.
            File file = new File(context.getExternalFilesDir(null) + "/WatchLog");
            if (!file.exists()) {
                boolean result = file.mkdir();
                if (!result) {
                    LogUtils.error(tag, "mkdir watch log directopry success.fail.");
                    return false;
                } else {
                    LogUtils.info(tag, "mkdir watch log directopry success.");
                }
            }

            return true;
        }

        /**
         * Uses the same lock and notify as addToQueue, so a thread waiting on an empty queue wakes
         * and sees the request.
         */
        private void setTransportFinished(boolean isTransportFinish) {
            synchronized (lock) {
                stopRequested.set(isTransportFinish);
                lock.notify();
            }
        }

        private void writeToFile(LogData logData) {
            if (context == null) {
                LogUtils.info(tag, "context is null.");
                return;
            }

            if (logData == null || logData.getLogData() == null || TextUtils.isEmpty(logData.getFileName())) {
                LogUtils.info(tag, "log data is invalid.");
                return;
            }

            // The current name is compared ignoring case with fileName + ".txt", while new files
            // get a lower-cased name; e.g. entries for "Crash" then "crash" both go to crash.txt
            // without reopening.
            if ((currentFile == null) || (currentFile != null
                    && !currentFile.getName().equalsIgnoreCase(logData.getFileName() + ".txt"))) {
                closeOutputStream();

                currentFile = new File(context.getExternalFilesDir(null) + "/WatchLog",
                        logData.getFileName().toLowerCase() + ".txt");

                if (!currentFile.exists()) {
                    try {
                        currentFile.createNewFile();
                    } catch (IOException e) {
                        LogUtils.info(tag, "createNewFile exception:" + e.getMessage());
                        // Opening the stream below still tries to create the file.
                        e.printStackTrace();
                    }
                }

                try {
                    // A new FileOutputStream starts the file empty, so returning to a name used
                    // earlier, e.g. A, then B, then A, replaces what A held before.
                    outputStream = new FileOutputStream(currentFile);
                } catch (FileNotFoundException e) {
                    LogUtils.error(tag, "open output stream exception:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            // If the stream could not be opened, the entry is dropped after the error was logged
            // above.
            if (outputStream != null) {
                try {
                    outputStream.write(logData.getLogData());
                    LogUtils.info(tag, "write data end.");
                } catch (IOException e) {
                    LogUtils.error(tag, "write data exception:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            // The loop ends only when a stop was requested and the queue was then found empty, so
            // entries queued before stop are all written first.
            while (!stopRequested.get() || !finished.get()) {
                synchronized (lock) {
                    // The thread waits only on an empty queue with no stop request; a wake-up with
                    // nothing queued makes poll return null, which writeToFile ignores.
                    if (logQueue.isEmpty() && !stopRequested.get()) {
                        try {
                            LogUtils.info(tag, "wait for data.");
                            lock.wait();
                        } catch (InterruptedException e) {
                            LogUtils.error(tag, "wait error.");
                            // An interrupt ends the thread with an exception, so finish and the
                            // upload callback are skipped in that case.
                            throw new RuntimeException(e);
                        }
                    }
                }

                LogData data = logQueue.poll();
                writeToFile(data);

                // Checked after each write, so once stop is set the loop keeps writing until the
                // queue is empty.
                if (stopRequested.get() && logQueue.isEmpty()) {
                    LogUtils.debug(tag, "start finish.");
                    finished.set(true);
                }
            }

            finish();
        }
    }
}
