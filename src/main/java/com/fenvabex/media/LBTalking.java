/*
 * Records microphone audio and passes it through the native SoundTouch library with tempo, pitch
 * and rate values. It stores the result as a raw PCM file and plays it back, and a separate mode
 * only listens for blowing into the microphone. A single lazily created instance holds the
 * isRecording and isPlaying flags. Start methods set a flag and run the work on a new thread, and
 * stop methods only clear it, so the worker loops end on their next check. Recording, playback and
 * the constructor's cleanup all use one fixed temp file path, and results reach the caller through
 * the Callback.
 */
package com.fenvabex.media;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.fenvabex.R;
import com.fenvabex.dialog.NormalDialogFragment;
import com.fenvabex.modules.ModuleProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音和播放.
 */
public class LBTalking {

    static {
        // Must load before any native method below runs, including initSoundTouch in the
        // constructor.
        System.loadLibrary("soundtouch");
    }

    private static native String getVersionString();
    private static native void initSoundTouch(int sampleRate);
    /**
     * 对声音的pcm数据进行处理(变声)
     *
     * @param s       PCM 声音片段
     * @param nSamples  采样个数
     * @param out         输出缓冲(处理后，合成声音所保存的数组)
     * @param maxSamples   最大采样个数
     */
    private native static int callSoundTouch(short[] s, int nSamples, short[] out, int maxSamples, float tempo, float pitch, float rate);


    private final static int frequency          = 11025;    //采样率
    private final static int channelConfiguration    = AudioFormat.CHANNEL_CONFIGURATION_MONO; //单声道
    private final static int audioEncoding          = AudioFormat.ENCODING_PCM_16BIT;   //量化的比特数
    // 最大录音时长，单位ms.
    private static final int MAX_RECORD_TIME = 10 * 1000;
    // 最大声音大小时对应的值
    private static final int MAX_VOLUME_DATA = 3000;


    private Callback callback = null;

    public interface Callback{
        void onTalkingPlayingStoped();
        void onTalkingPlayingStarted();
        void onTalkingPlayingBlowed();
    }

    /**
     * Captured once, when the instance is created, and used to show the permission dialog from the
     * worker threads.
     */
    private Activity activity = ModuleProvider.get().getActivity();
    /**
     * Created on the thread that first calls getInstance, which therefore needs a Looper; delayed
     * callbacks and autoplay run on that thread.
     */
    private Handler handler = new Handler();

    private static LBTalking instance = null;

    /**
     * Prepares SoundTouch for the 11025 Hz capture rate and deletes any earlier recording, so
     * playLastRecord finds no file until a new recording exists.
     */
    private LBTalking(){
        initSoundTouch(frequency);
        removeLastRecord();
    }
    public static LBTalking getInstance(){

        if(instance == null)
        {
            instance = new LBTalking();
        }
        return instance;
    }

    /**
     * Set by the start methods on the calling thread and cleared by the stop methods or by the
     * worker when it finishes; the worker loops poll them.
     */
    private boolean isRecording = false;
    private boolean isPlaying = false;
    /**
     * Read by the play thread's finally block to decide whether to fire onTalkingPlayingStoped;
     * stopPlaying(false) clears it so an interrupted playback ends without that callback.
     */
    private boolean invokeStopPlayingEvent = true;
    /** 开始录音 */
    public void startRecord(float tempo, float pitch, float rate, boolean autoplay, float playerVolume){
        // A second call while recording is ignored. Playback is stopped without the stopped
        // callback, and the flag is set before the thread starts, so an early stopRecord still
        // works.
        if (isRecording) return;
        stopPlaying(false);
        isRecording = true;
        new Thread(() -> {
            record(tempo, pitch, rate, autoplay, playerVolume);
            isRecording = false;
        }).start();
    }

    public void startRecordForBlowCheck(){
        if (isRecording) return;
        stopPlaying(false);
        isRecording = true;
        new Thread(() -> {
            recordForBlowCheck();
            isRecording = false;
        }).start();
    }


    /** 结束录音 */
    public void stopRecord()
    {
        // Only clears the flag; the recording thread finishes its current read, leaves its loop
        // and closes the file and recorder.
        if (!isRecording) return;
        isRecording = false;
    }

    public void playLastRecord(float playerVolume){
        if (isPlaying) return;
        // The started callback fires on the calling thread before playback begins; the stopped
        // callback comes later from the play thread.
        isPlaying = true;
        invokeStopPlayingEvent = true;
        doEventOnPlayingStarted();
        new Thread(() -> {
            play();
            isPlaying = false;
        }).start();
    }

    public void stopPlaying(boolean invokeStoppedEvent){
        invokeStopPlayingEvent = invokeStoppedEvent;
        // When nothing is playing, the stopped callback fires at once; otherwise the running play
        // thread fires it on exit if invokeStopPlayingEvent is still true.
        if (invokeStoppedEvent && !isPlaying) doEventOnPlayingStoped();
        isPlaying = false;
    }

    private void removeLastRecord(){
        File f = new File(getRecordTempFileName());
        if (f.exists()) f.delete();
    }

    public void setCallback(Callback _callback)
    {
        callback = _callback;
    }

    private void doEventOnPlayingStoped(){
        if (callback != null){
            callback.onTalkingPlayingStoped();
        }
    }

    private void doEventOnPlayingStarted(){
        if (callback != null){
            callback.onTalkingPlayingStarted();
        }
    }

    private void doEventOnPlayingBlow(){
        if(callback != null)
        {
            callback.onTalkingPlayingBlowed();
        }
    }

    /**
     * Creates and deletes a temp file only to learn the temp directory, so every call returns the
     * same <tempdir>/_lbTalking.pcm path. On IOException it uses the external storage root
     * instead.
     */
    private String getRecordTempFileName()
    {
        String path;
        try {
            File file = File.createTempFile("tempfile", null);
            path = file.getParent();
            file.delete();
            path = path + "/_lbTalking.pcm";
        } catch (IOException e) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_lbTalking.pcm";
        }

        return path;
    }

    private void record(float tempo, float pitch, float rate, boolean autoplay, float playerVolume){
        Log.d("WJUtils_J", "record start.");
        File recordingFile = new File(getRecordTempFileName());
        if (recordingFile.exists()) recordingFile.delete();

        DataOutputStream dos = null;
        AudioRecord recorder = null;
        try {
            recordingFile.createNewFile();
        } catch (IOException e) {
            Log.d("WJUtils_J", "record:" + e.getMessage());
            return;
        }
        try {
            OutputStream os = new FileOutputStream(recordingFile);
            BufferedOutputStream bos = new BufferedOutputStream(os);
            dos = new DataOutputStream(bos);
            // The read buffer is five times the platform minimum and the output buffer seven
            // times; callSoundTouch gets the output length as its sample limit.
            int bufferSize = 5 * AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
            int processedBufferSize = 7 * AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, bufferSize);
            short[] buffer = new short[bufferSize];
            short[] processedBuffer = new short[processedBufferSize];
            recorder.startRecording();
            // If the recorder is not recording after startRecording, the else branch shows the
            // permission dialog and reports stopped after one second.
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                // autoStopTime marks the last block that reset the silence timer; recordStartTime
                // is used for the MAX_RECORD_TIME check.
                long autoStopTime = System.currentTimeMillis();
                long recordStartTime = autoStopTime;
                boolean audioStarted = false;
                while (isRecording) {
                    int bufferReadResult = recorder.read(buffer, 0, buffer.length);
                    if (bufferReadResult >= 0) {
                        int nSamples = bufferReadResult;
                        // Returns how many processed samples are in processedBuffer. Only those
                        // are written, as big-endian shorts that play() reads back with readShort.
                        final int processedSamples = callSoundTouch(buffer, nSamples, processedBuffer, processedBuffer.length, tempo, pitch, rate);

                        for (int i = 0; i < processedSamples; i++) {
                            dos.writeShort(processedBuffer[i]);
                        }
                        // Auto-stop runs only with autoplay; without it, recording goes on until
                        // stopRecord is called.
                        if (autoplay) {
                            float averageAmplitude = 0;
                            for (int j = 0; j < nSamples; j += 2) {
                                int d = ((buffer[j + 1] << 8) | buffer[j]);
                                averageAmplitude += Math.abs(d) * 1.0f / nSamples;
                            }
                            float powerRatio = averageAmplitude * averageAmplitude / Short.MAX_VALUE / Short.MAX_VALUE;
                            float decibels = (float) Math.abs(10.0 * Math.log10(powerRatio));
                            // A block with a value of at most 10, or any block after ten seconds,
                            // counts toward the silence limit from autoStopTime; any other block
                            // resets the timer and sets audioStarted. Before any reset the limit
                            // is 3000 ms, after it 500 ms; playback then starts 200 ms later on
                            // the handler's thread.
                            if (decibels <= 10 || System.currentTimeMillis() - recordStartTime >= MAX_RECORD_TIME) {
                                // 已检测到声音时静音500ms即停止，否则等待3000ms
                                long silenceLimit = audioStarted ? 500L : 3000L;
                                if (System.currentTimeMillis() - autoStopTime > silenceLimit) {
                                    Log.d("WJUtils_J", "auto stop record.");
                                    stopRecord();
                                    handler.postDelayed(()->{
                                        Log.d("WJUtils_J", "auto play.");
                                        playLastRecord(playerVolume);
                                    }, 200);
                                    break;
                                }
                            } else {
                                autoStopTime = System.currentTimeMillis();
                                audioStarted = true;
                            }
                        }
                    } else {
                        // ERROR_INVALID_OPERATION from read is shown to the user as a permission
                        // failure; any negative result ends the recording.
                        if(AudioRecord.ERROR_INVALID_OPERATION == bufferReadResult){
                            NormalDialogFragment.showDialog(activity, activity.getString(R.string.permission_denied), activity.getString(R.string.ok_button_text));
                        }
                        Log.d("WJUtils_J", "audiorecord read error:" + bufferReadResult);

                        stopRecord();
                        // With autoplay the caller expects a playback, so a started and a stopped
                        // callback are sent 200 ms and 1000 ms later without playing anything.
                        if (autoplay) {
                            handler.postDelayed(()->{
                                Log.d("WJUtils_J", "don't autoplay, invoke started callback.");
                                doEventOnPlayingStarted();
                            }, 200);
                            handler.postDelayed(()->{
                                Log.d("WJUtils_J", "invoke stoped callback.");
                                doEventOnPlayingStoped();
                            }, 1000);
                        }
                        break;
                    }
                }
                Log.d("WJUtils_J", "record end.");
            } else {
                NormalDialogFragment.showDialog(activity, activity.getString(R.string.permission_denied), activity.getString(R.string.ok_button_text));
                stopRecord();
                handler.postDelayed(()->{
                    Log.d("WJUtils_J", "invoke stoped callback.");
                    doEventOnPlayingStoped();
                }, 1000);
            }
        } catch (Throwable t) {
            // Any throwable, including one from the AudioRecord constructor, shows the permission
            // dialog; no callback fires on this path.
            NormalDialogFragment.showDialog(activity, activity.getString(R.string.permission_denied), activity.getString(R.string.ok_button_text));
            Log.d("WJUtils_J", "record error(no permission?):" + t.getMessage());
        } finally {
            // stop() can throw on a recorder that never started, so it is wrapped; closing dos
            // flushes the buffered samples to the file.
            if (recorder != null) {
                try {
                    recorder.stop();
                    recorder.release();
                } catch (Exception e) {}
            }
            if(dos != null){
                try{
                    dos.close();
                } catch (IOException e) {}
            }
        }
    }

    private void play(){
        Log.d("WJUtils_J", "play start.");
        File recordingFile = new File(getRecordTempFileName());
        // With no recording the method returns before the try, so no stopped callback fires.
        if(!recordingFile.exists()){
            Log.d("WJUtils_J", "file not exists.");
            return;
        }
        int buffersize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
        short[] bufferstore = new short[buffersize];
        DataInputStream dataInputStream = null;
        AudioTrack audioTrack = null;
        try {
            FileInputStream inputStream = new FileInputStream(recordingFile);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            dataInputStream = new DataInputStream(bufferedInputStream);
            // Streaming track at the same rate and format the file was written with, buffered at
            // twenty times the recording minimum.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, channelConfiguration, audioEncoding, buffersize * 20, AudioTrack.MODE_STREAM);
            audioTrack.play();
            // Reads shorts into bufferstore until it is full or the file is used up, writes that
            // chunk and repeats. Clearing isPlaying leaves both loops at the next sample.
            while(isPlaying && dataInputStream.available() > 0){
                int i = 0;
                while (isPlaying && dataInputStream.available() > 0) {
                    bufferstore[i] = dataInputStream.readShort();
                    i++;
                    if (i == bufferstore.length || dataInputStream.available() == 0) {
                        audioTrack.write(bufferstore, 0, i);
                        break;
                    }
                }
            }
            audioTrack.stop();
            Log.d("WJUtils_J", "play stoped.");
        } catch (Throwable t) {
            Log.e("WJUtils_J", "play error:" + t.getMessage());
        } finally {
            if (audioTrack != null) audioTrack.release();
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {}
            }
            // Runs on the play thread, so this stopped callback arrives on that worker thread, not
            // through the handler.
            if (invokeStopPlayingEvent) doEventOnPlayingStoped();
        }
    }

    private void recordForBlowCheck(){
        Log.d("WJUtils_J", "record start for blow check.");
        AudioRecord recorder = null;
        try {
            // The blow check uses the minimum buffer and writes nothing to disk.
            int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, bufferSize);
            short[] buffer = new short[bufferSize];
            recorder.startRecording();
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                double lowPassResults = 0;
                while (isRecording) {
                    int bufferReadResult = recorder.read(buffer, 0, buffer.length);
                    if (bufferReadResult >= 0) {

                        long sumOfSquares = 0;
                        for (int i = 0; i < bufferReadResult; i++) {
                            sumOfSquares += buffer[i] * buffer[i];
                        }
                        // The mean square per sample is divided by 10000, halved, capped at
                        // MAX_VOLUME_DATA and scaled to 0..1. With every sample at 10000 the mean
                        // square is 100000000, volume is 10000 >> 1 = 5000, capped to 3000, giving
                        // power 1.0.
                        int meanSquare = (int) ((float) sumOfSquares / bufferReadResult);
                        int volume = Math.abs(meanSquare / 10000) >> 1;
                        volume = Math.min(volume, MAX_VOLUME_DATA);

                        double averagePowerForChannel = (volume / (float) MAX_VOLUME_DATA);

                        // Exponential smoothing with weight 0.05, so one loud block cannot trigger
                        // alone. At power 1.0 per block the smoothed value goes 0.05, 0.0975,
                        // 0.143, so the blow callback first fires on the third such block in a
                        // row.
                        lowPassResults = 0.05f * averagePowerForChannel + (1.0 - 0.05f) * lowPassResults;

                        if (averagePowerForChannel > 0.1f && lowPassResults > 0.1f) {
                            Log.d("WJUtils_J", "|BLOW| averagePowerForChannel:" + averagePowerForChannel + "  lowPassResults值:" + lowPassResults + ", buffersize:" + bufferSize);
                            // Fired on the recording thread for every block that meets both
                            // thresholds, not once per blow.
                            doEventOnPlayingBlow();
                        } else if (averagePowerForChannel > 0.1f) {
                            Log.d("WJUtils_J", "averagePowerForChannel:" + averagePowerForChannel + "  lowPassResults值:" + lowPassResults + ", buffersize:" + bufferSize);
                        }
                    } else {
                        if(AudioRecord.ERROR_INVALID_OPERATION == bufferReadResult){
                            NormalDialogFragment.showDialog(activity, activity.getString(R.string.permission_denied), activity.getString(R.string.ok_button_text));
                        }
                        Log.d("WJUtils_J", "audiorecord read error:" + bufferReadResult);
                        // A read error ends the blow check and reports stopped after one second,
                        // as the start-failure branch does.
                        stopRecord();
                        handler.postDelayed(()->{
                            Log.d("WJUtils_J", "invoke stoped callback.");
                            doEventOnPlayingStoped();
                        }, 1000);
                        break;
                    }
                }
                Log.d("WJUtils_J", "record end.");
            } else {
                NormalDialogFragment.showDialog(activity, activity.getString(R.string.permission_denied), activity.getString(R.string.ok_button_text));
                stopRecord();
                handler.postDelayed(()->{
                    Log.d("WJUtils_J", "invoke stoped callback.");
                    doEventOnPlayingStoped();
                }, 1000);
            }
        } catch (Throwable t) {
            NormalDialogFragment.showDialog(activity, activity.getString(R.string.permission_denied), activity.getString(R.string.ok_button_text));
            Log.d("WJUtils_J", "record error(no permission?):" + t.getMessage());
        }finally {
            if(recorder != null){
                try {
                    recorder.stop();
                    recorder.release();
                } catch (Exception e) {}
            }
        }
    }

}
