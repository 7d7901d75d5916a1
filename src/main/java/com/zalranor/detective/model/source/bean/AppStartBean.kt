package com.zalranor.detective.model.source.bean

/**
 * Body of reporting an app start; the call itself is the report.
 */
class AppStartBean
