/*
 * Sorts DrawResultPlayerBean items by score, highest first, because o2 is compared to o1; other
 * element types fail the cast.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import com.zalranor.detective.model.source.bean.DrawResultPlayerBean

class ScoreComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return ((o2 as DrawResultPlayerBean).score).compareTo((o1 as DrawResultPlayerBean).score)
    }
}
