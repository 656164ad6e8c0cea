package com.seltanex.street.models.eventbus;

/**
 * Marker event with no data; its type alone is the signal.
 */
public class PostMediaRightNowEvent {
}
