/*
 * Presents bytes spread over several arrays as one immutable ByteString without copying them up
 * front. Reads locate bytes through the directory: segmentIndex binary-searches the cumulative end
 * offsets, and the second half of the directory gives where each segment's bytes start. Hashing,
 * equality, range comparison and writing to a Buffer walk the segments in place. Text conversions,
 * serialization and toByteArray first flatten everything with join.
 */
package okio;

import java.security.MessageDigest;
import java.util.Arrays;

import app.zennerex.MemoryUtil;
import reflect.DefaultConstructorMarker;

public final class SegmentedByteString extends ByteString {
    public final transient byte[][] segments;
    // Cumulative end offset of each segment, followed by each segment's start position in its array
    public final transient int[] directory;

    public SegmentedByteString(byte[][] segments, int[] directory, DefaultConstructorMarker defaultConstructorMarker) {
        // The inherited data array is left empty; the overrides here read from segments instead.
        super(ByteString.EMPTY.data);
        this.segments = segments;
        this.directory = directory;
    }

    /**
     * Java serialization calls this and writes a flat ByteString instead, which is why the two
     * fields can be transient.
     */
    private final Object writeReplace() {
        return toByteString();
    }

    @Override // okio.ByteString
    public String utf8() {
        return toByteString().utf8();
    }

    @Override // okio.ByteString
    public ByteString hash(String algorithm) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            int length = this.segments.length;
            int i = 0;
            int i2 = 0;
            while (i < length) {
                // i2 carries the previous cumulative end, so the end minus i2 is this segment's
                // length. Example: directory [3, 7, 2, 0] feeds bytes 2 to 4 of the first array,
                // then 0 to 3 of the second.
                int i3 = this.directory[length + i];
                int i4 = this.directory[i];
                messageDigest.update(this.segments[i], i3, i4 - i2);
                i++;
                i2 = i4;
            }
            byte[] digestBytes = messageDigest.digest();
            return new ByteString(digestBytes);
        } catch (Throwable e) {
            // An unknown algorithm name therefore surfaces from getInstance as a
            // NoSuchAlgorithmException that no signature declares.
            throw rethrow(e);
        }
    }

    @Override // okio.ByteString
    public int size() {
        // The last cumulative end is the total length; with directory [3, 7, 2, 0] that is 7.
        return this.directory[this.segments.length - 1];
    }

    @Override // okio.ByteString
    public boolean equals(Object other) {
        // Comparing sizes first skips rangeEquals on length mismatches; the other string may be
        // flat or segmented.
        return other == this || ((other instanceof ByteString) && ((ByteString) other).size() == size() && rangeEquals(0, (ByteString) other, 0, size()));
    }

    @Override // okio.ByteString
    public String base64() {
        return toByteString().base64();
    }

    @Override // okio.ByteString
    public byte[] toByteArray() {
        return join();
    }

    @Override // okio.ByteString
    public byte getByte(int pos) {
        long currentPos = this.directory[this.segments.length - 1];
        long currentPosFinal = 1;
        // Checks pos against the total size for a count of one byte before any segment lookup.
        MemoryUtil.checkOffsetAndCount(currentPos, pos, currentPosFinal);
        int segmentIndex = segmentIndex(pos);
        int segmentOffset = segmentIndex == 0 ? 0 : this.directory[segmentIndex - 1];
        int[] iArr = this.directory;
        byte[][] bArr = this.segments;
        // Example with directory [3, 7, 2, 0]: pos 4 lies in segment 1, which starts at logical
        // offset 3, so the byte sits at index (4 - 3) + 0 = 1 of the second array.
        return bArr[segmentIndex][(pos - segmentOffset) + iArr[bArr.length + segmentIndex]];
    }

    @Override // okio.ByteString
    public int hashCode() {
        int i = this.hashCode;
        // Zero means the hash has not been computed; a hash that really is zero is recomputed on
        // each call.
        if (i != 0) {
            return i;
        }
        int length = this.segments.length;
        int hashCode = 1;
        int i2 = 0;
        int i3 = 0;
        while (i2 < length) {
            int[] iArr = this.directory;
            int i4 = iArr[length + i2];
            int i5 = iArr[i2];
            byte[] bArr = this.segments[i2];
            // i6 is the exclusive end inside this array: the start plus this segment's length.
            int i6 = i4 + (i5 - i3);
            while (i4 < i6) {
                // One running 31-based hash over all bytes in order, so how the bytes are split
                // into segments does not change the result.
                hashCode = (hashCode * 31) + bArr[i4];
                i4++;
            }
            i2++;
            i3 = i5;
        }
        this.hashCode = hashCode;
        return hashCode;
    }

    @Override // okio.ByteString
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Only this string's range is checked here; bounds on other are left to other's byte-array
        // rangeEquals.
        if (offset < 0 || offset > size() - byteCount) {
            return false;
        }
        int i = offset + byteCount;
        int segmentIndex = segmentIndex(offset);
        int compareOffset = offset;
        int compareOtherOffset = otherOffset;
        int currentOffset = segmentIndex;
        while (compareOffset < i) {
            int segmentOffset = currentOffset == 0 ? 0 : this.directory[currentOffset - 1];
            int segmentSize = this.directory[currentOffset] - segmentOffset;
            int segmentPos = this.directory[this.segments.length + currentOffset];
            // Each pass compares at most the rest of the current segment. For example, 4 bytes
            // from offset 2 over ends [3, 7] compare 1 byte from segment 0, then 3 from segment 1.
            int count = Math.min(i, segmentOffset + segmentSize) - compareOffset;
            if (!other.rangeEquals(compareOtherOffset, this.segments[currentOffset], segmentPos + (compareOffset - segmentOffset), count)) {
                return false;
            }
            compareOtherOffset += count;
            compareOffset += count;
            currentOffset++;
        }
        return true;
    }

    @Override // okio.ByteString
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Unlike the ByteString overload, this one also rejects ranges that overrun the byte
        // array.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int i = offset + byteCount;
        int segmentIndex = segmentIndex(offset);
        int compareOffset = offset;
        int compareOtherOffset = otherOffset;
        int currentOffset = segmentIndex;
        while (compareOffset < i) {
            int segmentOffset = currentOffset == 0 ? 0 : this.directory[currentOffset - 1];
            int segmentSize = this.directory[currentOffset] - segmentOffset;
            int segmentPos = this.directory[this.segments.length + currentOffset];
            int count = Math.min(i, segmentOffset + segmentSize) - compareOffset;
            if (!MemoryUtil.arrayRangeEquals(this.segments[currentOffset], segmentPos + (compareOffset - segmentOffset), other, compareOtherOffset, count)) {
                return false;
            }
            compareOtherOffset += count;
            compareOffset += count;
            currentOffset++;
        }
        return true;
    }

    @Override // okio.ByteString
    public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override // okio.ByteString
    public void write(Buffer buffer) {
        int length = this.segments.length;
        int i = 0;
        int i2 = 0;
        while (i < length) {
            int i3 = this.directory[length + i];
            int i4 = this.directory[i];
            byte[] bArr = this.segments[i];
            // Wraps each array slice in a shared, non-owner Segment, so the buffer reuses the
            // bytes without copying; the limit is the start plus this segment's length.
            Segment segment = new Segment(bArr, i3, (i3 + i4) - i2, true, false);
            Segment segment2 = buffer.head;
            // An empty buffer gets the segment as a one-element circular list; otherwise the
            // segment is pushed after the tail, head.prev.
            if (segment2 == null) {
                segment.prev = segment;
                segment.next = segment;
                buffer.head = segment;
            } else {
                Segment segment3 = segment2.prev;
                segment3.push(segment);
            }
            i++;
            i2 = i4;
        }
        // The byte count is added once, after all segments are linked.
        buffer.size += size();
    }

    public final int segmentIndex(int pos) {
        // Searching for pos + 1 among the cumulative ends finds the first segment whose end is
        // greater than pos. With ends [3, 7], pos 2 finds 3 at index 0, while pos 3 misses with
        // insertion point 1, which ~index decodes.
        int index = Arrays.binarySearch(this.directory, 0, this.segments.length, pos + 1);
        return index >= 0 ? index : ~index;
    }

    public byte[] join() {
        byte[] result = new byte[size()];
        // The local names do not match their roles: srcPos holds the segment count, dstPos is the
        // segment index, pos is the start inside the array, and limit is the cumulative end.
        int srcPos = this.segments.length;
        int offset = 0;
        int resultPos = 0;
        for (int dstPos = 0; dstPos < srcPos; dstPos++) {
            int pos = this.directory[srcPos + dstPos];
            int limit = this.directory[dstPos];
            byte[] src = this.segments[dstPos];
            Util.arraycopy(src, pos, result, resultPos, limit - offset);
            resultPos += limit - offset;
            offset = limit;
        }
        return result;
    }

    /**
     * Flattens into a new array on every call, so utf8, base64, toAsciiLowercase, toString and
     * serialization each pay for this copy.
     */
    public final ByteString toByteString() {
        return new ByteString(join());
    }

    @Override
    public String toString() {
        return toByteString().toString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
