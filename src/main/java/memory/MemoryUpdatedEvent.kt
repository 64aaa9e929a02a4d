package memory

/** Posted when the media on the device changed and the screens showing it must reload. */
class MemoryUpdatedEvent
