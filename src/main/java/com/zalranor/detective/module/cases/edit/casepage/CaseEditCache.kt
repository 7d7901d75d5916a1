/*
 * Stores the case preview being edited as JSON in the disk cache under one fixed key, so a save
 * and a later load give back the same object. load returns null, and reports the exception to the
 * crash reporter, if reading or parsing throws.
 */
package com.zalranor.detective.module.cases.edit.casepage

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.tencent.bugly.crashreport.CrashReport

class CaseEditCache {
    companion object {

        fun save(editInfo: CasePreviewInfoResponse) {
            CacheDiskUtils.getInstance().put("caseEditInfo", GsonUtils.toJson(editInfo))
        }

        fun load(): CasePreviewInfoResponse? {
            try {
                return GsonUtils.fromJson(CacheDiskUtils.getInstance().getString("caseEditInfo"), CasePreviewInfoResponse::class.java)
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
                e.printStackTrace()
            }
            return null
        }
    }
}
