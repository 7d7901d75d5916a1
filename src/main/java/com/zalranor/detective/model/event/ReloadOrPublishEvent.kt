package com.zalranor.detective.model.event

/**
 * Posted on the event bus. type 0 asks the screens to reload (the network error page's button);
 * type 1 tells that a post was published, tag carrying the post as JSON.
 */
class ReloadOrPublishEvent(val tag: String, val type: Int)
