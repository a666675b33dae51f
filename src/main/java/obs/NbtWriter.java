/*
 * Serialises an NbtTag tree to bytes in the layout NbtReader reads. writeTag emits type, name and
 * payload, and writePayload recurses through lists and compounds, so writing a root compound
 * writes the whole file. Values are cast by the tag's type, so each tag must hold the Java type
 * that NbtReader produces for that type.
 */
package obs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Writes NBT as NbtReader reads it. The compressed stream is opened at the first tag, so a writer closed
 * with no tag leaves its output empty.
 */
public class NbtWriter {
	private final OutputStream out;
	private final NbtCompression compression;
	private DataOutputStream data;

	public NbtWriter(final OutputStream out, final NbtCompression compression) {
		this.out = out;
		this.compression = compression;
	}

	public void writeTag(final NbtTag tag) throws IOException {
		// Opening lazily matters because the GZIPOutputStream constructor already writes the gzip
		// header; waiting for the first tag keeps an untouched output at zero bytes.
		if (data == null) {
			data = new DataOutputStream(compression == NbtCompression.GZIP ? new GZIPOutputStream(out) : out);
		}
		data.writeByte(tag.type);
		data.writeUTF(tag.getName() == null ? "" : tag.getName());
		writePayload(tag);
	}

	private void writePayload(final NbtTag tag) throws IOException {
		switch (tag.type) {
		case 1: data.writeByte((Byte) tag.value); break;
		case 2: data.writeShort((Short) tag.value); break;
		case 3: data.writeInt((Integer) tag.value); break;
		case 4: data.writeLong((Long) tag.value); break;
		case 5: data.writeFloat((Float) tag.value); break;
		case 6: data.writeDouble((Double) tag.value); break;
		case 7:
			data.writeInt(((byte[]) tag.value).length);
			data.write((byte[]) tag.value);
			break;
		case 8: data.writeUTF((String) tag.value); break;
		// Elements follow as bare payloads after the stored elementType and the count, as
		// NbtReader reads them.
		case 9: {
			@SuppressWarnings("unchecked")
			final List<NbtTag> elements = (List<NbtTag>) tag.value;
			data.writeByte(tag.elementType);
			data.writeInt(elements.size());
			for (final NbtTag element : elements) {
				writePayload(element);
			}
			break;
		}
		case 10:
			for (final NbtTag child : ((NbtCompound) tag).tags().values()) {
				writeTag(child);
			}
			data.writeByte(0);
			break;
		case 11:
			data.writeInt(((int[]) tag.value).length);
			for (final int i : (int[]) tag.value) {
				data.writeInt(i);
			}
			break;
		// Any type not matched above, 12 included, is written as a long array.
		default:
			data.writeInt(((long[]) tag.value).length);
			for (final long l : (long[]) tag.value) {
				data.writeLong(l);
			}
		}
	}

	/**
	 * Closing the data stream finishes the gzip trailer and closes out with it; with no tag
	 * written, out is closed directly.
	 */
	public void close() throws IOException {
		(data == null ? out : data).close();
	}
}
