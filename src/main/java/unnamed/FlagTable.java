/*
 * Maps a code to an int with a single bit set, or to -1 for any code it does not list.
 */
package unnamed;

public final class FlagTable {

    // --- Instance Fields ---
    public int flags;

    // --- Static Lookup ---
    static int flagFor(int index) {
        // Codes 1 to 8 give 1 shifted left by the code; 0x30 to 0x39 give bits 11 to 20, so 0x32
        // gives 8192; 0x23 and 0x2a give bits 21 and 22.
        switch (index) {
            case 0x01:
                return 2;
            case 0x02:
                return 4;
            case 0x03:
                return 8;
            case 0x04:
                return 16;
            case 0x05:
                return 32;
            case 0x06:
                return 64;
            case 0x07:
                return 128;
            case 0x08:
                return 256;
            default:
                break;
            case 0x30:
                return 2048;
            case 0x31:
                return 4096;
            case 0x32:
                return 8192;
            case 0x33:
                return 16384;
            case 0x34:
                return 32768;
            case 0x35:
                return 65536;
            case 0x36:
                return 131072;
            case 0x37:
                return 262144;
            case 0x38:
                return 524288;
            case 0x39:
                return 1048576;
            case 0x23:
                return 2097152;
            case 0x2a:
                return 4194304;
        }
        return -1;
    }

}
