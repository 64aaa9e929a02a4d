package events

/** Posted when a detail screen's activity restarts: a page paused by ActivityPauseEvent plays again. */
class ActivityRestartEvent
