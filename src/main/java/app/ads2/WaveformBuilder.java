package app.ads2;

import java.util.ArrayList;
import java.util.List;

/**
 * The heights the waveform view draws, one per pixel column, at every zoom level. At level 0 a
 * column stands for FRAMES_PER_COLUMN sample frames; each further level halves the columns.
 */
public class WaveformBuilder {
    public static final int FRAMES_PER_COLUMN = 1024;

    public final int sampleRate;
    public final int numFrames;
    /**
     * levels[zoom][column], from 0 (silence) to 1 (the loudest column of the file).
     */
    public final float[][] levels;

    public WaveformBuilder(SoundFileDecoder sound) {
        sampleRate = sound.mSampleRate;
        numFrames = sound.mNumFrames;
        int channels = sound.mChannels;
        int columns = (sound.mNumFrames + FRAMES_PER_COLUMN - 1) / FRAMES_PER_COLUMN;
        float[] finest = new float[columns];
        float loudest = 1;
        for (int column = 0; column < columns; column++) {
            int first = column * FRAMES_PER_COLUMN * channels;
            int last = Math.min((column + 1) * FRAMES_PER_COLUMN, sound.mNumFrames) * channels;
            int peak = 0;
            for (int i = first; i < last; i++) {
                peak = Math.max(peak, Math.abs(sound.mDecodedSamples.get(i)));
            }
            finest[column] = peak;
            loudest = Math.max(loudest, peak);
        }
        List<float[]> zoomLevels = new ArrayList<>();
        float[] level = finest;
        for (int column = 0; column < columns; column++) {
            level[column] /= loudest;
        }
        zoomLevels.add(level);
        while (level.length > 1) {
            float[] coarser = new float[(level.length + 1) / 2];
            for (int column = 0; column < coarser.length; column++) {
                int right = Math.min(2 * column + 1, level.length - 1);
                coarser[column] = Math.max(level[2 * column], level[right]);
            }
            zoomLevels.add(coarser);
            level = coarser;
        }
        levels = zoomLevels.toArray(new float[0][]);
    }

    public int framesPerPixel(int zoomLevel) {
        return FRAMES_PER_COLUMN << zoomLevel;
    }
}
