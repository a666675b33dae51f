package obs;

/**
 * A tag of any NBT type (1 byte to 12 long array), held with its type so that it is written back as it
 * was read; a list also keeps the type of its elements.
 */
public class NbtTag extends NamedObject {
	final int type;
	final Object value;
	/**
	 * Meaningful only for type 9, where NbtWriter writes it back as the list's element type.
	 */
	int elementType;

	NbtTag(final String name, final int type, final Object value) {
		super(name);
		this.type = type;
		this.value = value;
	}

	@Override
	public Object getValue() {
		return this.value;
	}
}
