/*
 * An NBT int tag of type 3, read back as an Integer.
 */
package obs;

public class NbtInt extends NbtTag {

	public NbtInt(final String name, final int value) {
		super(name, 3, value);
	}

	public Integer getIntValue() {
		return (Integer) this.value;
	}
}
