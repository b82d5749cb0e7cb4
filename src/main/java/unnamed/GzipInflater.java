/*
 * Decompresses a whole GZIP byte array in memory: it checks the header, skips the optional header
 * fields, sizes the output from the stored length in the trailer, then decodes deflate blocks
 * until the final one. readBits and decodeSymbol share a static cursor made of inputPos, bitBuffer
 * and bitCount, and both read bits least-significant first. Because that cursor is static, inflate
 * resets it on entry and one call must finish before another starts. buildHuffmanTable turns code
 * lengths into int-array trees that decodeSymbol walks bit by bit, and readCodeLengths supplies
 * those lengths for dynamic blocks. Malformed input ends in an IOException thrown unchecked
 * through rethrow.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public final class GzipInflater {
	/**
	 * bitCount is the bit offset into bitBuffer, which holds the last byte fetched; 0 means the
	 * next read fetches a fresh byte at inputPos.
	 */
	private static int bitCount;
	private static int bitBuffer;
	private static int inputPos;
	/**
	 * Deflate length and distance tables: length symbols 257–285 index lengthBase and
	 * lengthExtraBits by symbol minus 257, and distance symbols 0–29 index distBase and
	 * distExtraBits. Entries past index 28 in the length tables are never reached, because inflate
	 * rejects those symbols first.
	 */
	private static int[] lengthExtraBits = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, 99, 99 };
	private static int[] lengthBase = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258, 0, 0 };
	private static int[] distExtraBits = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };
	private static int[] distBase = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
	/**
	 * The order in which a dynamic block header lists the 3-bit lengths of the code-length
	 * alphabet.
	 */
	private static int[] codeLengthOrder = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

	/**
	 * Returns the next n bits with the earliest bit lowest. Example: with bitCount 5 and n 6, it
	 * takes 3 bits from the current byte, ORs in the next byte shifted left by 3, and leaves
	 * bitCount at 3.
	 */
	private static int readBits(byte[] input, int n) {
		int ret;

		if (bitCount == 0) {
			ret = input[inputPos++] & 0xff;
			bitBuffer = ret;
		} else {
			ret = bitBuffer >> bitCount;
		}

		for (int i = 8 - bitCount; i < n; i += 8) {
			bitBuffer = input[inputPos++] & 0xff;
			ret |= bitBuffer << i;
		}

		// By precedence this is (bitCount + n) & 7; when it lands on 0 the current byte is used up
		// and the next call fetches another.
		bitCount = bitCount + n & 7;
		return (1 << n) - 1 & ret;
	}

	/**
	 * Starts at the root, table[0], and consumes one input bit per step until it reaches an entry
	 * with the sign bit set. That leaf's low 16 bits are the symbol, and internal entries are
	 * never negative, so the loop test doubles as the leaf check.
	 */
	private static int decodeSymbol(byte[] input, int[] table) {
		int t = table[0];

		while (t >= 0) {
			if (bitCount == 0) {
				bitBuffer = input[inputPos++] & 0xff;
			}

			if ((bitBuffer & 1 << bitCount) == 0) {
				t = table[t >> 16];
			} else {
				t = table[t & 65535];
			}

			bitCount = bitCount + 1 & 7;
		}

		return t & 65535;
	}

	public static byte[] inflate(byte[] input) {
		bitCount = 0;
		bitBuffer = 0;
		inputPos = 0;

		// The magic bytes 0x1F 0x8B, read least-significant first, give 35615, and compression
		// method 8 is deflate. These 32 bits leave bitCount at 0, so the rest of the header can be
		// skipped by moving inputPos directly.
		if (readBits(input, 16) != 35615 || readBits(input, 8) != 8) {
			throw rethrow(new IOException("Invalid GZIP format"));
		}

		int flags = readBits(input, 8);
		// Skips the 4-byte modification time, then the extra-flags byte and the OS byte.
		inputPos += 6;

		// FEXTRA: a little-endian 16-bit length, followed by that many bytes.
		if ((flags & 4) != 0) {
			inputPos += readBits(input, 16);
		}

		// FNAME: a zero-terminated name.
		if ((flags & 8) != 0) {
			while (input[inputPos++] != 0) {
			}
		}

		// FCOMMENT: a zero-terminated comment.
		if ((flags & 16) != 0) {
			while (input[inputPos++] != 0) {
			}
		}

		// FHCRC: the two-byte header CRC is skipped without being checked.
		if ((flags & 2) != 0) {
			inputPos += 2;
		}

		// Saved so the cursor can jump to the trailer and then come back.
		int compressedStart = inputPos;
		// The uncompressed size is stored in the last four bytes of the trailer.
		inputPos = input.length - 4;
		int outputSize = readBits(input, 16) | readBits(input, 16) << 16;

		// Deflate cannot expand its input by more than a factor of 1032.
		if (outputSize < 0 || outputSize > (long) input.length * 1032) {
			throw rethrow(new IOException("Invalid GZIP format"));
		}

		byte[] output = new byte[outputSize];
		inputPos = compressedStart;
		int outPos = 0;

		int blockFinal;

		do {
			// Each block starts with its final-block bit, followed by a 2-bit type.
			blockFinal = readBits(input, 1);
			int blockType = readBits(input, 2);

			if (blockType == 0) {
				// Stored block: dropping the rest of the current byte realigns the cursor to a
				// byte boundary. LEN is then read, and its complement NLEN is read and discarded.
				bitCount = 0;
				int len = readBits(input, 16);
				readBits(input, 16);

				if (len > input.length - inputPos || len > output.length - outPos) {
					throw rethrow(new IOException("Invalid GZIP format"));
				}

				System.arraycopy(input, inputPos, output, outPos, len);
				inputPos += len;
				outPos += len;
			} else {
				int[] litTable;
				int[] distTable;

				// Dynamic block: the header gives the literal/length count (257 plus 5 bits), the
				// distance count (1 plus 5 bits) and the code-length count (4 plus 4 bits). Any
				// code-length code that is not listed keeps length 0.
				if (blockType == 2) {
					int numLiteral = readBits(input, 5) + 257;
					int numDist = readBits(input, 5) + 1;
					int numCodeLen = readBits(input, 4) + 4;
					byte[] codeLenLengths = new byte[19];

					for (int i = 0; i < numCodeLen; i++) {
						codeLenLengths[codeLengthOrder[i]] = (byte) readBits(input, 3);
					}

					int[] codeLenTable = buildHuffmanTable(codeLenLengths, 18);
					// Both sets of lengths are read as one run, because a repeat code may cross
					// from the literal set into the distance set; the run is split afterwards.
					byte[] allLengths = readCodeLengths(input, codeLenTable, numLiteral + numDist);
					litTable = buildHuffmanTable(Arrays.copyOfRange(allLengths, 0, numLiteral), numLiteral - 1);
					distTable = buildHuffmanTable(Arrays.copyOfRange(allLengths, numLiteral, numLiteral + numDist), numDist - 1);
				} else {
					// Any other type uses the fixed codes: literals 0–143 are 8 bits, 144–255 are
					// 9, 256–279 are 7 and 280–287 are 8, and every distance code is 5 bits.
					byte[] fixedLenLengths = new byte[288];

					for (int i = 0; i < 144; i++) {
						fixedLenLengths[i] = 8;
					}

					for (int i = 144; i < 256; i++) {
						fixedLenLengths[i] = 9;
					}

					for (int i = 256; i < 280; i++) {
						fixedLenLengths[i] = 7;
					}

					for (int i = 280; i < 288; i++) {
						fixedLenLengths[i] = 8;
					}

					litTable = buildHuffmanTable(fixedLenLengths, 287);
					byte[] fixedDistLengths = new byte[32];

					for (int i = 0; i < fixedDistLengths.length; i++) {
						fixedDistLengths[i] = 5;
					}

					distTable = buildHuffmanTable(fixedDistLengths, 31);
				}

				while (true) {
					int symbol = decodeSymbol(input, litTable);

					// Symbol 256 ends the block; because it is handled here, the next test only
					// lets literals 0–255 through.
					if (symbol == 256) {
						break;
					}

					if (symbol <= 256) {
						if (outPos >= output.length) {
							throw rethrow(new IOException("Invalid GZIP format"));
						}

						output[outPos] = (byte) symbol;
						outPos++;
					} else {
						// Example: symbol 266 becomes index 9, with base 13 and 1 extra bit,
						// giving a length of 13 or 14.
						symbol -= 257;

						if (symbol > 28) {
							throw rethrow(new IOException("Invalid GZIP format"));
						}

						int length = lengthBase[symbol];

						if (lengthExtraBits[symbol] > 0) {
							length += readBits(input, lengthExtraBits[symbol]);
						}

						int distSymbol = decodeSymbol(input, distTable);

						if (distSymbol >= distBase.length) {
							throw rethrow(new IOException("Invalid GZIP format"));
						}

						// Example: distance symbol 6 has base 9 and 2 extra bits, so it covers
						// distances 9–12.
						int distance = distBase[distSymbol];

						if (distExtraBits[distSymbol] > 0) {
							distance += readBits(input, distExtraBits[distSymbol]);
						}

						// A match may reach back only into bytes already written, and it must fit
						// in the output.
						if (distance > outPos || length > output.length - outPos) {
							throw rethrow(new IOException("Invalid GZIP format"));
						}

						int srcPos = outPos - distance;

						// Overlapping copies are done in growing, non-overlapping chunks.
						for (; distance < length; distance <<= 1) {
							// srcPos stays fixed while the written run doubles. With distance 1
							// and length 5 at outPos 10, it copies 1 byte, then 2, then the
							// remaining 2, each from position 9, so that byte repeats five times.
							System.arraycopy(output, srcPos, output, outPos, distance);
							outPos += distance;
							length -= distance;
						}

						System.arraycopy(output, srcPos, output, outPos, length);
						outPos += length;
					}
				}
			}
		} while (blockFinal == 0);

		return output;
	}

	/**
	 * Expands the code-length alphabet into count lengths: 0–15 are literal lengths, 16 repeats
	 * the last literal length 3–6 times, 17 writes 3–10 zeros and 18 writes 11–138 zeros. value
	 * starts at 0, and 17 or 18 reset it, so a 16 that follows either of them repeats zeros.
	 */
	private static byte[] readCodeLengths(byte[] input, int[] codeLenTable, int count) {
		byte[] lengths = new byte[count];
		int i = 0;
		int value = 0;
		int repeatCount;

		while (i < count) {
			int code = decodeSymbol(input, codeLenTable);

			if (code >= 16) {
				if (code == 16) {
					// Repeats the previous length.
					repeatCount = readBits(input, 2) + 3;
				} else {
					value = 0;

					if (code == 17) {
						repeatCount = readBits(input, 3) + 3;
					} else {
						repeatCount = readBits(input, 7) + 11;
					}
				}

				// A run may not overshoot the requested count.
				if (repeatCount > count - i) {
					throw rethrow(new IOException("Invalid GZIP format"));
				}

				while (repeatCount-- > 0) {
					lengths[i++] = (byte) value;
				}
			} else {
				lengths[i++] = (byte) code;
				value = code;
			}
		}

		return lengths;
	}

	// Nodes hold the 0-branch child in the high 16 bits and the 1-branch child in the low 16 bits;
	// leaves have the sign bit set and the symbol in the low bits.
	private static int[] buildHuffmanTable(byte[] codeLengths, int maxSymbol) {
		// Assigns canonical codes: codes of one length are consecutive in symbol order, and each
		// length's first code is the previous first code plus the previous count, shifted left
		// once. Lengths 2,1,3,3 for symbols 0–3 give first codes 0, 2 and 6, so symbol 1 is 0,
		// symbol 0 is 10, and symbols 2 and 3 are 110 and 111.
		int[] blCount = new int[17];

		for (int i = 0; i < codeLengths.length; i++) {
			int length = codeLengths[i];
			blCount[length]++;
		}

		// Unused symbols have length 0, and counting them would shift the codes of length 1.
		blCount[0] = 0;
		int code = 0;
		int[] nextCode = new int[17];

		for (int i = 1; i <= 16; i++) {
			code = code + blCount[i - 1] << 1;
			nextCode[i] = code;
		}

		int[] table = new int[(maxSymbol << 1) + 16];
		// Index 0 is the root, so a 0 in a child field means that child is not yet allocated; each
		// new node takes the next free slot.
		int offset = 1;

		for (int i = 0; i <= maxSymbol; i++) {
			int length = codeLengths[i];

			if (length != 0) {
				code = nextCode[length];
				nextCode[length]++;
				length--;
				int idx = 0;

				// Follows the code from its most significant bit, creating missing nodes on the
				// way.
				for (; length >= 0; length--) {
					if ((1 << length & code) == 0) {
						int child = table[idx] >> 16;

						if (child == 0) {
							table[idx] |= offset << 16;
							idx = offset++;
						} else {
							idx = child;
						}
					} else {
						int child = table[idx] & 65535;

						if (child == 0) {
							table[idx] |= offset;
							idx = offset++;
						} else {
							idx = child;
						}
					}
				}

				table[idx] = i | Integer.MIN_VALUE;
			}
		}

		return table;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the compiler asks for no throws
		// clause, and the erased cast does nothing at run time. Callers write throw rethrow(...)
		// so the compiler treats that path as ending.
		throw (T) thrown;
	}
}
