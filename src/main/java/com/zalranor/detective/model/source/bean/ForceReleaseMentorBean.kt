/*
 * Plain class holding one mentor_relation_id, without data-class equality or copy.
 */
package com.zalranor.detective.model.source.bean

class ForceReleaseMentorBean(val mentor_relation_id: Int)
