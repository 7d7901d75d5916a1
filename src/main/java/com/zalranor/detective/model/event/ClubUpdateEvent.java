package com.zalranor.detective.model.event;

/**
 * Posted after the club's details changed.
 */
public class ClubUpdateEvent {
}
