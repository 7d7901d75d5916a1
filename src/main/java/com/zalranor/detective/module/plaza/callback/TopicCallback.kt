/*
 * Lets the host be told when a topic is added to or removed from the selection.
 */
package com.zalranor.detective.module.plaza.callback

import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse

abstract class TopicCallback {
    abstract fun onTopicAdded(topic: DynamicTopicResponse)

    abstract fun onTopicRemoved(topic: DynamicTopicResponse)
}
