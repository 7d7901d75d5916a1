// Stand-in for Huawei HMS Core (com.huawei.hmf:tasks, not served): told when a task ends.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
