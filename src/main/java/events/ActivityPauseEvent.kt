package events

/** Posted when a detail screen's activity pauses: pages stop their video. */
class ActivityPauseEvent
