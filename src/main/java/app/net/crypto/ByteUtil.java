/*
 * Converts between integers and little-endian byte arrays, lowest byte first.
 */
package app.net.crypto;

public class ByteUtil {

    /**
     * 从字节数组到int的转换.
     */
    public static int toInt(byte[] ary) {
        int ret = 0;

        // Walks bytes 3 down to 1, adding each as 0..255 and multiplying by 256, then adds byte 0;
        // e.g. {1,2,0,0} gives ((0*256+0)*256+2)*256+1 = 513. Only ary[0..3] are read, and a
        // shorter array throws.
        for (int i = 0; i < 3; i++) {
            ret += ((ary[3 - i] >= 0) ? ary[3 - i] : 256 + ary[3 - i]);
            ret *= 256;
        }
        ret += ((ary[0] >= 0) ? ary[0] : 256 + ary[0]);

        return ret;
    }

    /**
     * 从short到字节数组的转换.
     */
    public static byte[] toBytes(short s) {
        byte[] bs = new byte[2];
        // Byte 0 takes the low 8 bits, so 0x0102 gives {0x02, 0x01}.
        bs[0] = (byte) (s & 0xff);
        bs[1] = (byte) (s >> 8 & 0xff);
        return bs;
    }

    /**
     * 从long到字节数组的转换.
     */
    public static byte[] toBytes(long s) {
        byte[] buf = new byte[8];

        buf[0] = (byte) (s & 0xFF);
        buf[1] = (byte) ((s >> 8) & 0xFF);
        buf[2] = (byte) ((s >> 16) & 0xFF);
        buf[3] = (byte) ((s >> 24) & 0xFF);

        buf[4] = (byte) ((s >> 32) & 0xFF);
        buf[5] = (byte) ((s >> 40) & 0xFF);
        buf[6] = (byte) ((s >> 48) & 0xFF);
        buf[7] = (byte) ((s >> 56) & 0xFF);

        return buf;
    }
}
