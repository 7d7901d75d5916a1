package com.zalranor.detective.model.source.bean

/**
 * 本地缓存动画数据bean
 * @param animPath 本地缓存路径
 * @param level 动画播放等级
 */
data class AnimCacheBean(var animPath: String, var level: Int)
