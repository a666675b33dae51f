package obs;

/**
 * How a player file's NBT is packed on disk.
 */
public enum NbtCompression {
	/**
	 * With null instead, NbtReader and NbtWriter leave the stream raw.
	 */
	GZIP
}
