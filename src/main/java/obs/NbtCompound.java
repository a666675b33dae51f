package obs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named tags in the order they were read; a tag put under a name already held replaces it in place.
 */
public class NbtCompound extends NbtTag {

	NbtCompound(final String name) {
		// Type 10. The LinkedHashMap keeps the read order, so writing gives back the same bytes.
		super(name, 10, new LinkedHashMap<String, NbtTag>());
	}

	@SuppressWarnings("unchecked")
	final Map<String, NbtTag> tags() {
		return (Map<String, NbtTag>) this.value;
	}

	public NbtTag get(final String name) {
		return tags().get(name);
	}

	public void put(final NbtTag tag) {
		tags().put(tag.getName(), tag);
	}
}
