/*
 * Turns an NBT byte stream, gzip-packed or not, into a tree of NbtTag objects. readTag reads a
 * type byte and, unless it is the end marker, a name; readPayload then reads the value for that
 * type and recurses for lists and compounds, so one readTag call on the root returns the whole
 * tree. List elements carry neither a type byte nor a name and are read with a null name.
 */
package obs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Reads NBT: big-endian, names and strings in modified UTF-8, a named tag at the root.
 */
public class NbtReader {
	private final DataInputStream in;

	public NbtReader(final InputStream in, final NbtCompression compression) throws IOException {
		// GZIPInputStream reads the gzip header here, so an empty or non-gzip input throws at
		// construction, before any readTag.
		this.in = new DataInputStream(compression == NbtCompression.GZIP ? new GZIPInputStream(in) : in);
	}

	/** The next named tag, or null at the end of a compound. */
	public NbtTag readTag() throws IOException {
		// Type 0 ends a compound and has no name after it, so the name is read only for other
		// types.
		final int type = in.readByte();
		return type == 0 ? null : readPayload(type, in.readUTF());
	}

	private NbtTag readPayload(final int type, final String name) throws IOException {
		switch (type) {
		case 1: return new NbtTag(name, type, in.readByte());
		case 2: return new NbtTag(name, type, in.readShort());
		case 3: return new NbtInt(name, in.readInt());
		case 4: return new NbtTag(name, type, in.readLong());
		case 5: return new NbtFloat(name, in.readFloat());
		case 6: return new NbtTag(name, type, in.readDouble());
		case 7: {
			final byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			return new NbtTag(name, type, bytes);
		}
		case 8: return new NbtTag(name, type, in.readUTF());
		case 9: {
			final int elementType = in.readByte();
			final List<NbtTag> elements = new ArrayList<>();
			// A count of 0 or below leaves the list empty.
			for (int i = in.readInt(); i > 0; i--) {
				elements.add(readPayload(elementType, null));
			}
			final NbtTag list = new NbtTag(name, type, elements);
			list.elementType = elementType;
			return list;
		}
		case 10: {
			final NbtCompound compound = new NbtCompound(name);
			for (NbtTag tag = readTag(); tag != null; tag = readTag()) {
				compound.put(tag);
			}
			return compound;
		}
		case 11: {
			final int[] ints = new int[in.readInt()];
			for (int i = 0; i < ints.length; i++) {
				ints[i] = in.readInt();
			}
			return new NbtTag(name, type, ints);
		}
		case 12: {
			final long[] longs = new long[in.readInt()];
			for (int i = 0; i < longs.length; i++) {
				longs[i] = in.readLong();
			}
			return new NbtTag(name, type, longs);
		}
		default: throw new IOException("Unknown tag type " + type);
		}
	}

	public void close() throws IOException {
		in.close();
	}
}
