/*
 * Forwards the prop list and prop purchase calls of PropApi2 to a PropRemoteSource2 held by one
 * shared object. The private constructor leaves obtain, or its getInstance alias, as the only way
 * in. Each call builds the object if needed and swaps in the given source, so all holders use the
 * latest one.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.PropApi2
import com.zalranor.detective.model.source.bean.PropPurchaseBean
import com.zalranor.detective.model.source.remote.PropRemoteSource2
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PropListResponse
import io.reactivex.Observable

class PropRemoteSource private constructor() : PropApi2 {

    companion object {
        /** The name the gold screen calls obtain by. */
        fun getInstance(goldRemoteSource: PropRemoteSource2) = obtain(goldRemoteSource)

        private var instance: PropRemoteSource? = null
            private set

        fun obtain(goldRemoteSource: PropRemoteSource2): PropRemoteSource {
            if (instance == null) {
                synchronized(PropRemoteSource::class.java) {
                    if (instance == null) {
                        instance = PropRemoteSource()
                    }
                }
            }
            instance?.apply {
                api = goldRemoteSource
            }
            return instance!!
        }
    }

    /**
     * Null until the first obtain; both methods read it with api!!.
     */
    private var api: PropRemoteSource2? = null

    override fun getPropList(): Observable<PropListResponse> = api!!.getPropList()

    override fun purchaseProp(propPurchaseBean: PropPurchaseBean): Observable<BaseResponse> = api!!.purchaseProp(propPurchaseBean)

}
