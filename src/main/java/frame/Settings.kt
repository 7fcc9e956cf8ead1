/*
 * Holds ten integer settings in an array, with a bitmask marking which IDs were assigned so that
 * getters can return defaults for unset ones.
 */
package frame

/** Settings values keyed by ID 0..9, tracking which IDs have been set. */
class Settings {
  @JvmField var presentFlags = 0
  @JvmField val values = IntArray(10)

  /**
   * Returns the raw slot without checking isSet, so an unset ID gives 0.
   */
  operator fun get(id: Int): Int = values[id]

  fun getHeaderTableSize(): Int = if (isSet(1)) values[1] else -1

  fun getInitialWindowSize(): Int = if (isSet(7)) values[7] else 0xffff

  fun getMaxConcurrentStreams(): Int = if (isSet(4)) values[4] else Integer.MAX_VALUE

  fun getMaxFrameSize(defaultValue: Int): Int =
      if (isSet(5)) values[5] else defaultValue

  /**
   * Bit id of presentFlags marks that ID as set; for example, set(4, 100) then set(7, 0) gives
   * flags 144 and size() 2.
   */
  fun isSet(id: Int): Boolean = presentFlags and (1 shl id) != 0

  fun size(): Int = Integer.bitCount(presentFlags)

  fun merge(other: Settings) {
    for (id in 0 until 10) {
      if (other.isSet(id)) {
        set(id, other[id])
      }
    }
  }

  operator fun set(id: Int, value: Int): Settings {
    if (id < 0 || id >= values.size) {
      return this // Discard unknown settings.
    }

    presentFlags = presentFlags or (1 shl id)
    values[id] = value
    return this
  }

  companion object Companion
}
