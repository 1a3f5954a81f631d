// Stand-in for the czt MP3Recorder library: records the microphone through Android's AudioRecord into the named file (a WAV stream, which MediaPlayer reads by content) that grows while recording.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3Recorder {
    /** Handler message sent when the microphone can't be opened (no permission). */
    public static final int ERROR_TYPE = 22;
    private static final int RATE = 16000;

    private final File mFile;
    private Handler mErrorHandler;
    private volatile boolean mIsRecording;
    private volatile boolean mIsPause;
    private volatile int mVolume;

    public MP3Recorder(File file) {
        mFile = file;
    }

    public void setErrorHandler(Handler handler) {
        mErrorHandler = handler;
    }

    public void start() throws IOException {
        if (mIsRecording) return;
        int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final int size = Math.max(min, RATE / 5 * 2);
        // Unlike the czt library, which encodes to MP3 with LAME, this stub writes raw 16 bit PCM
        // under a WAV header, so nothing it writes is MP3.
        final RandomAccessFile out = new RandomAccessFile(mFile, "rw");
        out.setLength(0);
        writeHeader(out, 0);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) throw new IllegalStateException();
        } catch (RuntimeException e) {
            out.close();
            if (audioRecord != null) audioRecord.release();
            if (mErrorHandler != null) mErrorHandler.sendEmptyMessage(ERROR_TYPE);
            return;
        }
        mIsRecording = true;
        final AudioRecord record = audioRecord;
        new Thread(() -> {
            byte[] buffer = new byte[size];
            int dataLength = 0;
            try {
                while (mIsRecording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read <= 0) Thread.sleep(20);
                    if (read <= 0 || mIsPause) continue;
                    long sum = 0;
                    for (int i = 0; i + 1 < read; i += 2) {
                        int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                        sum += (long) sample * sample;
                    }
                    mVolume = (int) Math.sqrt(sum / Math.max(1, read / 2));
                    out.seek(44 + dataLength);
                    out.write(buffer, 0, read);
                    dataLength += read;
                    writeHeader(out, dataLength);
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            } finally {
                record.stop();
                record.release();
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }, "MP3Recorder").start();
    }

    /** RIFF/WAVE header for 16 bit mono PCM holding dataLength bytes. */
    private static void writeHeader(RandomAccessFile out, int dataLength) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataLength));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(RATE));
        out.writeInt(Integer.reverseBytes(RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataLength));
    }

    /** Root mean square of the last block heard, 0..32767. */
    public int getRealVolume() {
        return mVolume;
    }

    public boolean isPause() {
        return mIsPause;
    }

    public void setPause(boolean pause) {
        mIsPause = pause;
        if (pause) mVolume = 0;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void stop() {
        mIsRecording = false;
    }
}
