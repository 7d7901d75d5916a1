/*
 * Pairs the declaration screen with its presenter: the view receives the presenter through
 * onSuccess2 from ResultCallback2, and the presenter loads and submits declarations and reports
 * back through showDeclaration and showUpdateSuccess.
 */
package com.zalranor.detective.module.info.usernest.weddeclaration

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.WedDeclarationBean
import com.zalranor.detective.model.source.response.WedNestInfoRes

interface WedDeclarationContract {

    interface Presenter : VoidCallback {

        /**
         * 获取用户宣言
         */
        fun loadDeclaration(proposeId: String)

        fun submitDeclaration(bean: WedDeclarationBean)
    }

    interface View2 : ResultCallback2<Presenter> {

        fun showDeclaration(wedNestInfoRes: WedNestInfoRes)

        fun showUpdateSuccess()
    }
}
