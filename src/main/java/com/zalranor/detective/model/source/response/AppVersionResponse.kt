package com.zalranor.detective.model.source.response

/**
 * Reply of the version check; the home screen only learns from it that a check came back.
 */
class AppVersionResponse
