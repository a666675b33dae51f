/*
 * Wraps a float as an NBT tag of type 5.
 */
package obs;

public class NbtFloat extends NbtTag {

	public NbtFloat(final String name, final float value) {
		super(name, 5, value);
	}
}
