package cybetra

/** This many kilobytes (of 1024 bytes) as a count of bytes. */
public val Int.kilobytes: Long
    get() = this * 1024L
