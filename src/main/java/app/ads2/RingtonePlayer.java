/*
 * Plays decoded 16-bit PCM through a streaming AudioTrack. play starts a thread that copies chunks
 * from the sample buffer into the track. stop clears mPlaying, halts the track and joins that
 * thread. seekTo stops, moves the frame offset and restarts if playback was running. Positions are
 * kept in frames, and the track's head position is counted on top of mPlaybackOffset.
 */
package app.ads2;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import java.nio.Buffer;
import java.nio.ShortBuffer;

public class RingtonePlayer {
    public AudioTrack mAudioTrack;
    public PlaybackListener mListener;
    public Thread mPlayThread;
    public ShortBuffer mBuffer;
    public boolean mPlaying;
    /**
     * This is the frame where the current run started; adding the track's head position to it
     * gives the absolute position.
     */
    public int mPlaybackOffset;
    public short[] mSamples;
    public int mSampleRate;
    public int mNumChannels;
    public int mLastFrame;

    public interface PlaybackListener {
        // Called when the end marker is reached during playback
        void onPlaybackEnded();
    }

    public RingtonePlayer(SoundFileDecoder decoder) {
        // Read-only view of the decoded samples, except on API 24-25 where they are used directly
        ShortBuffer duplicate = null;
        if (decoder.mDecodedSamples != null) {
            // A read-only view keeps its own position, so the play thread's position calls leave
            // the decoder's buffer where it was; on API 24-25 they move the decoder's buffer
            // itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                duplicate = decoder.mDecodedSamples.asReadOnlyBuffer();
            } else {
                duplicate = decoder.mDecodedSamples;
            }
        }
        mBuffer = duplicate;
        mSampleRate = decoder.mSampleRate;
        mNumChannels = decoder.mChannels;
        mLastFrame = decoder.mNumFrames;
        mPlaybackOffset = 0;

        int channelConfig;
        if (mNumChannels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }
        int minBufferSize = AudioTrack.getMinBufferSize(
            mSampleRate,
            channelConfig,
            AudioFormat.ENCODING_PCM_16BIT);
        // The size of the buffer is the larger of the minimum buffer size
        // or one second of audio.
        int bufferSize = Math.max(minBufferSize, 2 * mNumChannels * mSampleRate);
        // Example: stereo at 44100 Hz gives 2 * 2 * 44100 = 176400 bytes, so 88200 shorts, which
        // is one second of interleaved samples when that exceeds the minimum.
        mSamples = new short[bufferSize / 2];  // ByteToShort

        mAudioTrack = new AudioTrack(
            AudioManager.STREAM_MUSIC,
            mSampleRate,
            channelConfig,
            AudioFormat.ENCODING_PCM_16BIT,
            mSamples.length * 2,  // ShortToByte
            AudioTrack.MODE_STREAM);
        // With offset 0 the marker sits on the last frame; seekTo later moves it back by the new
        // offset.
        mAudioTrack.setNotificationMarkerPosition(mLastFrame - 1);
        mAudioTrack.setPlaybackPositionUpdateListener(new PlaybackMarkerListener(this));

        mPlayThread = null;
        mPlaying = true;
        mListener = null;
    }

    public void stop() {
        if (isPlaying() || mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            // The flag is cleared before the track halts, so the play thread leaves its loop at
            // its next check, and the join below waits for that.
            mPlaying = false;
            mAudioTrack.pause();
            mAudioTrack.stop();

            // Wait until the thread has finished.
            if (mPlayThread != null) {
                try {
                    mPlayThread.join();
                } catch (InterruptedException e) {
                }
                mPlayThread = null;
            }
            mAudioTrack.flush();
        }
    }

    /**
     * Get current playback position.
     */
    public int getPositionMs() {
        // Example: at 44100 Hz with offset 66150 and head 22050, (66150 + 22050) * 1000 / 44100 =
        // 2000 ms.
        return (int) (1000.0 / mSampleRate *
            (mPlaybackOffset + mAudioTrack.getPlaybackHeadPosition()));
    }

    public boolean isPlaying() {
        return (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
    }

    /**
     * Seek to given location in ms
     *
     * @param ms position in ms
     */
    public void seekTo(int ms) {
        boolean isPlaying = isPlaying();
        stop();
        // Example: 1500 ms at 44100 Hz gives an offset of 66150 frames, capped at mLastFrame.
        mPlaybackOffset = (int) (mSampleRate / 1000.0 * ms);
        if (mPlaybackOffset > mLastFrame) {
            mPlaybackOffset = mLastFrame;
        }
        // The marker is set relative to the new start, matching getPositionMs, which adds the head
        // position to mPlaybackOffset.
        mAudioTrack.setNotificationMarkerPosition(mLastFrame - 1 - mPlaybackOffset);
        if (isPlaying) {
            play();
        }
    }

    public void play() {
        if (isPlaying()) {
            return;
        }
        mPlaying = true;
        mAudioTrack.flush();
        mAudioTrack.play();

        mPlayThread =
            new Thread() {
                public void run() {
                    // Samples are interleaved, so the frame offset times the channel count gives
                    // the sample index: frame 100 in stereo starts at index 200.
                    int playbackIndex = mPlaybackOffset * mNumChannels;
                    ((Buffer) mBuffer).position(playbackIndex);
                    int endIndex = mLastFrame * mNumChannels;

                    while (mBuffer.position() < endIndex && mPlaying) {
                        int numSamplesLeft = endIndex - mBuffer.position();

                        // On the last chunk, for example 1000 samples left in an 88200-sample
                        // array, the tail is zeroed and the full array is still written, which
                        // pads the end with silence.
                        if (numSamplesLeft < mSamples.length) {
                            // Zero the rest of the buffer when fewer samples
                            // remain than it holds.
                            for (int j = numSamplesLeft; j < mSamples.length; j++) {
                                mSamples[j] = 0;
                            }
                            mBuffer.get(mSamples, 0, numSamplesLeft);
                        } else {
                            mBuffer.get(mSamples);
                        }
                        mAudioTrack.write(mSamples, 0, mSamples.length);
                    }
                }
            };
        mPlayThread.start();
    }
}
