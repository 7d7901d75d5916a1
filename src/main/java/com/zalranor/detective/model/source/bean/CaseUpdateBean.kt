/*
 * Builds updates from the given CasePreviewInfoResponse at construction, and updates can be
 * replaced later.
 */
package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.response.CasePreviewInfoResponse

class CaseUpdateBean(info: CasePreviewInfoResponse) {

    var updates: CaseUpdateInfo = CaseUpdateInfo(info)

}
