// Stand-in for Huawei HMS Core (com.huawei.hmf:tasks, not served): told when a task succeeds.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
