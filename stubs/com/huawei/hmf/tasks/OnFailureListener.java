// Stand-in for Huawei HMS Core (com.huawei.hmf:tasks, not served): told when a task fails.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
