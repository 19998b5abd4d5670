/*
 * Builds the 44-byte header of a RIFF/WAVE file for 16-bit PCM audio from the sample rate, channel
 * count and frame count. Every multi-byte field is written little-endian, byte by byte, at fixed
 * offsets. toString renders the header bytes as grouped hex.
 */
package app.ads2;

public class WavHeader {
    public int channels;
    public int sampleRate;
    public int frameCount;
    public byte[] header;
    public int blockAlign;

    public WavHeader(int sampleRate, int channels, int frameCount) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameCount = frameCount;
        // blockAlign is the number of bytes per frame: two bytes per 16-bit sample times the
        // channel count. For stereo this is 4.
        blockAlign = (channels * 2);
        header = null;
        // header fields are written little-endian
        byte[] headerBytes = new byte[44];
        System.arraycopy(new byte[]{'R', 'I', 'F', 'F'}, 0, headerBytes, 0, 4);
        // RIFF size is the data bytes plus the 36 header bytes after the first 8. For 1000 stereo
        // frames, 4000+36=4036=0x0FC4, written as C4 0F 00 00. The product is computed in int, so
        // totals above Integer.MAX_VALUE wrap.
        int chunkSize = this.frameCount * this.blockAlign + 36;
        headerBytes[4] = (byte)(chunkSize & 0xFF);
        headerBytes[5] = (byte)(chunkSize >> 8 & 0xFF);
        headerBytes[6] = (byte)(chunkSize >> 16 & 0xFF);
        headerBytes[7] = (byte)(chunkSize >> 24 & 0xFF);
        System.arraycopy(new byte[]{'W', 'A', 'V', 'E'}, 0, headerBytes, 8, 4);
        System.arraycopy(new byte[]{'f', 'm', 't', ' '}, 0, headerBytes, 12, 4);
        // fmt chunk size 16 and format 1 (PCM)
        System.arraycopy(new byte[]{16, 0, 0, 0}, 0, headerBytes, 16, 4);
        // Offset 20 holds the format tag and offset 22 holds the channel count.
        System.arraycopy(new byte[]{1, 0}, 0, headerBytes, 20, 2);
        int channelCount = this.channels;
        headerBytes[22] = (byte)(channelCount & 0xFF);
        headerBytes[23] = (byte)(channelCount >> 8 & 0xFF);
        int rate = this.sampleRate;
        headerBytes[24] = (byte)(rate & 0xFF);
        headerBytes[25] = (byte)(rate >> 8 & 0xFF);
        headerBytes[26] = (byte)(rate >> 16 & 0xFF);
        headerBytes[27] = (byte)(rate >> 24 & 0xFF);
        int align = this.blockAlign;
        // Byte rate is bytes per second: 44100 Hz stereo gives 44100*4=176400.
        int byteRate = rate * align;
        headerBytes[28] = (byte)(byteRate & 0xFF);
        headerBytes[29] = (byte)(byteRate >> 8 & 0xFF);
        headerBytes[30] = (byte)(byteRate >> 16 & 0xFF);
        headerBytes[31] = (byte)(byteRate >> 24 & 0xFF);
        // Block align is stored in two bytes at offset 32.
        headerBytes[32] = (byte)(align & 0xFF);
        headerBytes[33] = (byte)(align >> 8 & 0xFF);
        // 16 bits per sample
        System.arraycopy(new byte[]{16, 0}, 0, headerBytes, 34, 2);
        System.arraycopy(new byte[]{'d', 'a', 't', 'a'}, 0, headerBytes, 36, 4);
        // Data size counts only sample bytes, which is exactly the RIFF size minus 36.
        int dataSize = this.frameCount * this.blockAlign;
        headerBytes[40] = (byte)(dataSize & 0xFF);
        headerBytes[41] = (byte)(dataSize >> 8 & 0xFF);
        headerBytes[42] = (byte)(dataSize >> 16 & 0xFF);
        headerBytes[43] = (byte)(dataSize >> 24 & 0xFF);
        // The field is assigned only once the array is fully built.
        header = headerBytes;
    }

    @Override
    public String toString() {
        // The constructor always sets header, so this empty result appears only if the field is
        // later set to null.
        if (header == null)
            return "";
        String result = "";
        int index = 0;
        for (byte b: header) {
            // A newline comes before each byte whose index is a multiple of 32, and a space before
            // every other multiple of 4. So index 4 gets a space and index 32 gets only a newline;
            // the 44 bytes make two lines.
            int lineBreak = (index > 0 && index % 32 == 0) ? 1 : 0;
            int space = (index > 0 && index % 4 == 0 && lineBreak == 0) ? 1 : 0;
            String withBreak = result;
            if (lineBreak != 0)
                withBreak = result + "\n";
            String withSpace = withBreak;
            if (space != 0)
                withSpace = withBreak + " ";
            // %02X prints each byte, including negative ones, as two uppercase hex digits, e.g. -1
            // gives FF.
            result = withSpace + String.format("%02X", b);
            index++;
        }
        return result;
    }
}
