/*
 * Turns an audio file into interleaved 16-bit samples held in memory, and writes a range of frames
 * back out. decode picks the reader by the lowercased extension: readWav parses the RIFF chunks
 * itself and fills the buffer through readPcm, while readCompressed drives a MediaExtractor and a
 * MediaCodec decoder. Each reader sets mChannels, mSampleRate, mNumFrames and mDecodedSamples,
 * which both writers then read, so the writers need an instance that has been decoded.
 * writeWAVFile copies the samples after a WavHeader; writeFile encodes them with encodeAac and
 * wraps the frames in a box tree built from the static byte helpers.
 */
package app.ads2;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A sound file decoded into 16-bit PCM. WAV files are read directly; the compressed formats go
 * through the platform's decoders. A selection is written back as WAV (WavHeader) or as AAC in an
 * MP4 container (Atom).
 */
public class SoundFileDecoder {
    /**
     * Reports the fraction decoded so far; returning false stops the decoding there.
     */
    public interface ProgressCallback {
        boolean onProgress(double fractionComplete);
    }

    public static final String[] SUPPORTED_EXTENSIONS = {"mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg"};
    /**
     * Sample rates an AAC AudioSpecificConfig can name, at their index.
     */
    public static final int[] AAC_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * The file's extension, for example "mp3".
     */
    public String filetype;
    /**
     * Copied from mSampleRate at the end of decode, so it holds whatever rate the reader finally
     * settled on.
     */
    public int sampleRate;
    /**
     * In kbps.
     */
    public int bitrate;
    /**
     * Interleaved: frame f of channel c is at f * mChannels + c.
     */
    public ShortBuffer mDecodedSamples;
    /**
     * Set by the reader. readCompressed may overwrite it from the decoder's output format, and
     * both writers use it as the output rate.
     */
    public int mSampleRate;
    public int mChannels;
    /**
     * Sample frames per channel.
     */
    public int mNumFrames;

    /**
     * Returns null for a file without an extension or with one it does not read.
     */
    public static SoundFileDecoder decode(String path, ProgressCallback progressCallback) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        // The last dot-separated piece is the extension: "Song.Take2.MP3" gives three pieces and
        // "mp3". Because split drops trailing empty strings, "song." gives one piece, so decode
        // returns null for it.
        String[] components = file.getName().toLowerCase(Locale.US).split("\\.");
        if (components.length < 2) {
            return null;
        }
        String extension = components[components.length - 1];
        if (!Arrays.asList(SUPPORTED_EXTENSIONS).contains(extension)) {
            return null;
        }
        SoundFileDecoder decoder = new SoundFileDecoder();
        decoder.filetype = extension;
        if ("wav".equals(extension)) {
            decoder.readWav(file, progressCallback);
        } else {
            decoder.readCompressed(file, progressCallback);
        }
        // Assigned after reading, so it reflects any update that readCompressed made when the
        // decoder changed its output format.
        decoder.sampleRate = decoder.mSampleRate;
        return decoder;
    }

    /**
     * Walks the chunks in order and needs a 16-bit PCM fmt chunk before data. It reads the samples
     * from the first data chunk and stops there; any other chunk is skipped.
     */
    public void readWav(File file, ProgressCallback progressCallback) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            if (!"RIFF".equals(readTag(in))) {
                throw new IOException("Not a RIFF file: " + file.getName());
            }
            // The RIFF size is read only to get past it; the data chunk's own size and the file
            // length bound the read instead.
            readIntLE(in);
            if (!"WAVE".equals(readTag(in))) {
                throw new IOException("Not a WAVE file: " + file.getName());
            }
            int bitsPerSample = 0;
            while (true) {
                String chunk = readTag(in);
                int chunkSize = readIntLE(in);
                if ("fmt ".equals(chunk)) {
                    int format = readShortLE(in);
                    mChannels = readShortLE(in);
                    mSampleRate = readIntLE(in);
                    int byteRate = readIntLE(in);
                    // Block align is skipped, because the frame size is derived from the channel
                    // count at 16 bits.
                    readShortLE(in);
                    bitsPerSample = readShortLE(in);
                    // The fields read so far take 16 bytes, and any rest of the chunk is skipped:
                    // a 40-byte extensible fmt chunk skips 24 here.
                    in.skipBytes(chunkSize - 16);
                    // 1 is PCM, 0xFFFE its extensible form.
                    if ((format != 1 && format != 0xFFFE) || bitsPerSample != 16 || mChannels < 1) {
                        throw new IOException("Only 16-bit PCM WAV files can be read");
                    }
                    // Bytes per second to kilobits per second: 44100 Hz stereo 16-bit gives 176400
                    // * 8 / 1000 = 1411.
                    bitrate = byteRate * 8 / 1000;
                } else if ("data".equals(chunk)) {
                    if (bitsPerSample == 0) {
                        throw new IOException("WAV data comes before its format");
                    }
                    // A streamed file may give no real size: the file's length bounds it.
                    long dataSize = chunkSize & 0xFFFFFFFFL;
                    // Example: a size field of 0xFFFFFFFF becomes 4294967295 as a long, so a 10 MB
                    // file's length is used instead.
                    readPcm(in, (int) Math.min(dataSize, file.length()), progressCallback);
                    return;
                } else {
                    // Chunks are padded to an even size.
                    in.skipBytes(chunkSize + (chunkSize & 1));
                }
            }
        }
    }

    /**
     * A truncated file keeps the frames it has.
     */
    public void readPcm(DataInputStream in, int dataSize, ProgressCallback progressCallback) throws IOException {
        // Rounded down to whole frames: 1003 bytes of stereo data gives 1003 / 4 * 2 = 500
        // samples, and the partial frame is dropped.
        short[] samples = new short[dataSize / (2 * mChannels) * mChannels];
        byte[] buffer = new byte[4096 * 2 * mChannels];
        int done = 0;
        while (done < samples.length) {
            // Never asks for more bytes than samples remain, so a chunk that follows the data is
            // not read into the samples.
            int wanted = Math.min(buffer.length, (samples.length - done) * 2);
            int read = in.read(buffer, 0, wanted);
            if (read <= 0) {
                break;
            }
            for (int i = 0; i + 1 < read; i += 2) {
                // Little-endian pairs: the low byte is masked to unsigned and the high byte is
                // shifted up with its sign, so bytes 0x34, 0x12 give 0x1234.
                samples[done++] = (short) ((buffer[i] & 0xFF) | (buffer[i + 1] << 8));
            }
            // Progress is the fraction of the expected samples read so far; a false return stops
            // the read and keeps what has been read.
            if (progressCallback != null && !progressCallback.onProgress((double) done / samples.length)) {
                break;
            }
        }
        // Whole frames are counted from what was actually read, so a short or stopped read still
        // gives a consistent buffer, and the wrap's limit hides the unfilled tail.
        mNumFrames = done / mChannels;
        mDecodedSamples = ShortBuffer.wrap(samples, 0, mNumFrames * mChannels);
    }

    /**
     * Feeds the first audio track through a platform decoder. Each pass of the loop does one input
     * step and one output step, each waiting up to 10 ms. All output bytes are gathered before
     * they are turned into samples, and the codec and extractor are released whether or not
     * decoding finishes.
     */
    public void readCompressed(File file, ProgressCallback progressCallback) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(file.getPath());
        MediaFormat format = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(i);
                format = trackFormat;
                break;
            }
        }
        if (format == null) {
            extractor.release();
            throw new IOException("No audio track in " + file.getName());
        }
        mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Without a duration the bitrate stays 0 and no progress is reported. Example: 4,000,000
        // bytes over 250,000,000 µs give 4000000 * 8 * 1000 / 250000000 = 128 kbps.
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        // Bits per millisecond are kilobits per second.
        bitrate = durationUs > 0 ? (int) (file.length() * 8 * 1000 / durationUs) : 0;

        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        try {
            while (true) {
                if (!inputDone) {
                    // When no buffer comes free within the wait, the index is negative, so this
                    // pass skips feeding and goes straight on to drain output.
                    int inputIndex = codec.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(inputIndex), 0);
                        if (size < 0) {
                            // An empty buffer flagged end of stream makes the decoder flush; the
                            // loop keeps draining until that flag comes back on an output buffer.
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long time = extractor.getSampleTime();
                            codec.queueInputBuffer(inputIndex, 0, size, time, 0);
                            extractor.advance();
                            // Progress is the presentation time of the sample just queued, taken
                            // against the track's duration. Stopping here keeps the PCM collected
                            // so far as the result.
                            if (progressCallback != null && durationUs > 0
                                    && !progressCallback.onProgress((double) time / durationUs)) {
                                break;
                            }
                        }
                    }
                }
                // Output is drained on every pass, even while input is still pending, so the
                // decoder's buffers go back to it for reuse.
                int outputIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outputIndex >= 0) {
                    ByteBuffer output = codec.getOutputBuffer(outputIndex);
                    // Only info.size bytes starting at info.offset are valid, so they are copied
                    // out before the buffer is released to the codec.
                    byte[] chunk = new byte[info.size];
                    output.position(info.offset);
                    output.get(chunk);
                    pcm.write(chunk, 0, chunk.length);
                    codec.releaseOutputBuffer(outputIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoded stream may differ from the container's declared channels or
                    // rate, and these values are the ones that describe the collected PCM. Other
                    // negative results, such as a timeout, just start the next pass.
                    MediaFormat outputFormat = codec.getOutputFormat();
                    mChannels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    mSampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }
        } finally {
            codec.stop();
            codec.release();
            extractor.release();
        }
        // The decoders give 16-bit samples in the device's byte order.
        ShortBuffer decoded = ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.nativeOrder()).asShortBuffer();
        // A trailing partial frame is dropped: 10 shorts of stereo give 5 frames, and 11 also give
        // 5.
        mNumFrames = decoded.remaining() / mChannels;
        short[] samples = new short[mNumFrames * mChannels];
        decoded.get(samples);
        mDecodedSamples = ShortBuffer.wrap(samples);
    }

    /**
     * Writes numFrames frames from startFrame as a 16-bit PCM WAV file.
     */
    public void writeWAVFile(File outputFile, int startFrame, int numFrames) throws IOException {
        // The header sizes the data by numFrames, so exactly numFrames * mChannels samples follow
        // it. The range must lie inside the decoded samples, or get throws
        // IndexOutOfBoundsException.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile))) {
            out.write(new WavHeader(mSampleRate, mChannels, numFrames).header);
            // 8192 bytes hold 4096 samples, so each pass converts at most 4096 samples, whatever
            // the channel count.
            byte[] buffer = new byte[4096 * 2];
            int index = startFrame * mChannels;
            int remaining = numFrames * mChannels;
            while (remaining > 0) {
                int count = Math.min(buffer.length / 2, remaining);
                for (int i = 0; i < count; i++) {
                    short sample = mDecodedSamples.get(index++);
                    // Low byte first, the little-endian order WAV stores; each cast keeps only the
                    // bits it needs.
                    buffer[2 * i] = (byte) sample;
                    buffer[2 * i + 1] = (byte) (sample >> 8);
                }
                out.write(buffer, 0, count * 2);
                remaining -= count;
            }
        }
    }

    /**
     * Writes numFrames frames from startFrame as AAC in an MP4 (M4A) file.
     */
    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        // The whole table is scanned, and each rate appears in it once, so at most one index
        // matches; 44100 lands at index 4.
        int rateIndex = -1;
        for (int i = 0; i < AAC_SAMPLE_RATES.length; i++) {
            if (AAC_SAMPLE_RATES[i] == mSampleRate) {
                rateIndex = i;
            }
        }
        if (rateIndex < 0) {
            throw new IOException("AAC has no sample rate " + mSampleRate);
        }
        // All encoded frames are kept in memory first, because the frame count and size table must
        // be known to build moov, which is written before mdat.
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        List<Integer> frameSizes = new ArrayList<>();
        encodeAac(startFrame, numFrames, frames, frameSizes);

        // The major brand, a minor version of 0, then the compatible brands.
        Atom ftyp = new Atom("ftyp");
        ftyp.setData(join(ascii("M4A "), intBytes(0), ascii("M4A "), ascii("mp42"), ascii("isom")));
        // Kept in a variable so its offset can be set once moov is built. The placeholder data has
        // the same eight bytes as the final data.
        Atom stco = fullBox("stco", 0, join(intBytes(1), intBytes(0)));
        // Each frame gets a duration of 1024 sample frames in stts, and all frames sit in one
        // chunk per stsc. stsz gives a default size of zero, followed by every frame's own size.
        Atom stbl = container("stbl",
                fullBox("stsd", 0, join(intBytes(1), audioSampleEntry(rateIndex))),
                fullBox("stts", 0, join(intBytes(1), intBytes(frameSizes.size()), intBytes(1024))),
                fullBox("stsc", 0, join(intBytes(1), intBytes(1), intBytes(frameSizes.size()), intBytes(1))),
                fullBox("stsz", 0, join(intBytes(0), intBytes(frameSizes.size()), intList(frameSizes))),
                stco);
        // dref holds a count and one self-contained "url " entry.
        Atom dinf = container("dinf", fullBox("dref", 0, join(intBytes(1), intBytes(12), ascii("url "), intBytes(1))));
        Atom minf = container("minf", fullBox("smhd", 0, new byte[4]), dinf, stbl);
        // The timescale is the sample rate, so the duration numFrames counts sample frames: 441000
        // frames at 44100 give 10 seconds.
        Atom mdia = container("mdia",
                fullBox("mdhd", 0, join(intBytes(0), intBytes(0), intBytes(mSampleRate), intBytes(numFrames), shortBytes(0x55C4), shortBytes(0))),
                fullBox("hdlr", 0, join(intBytes(0), ascii("soun"), new byte[12], ascii("SoundHandler"), new byte[1])),
                minf);
        // The track ID is 1, and the duration uses the movie timescale, which mvhd also sets to
        // the sample rate.
        Atom trak = container("trak",
                fullBox("tkhd", 7, join(intBytes(0), intBytes(0), intBytes(1), intBytes(0), intBytes(numFrames), new byte[8],
                        shortBytes(0), shortBytes(0), shortBytes(0x0100), shortBytes(0), unityMatrix(), intBytes(0), intBytes(0))),
                mdia);
        // The final field, the next track ID, is 2 because the only track uses 1.
        Atom moov = container("moov",
                fullBox("mvhd", 0, join(intBytes(0), intBytes(0), intBytes(mSampleRate), intBytes(numFrames), intBytes(0x00010000),
                        shortBytes(0x0100), new byte[10], unityMatrix(), new byte[24], intBytes(2))),
                trak);
        // The one chunk starts right after the mdat header; its size is already counted in moov.
        stco.setData(join(intBytes(1), intBytes(ftyp.size + moov.size + 8)));

        // ftyp, moov and then mdat are written in that order, which is what the stco offset
        // assumes. The mdat size covers its 8-byte header plus the frames.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile))) {
            out.write(ftyp.toBytes());
            out.write(moov.toBytes());
            out.write(intBytes(8 + frames.size()));
            out.write(ascii("mdat"));
            frames.writeTo(out);
        }
    }

    /**
     * Encodes the selected samples as AAC LC at 64 kbps per channel. Each encoded frame is
     * appended to frames, with its size added to frameSizes, in output order. Input and output
     * steps alternate on each pass, as in readCompressed.
     */
    public void encodeAac(int startFrame, int numFrames, ByteArrayOutputStream frames, List<Integer> frameSizes) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, mChannels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * mChannels);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // These indices count samples, not frames: startFrame 100 in stereo starts at sample 200.
        int index = startFrame * mChannels;
        int end = (startFrame + numFrames) * mChannels;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        try {
            while (true) {
                if (!inputDone) {
                    int inputIndex = codec.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inputIndex);
                        input.clear();
                        input.order(ByteOrder.nativeOrder());
                        // The timestamp counts from the selection's start: 4410 frames in at 44100
                        // Hz gives 100000 µs.
                        long timeUs = (long) (index / mChannels - startFrame) * 1000000L / mSampleRate;
                        // Fills as many whole shorts as the input buffer holds, without going past
                        // the end of the selection.
                        int count = Math.min(input.remaining() / 2, end - index);
                        for (int i = 0; i < count; i++) {
                            input.putShort(mDecodedSamples.get(index++));
                        }
                        // The buffer that carries the last samples also carries the end-of-stream
                        // flag, and no more input is queued after it. With numFrames 0, the first
                        // buffer is empty and already flagged.
                        inputDone = index >= end;
                        codec.queueInputBuffer(inputIndex, 0, count * 2, timeUs,
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                }
                int outputIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outputIndex >= 0) {
                    // The codec's own configuration goes into esds, not into the frames.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer output = codec.getOutputBuffer(outputIndex);
                        byte[] frame = new byte[info.size];
                        output.position(info.offset);
                        output.get(frame);
                        frames.write(frame);
                        frameSizes.add(info.size);
                    }
                    codec.releaseOutputBuffer(outputIndex, false);
                    // The loop ends only when the encoder returns end of stream on an output
                    // buffer, by which point every frame before it has been collected.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            codec.stop();
            codec.release();
        }
    }

    /**
     * An "mp4a" sample entry with its "esds" box, which names AAC LC at this rate and channel
     * count.
     */
    public byte[] audioSampleEntry(int rateIndex) {
        // For 44100 Hz (index 4) in stereo: 4096 | 512 | 16 = 4624, which is written as two
        // big-endian bytes.
        int audioSpecificConfig = (2 << 11) | (rateIndex << 7) | (mChannels << 3);
        byte[] esDescriptor = join(
                new byte[]{3, 25, 0, 0, 0},
                new byte[]{4, 17, 0x40, 0x15, 0, 0, 0}, intBytes(64000 * mChannels), intBytes(64000 * mChannels),
                new byte[]{5, 2}, shortBytes(audioSpecificConfig),
                new byte[]{6, 1, 2});
        Atom esds = fullBox("esds", 0, esDescriptor);
        // Six reserved bytes and data reference index 1 come first, then the channel count, the
        // 16-bit sample size, and the rate shifted into the top half as 16.16 fixed point.
        byte[] entry = join(new byte[6], shortBytes(1), new byte[8], shortBytes(mChannels), shortBytes(16), new byte[4],
                intBytes(mSampleRate << 16), esds.toBytes());
        // The size prefix counts itself and the type: 8 bytes plus the entry.
        return join(intBytes(8 + entry.length), ascii("mp4a"), entry);
    }

    /**
     * The version is always 0; among the boxes built here, only tkhd passes flags other than 0.
     */
    public static Atom fullBox(String type, int flags, byte[] data) {
        Atom atom = new Atom(type, (byte) 0, flags);
        atom.setData(data);
        return atom;
    }

    /**
     * Children are handed to addChild in the order of the arguments.
     */
    public static Atom container(String type, Atom... children) {
        Atom atom = new Atom(type);
        for (Atom child : children) {
            atom.addChild(child);
        }
        return atom;
    }

    /**
     * The identity transform: 0x00010000 is 1.0 in 16.16 fixed point, and 0x40000000 is 1.0 in
     * 2.30 fixed point.
     */
    public static byte[] unityMatrix() {
        return join(intBytes(0x00010000), intBytes(0), intBytes(0), intBytes(0), intBytes(0x00010000), intBytes(0),
                intBytes(0), intBytes(0), intBytes(0x40000000));
    }

    /**
     * Big-endian, the byte order of MP4 boxes and ByteBuffer's default: 64000 becomes 00 00 FA 00.
     */
    public static byte[] intBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /**
     * The cast keeps the low 16 bits, so values up to 0xFFFF, such as 0x55C4, are written whole.
     */
    public static byte[] shortBytes(int value) {
        return ByteBuffer.allocate(2).putShort((short) value).array();
    }

    /**
     * One big-endian int per entry, in list order, to follow the count that stsz holds.
     */
    public static byte[] intList(List<Integer> values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.size());
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    public static byte[] ascii(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /**
     * Concatenates the parts in the order of the arguments, which lays out each box's fields byte
     * for byte.
     */
    public static byte[] join(byte[]... parts) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            joined.write(part, 0, part.length);
        }
        return joined.toByteArray();
    }

    /**
     * Reads exactly four bytes or throws EOFException, which is how readWav ends on a file that
     * has no data chunk.
     */
    public static String readTag(DataInputStream in) throws IOException {
        byte[] tag = new byte[4];
        in.readFully(tag);
        return new String(tag, java.nio.charset.StandardCharsets.US_ASCII);
    }

    /**
     * DataInputStream reads big-endian, so reversing the bytes gives the little-endian value that
     * WAV stores.
     */
    public static int readIntLE(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    /**
     * The mask makes the value unsigned, so the format tag 0xFFFE compares as 65534 rather than
     * -2.
     */
    public static int readShortLE(DataInputStream in) throws IOException {
        return Short.reverseBytes(in.readShort()) & 0xFFFF;
    }
}
