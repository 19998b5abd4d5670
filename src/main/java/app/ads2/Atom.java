package app.ads2;

/**
 * A box in the size, type, optional version and flags, then payload layout used by MP4 files. The
 * payload is either raw data or child atoms, never both.
 */
public class Atom {
    public byte[] data;
    public int flags;
    public int size;
    public int type;
    /**
     * A negative version means no version/flags header (8-byte header). Otherwise 4 more bytes are
     * written (12-byte header).
     */
    public byte version;
    public Atom[] children;

    // Walks a dot-separated path of four-character atom types.
    public Atom findChild(String str) {
        Atom[] atomArr = this.children;
        if (atomArr == null) {
            return null;
        }
        // Limit 2 keeps the rest of the path intact. For example, "moov.trak.mdia" becomes "moov"
        // and "trak.mdia".
        String[] split = str.split("\\.", 2);
        for (Atom atom2 : atomArr) {
            // The first child whose type matches is the one searched further. If the rest of the
            // path fails below it, the result is null and its siblings are not tried.
            if (("" + ((char) ((byte) ((atom2.type >> 24) & 255)))).concat("" + ((char) ((byte) ((atom2.type >> 16) & 255)))).concat("" + ((char) ((byte) ((atom2.type >> 8) & 255)))).concat("" + ((char) ((byte) (atom2.type & 255)))).equals(split[0])) {
                if (split.length == 1) {
                    return atom2;
                }
                return atom2.findChild(split[1]);
            }
        }
        return null;
    }

    /**
     * Hex dump of toBytes, eight bytes per line.
     */
    public String toString() {
        byte[] byteArray = toBytes();
        String str = "";
        for (int i = 0; i < byteArray.length; i++) {
            if (i % 8 == 0 && i > 0) {
                str = str.concat("\n");
            }
            str = str.concat(String.format("0x%02X", Byte.valueOf(byteArray[i])));
            if (i < byteArray.length - 1) {
                str = str.concat(",");
                if (i % 8 < 7) {
                    str = str.concat(" ");
                }
            }
        }
        return str.concat("\n");
    }

    /**
     * Size is the header plus the data length, or the sum of the children's sizes. For example, a
     * versioned atom with 20 data bytes gets 12 + 20 = 32. Children must be sized first, and
     * changing a child later does not update its parent.
     */
    public final void updateSize() {
        int i;
        if (this.version >= 0) {
            i = 12;
        } else {
            i = 8;
        }
        byte[] bArr = this.data;
        if (bArr != null) {
            i += bArr.length;
        } else if (this.children != null) {
            for (Atom atom : this.children) {
                i += atom.size;
            }
        }
        this.size = i;
    }

    public Atom(String str) {
        this.size = 8;
        this.type = encodeFourCc(str);
        this.data = null;
        this.children = null;
        this.version = (byte) -1;
        this.flags = 0;
    }

    /**
     * Fails when data is set. The array grows by one, with a full copy, on every add.
     */
    public boolean addChild(Atom atom) {
        int length;
        if (this.data != null) {
            return false;
        }
        Atom[] atomArr2 = this.children;
        if (atomArr2 != null) {
            length = atomArr2.length + 1;
        } else {
            length = 1;
        }
        Atom[] atomArr3 = new Atom[length];
        if (atomArr2 != null) {
            System.arraycopy(atomArr2, 0, atomArr3, 0, atomArr2.length);
        }
        atomArr3[length - 1] = atom;
        this.children = atomArr3;
        updateSize();
        return true;
    }

    /**
     * The buffer is sized from size. A stale size that is smaller than the real content makes
     * arraycopy throw.
     */
    public byte[] toBytes() {
        int i;
        int length = this.size;
        byte[] bArr = new byte[length];
        bArr[0] = (byte) ((length >> 24) & 255);
        bArr[1] = (byte) ((length >> 16) & 255);
        bArr[2] = (byte) ((length >> 8) & 255);
        bArr[3] = (byte) (length & 255);
        int i2 = this.type;
        bArr[4] = (byte) ((i2 >> 24) & 255);
        bArr[5] = (byte) ((i2 >> 16) & 255);
        bArr[6] = (byte) ((i2 >> 8) & 255);
        bArr[7] = (byte) (i2 & 255);
        byte b2 = this.version;
        if (b2 >= 0) {
            bArr[8] = b2;
            int i3 = this.flags;
            // Only the low 24 bits of flags are written.
            bArr[9] = (byte) ((i3 >> 16) & 255);
            bArr[10] = (byte) ((i3 >> 8) & 255);
            bArr[11] = (byte) (i3 & 255);
            i = 12;
        } else {
            i = 8;
        }
        byte[] bArr2 = this.data;
        if (bArr2 != null) {
            System.arraycopy(bArr2, 0, bArr, i, bArr2.length);
        } else if (this.children != null) {
            for (Atom atom : this.children) {
                byte[] bytes = atom.toBytes();
                System.arraycopy(bytes, 0, bArr, i, bytes.length);
                i += bytes.length;
            }
        }
        return bArr;
    }

    /**
     * Needs at least four characters, and any extras are ignored. Characters must be below 0x80,
     * because the byte cast sign-extends higher values into the upper bytes.
     */
    public final int encodeFourCc(String str) {
        return (byte) str.charAt(3) | ((byte) str.charAt(2)) << 8 | ((byte) str.charAt(0)) << 24 | ((byte) str.charAt(1)) << 16;
    }

    /**
     * Fails when children exist.
     */
    public boolean setData(byte[] bArr) {
        if (this.children != null) {
            return false;
        }
        this.data = bArr;
        updateSize();
        return true;
    }

    /**
     * Starts at 12 bytes, a header with version and flags and no payload.
     */
    public Atom(String str, byte b2, int i) {
        this.size = 12;
        this.type = encodeFourCc(str);
        this.data = null;
        this.children = null;
        this.version = b2;
        this.flags = i;
    }
}
