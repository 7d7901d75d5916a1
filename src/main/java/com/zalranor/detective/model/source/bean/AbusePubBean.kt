/*
 * Holds a single integer reason, which defaults to zero until assigned.
 */
package com.zalranor.detective.model.source.bean

class AbusePubBean {
    var reason: Int = 0
}
