/*
 * Wraps one inventory entry that holds either a prop item or a cosplay item, plus a flag saying
 * which. Each constructor fills only its own item and leaves the other null, and isProp is taken
 * as given rather than derived from which item is set, so callers must pass a flag that matches
 * the item they supply.
 */
package com.zalranor.detective.model.source.bean;

import com.zalranor.detective.model.source.response.UserCosplayResponse;
import com.zalranor.detective.model.source.response.UserPropResponse;

import java.io.Serializable;

public class MyPackageBean implements Serializable {
    private UserPropResponse.ItemsBean propItem;
    private UserCosplayResponse.ItemResponse userCosplayItem;
    private boolean isProp;

    public MyPackageBean(UserPropResponse.ItemsBean propItem, boolean isProp) {
        this.propItem = propItem;
        this.isProp = isProp;
    }

    public MyPackageBean(UserCosplayResponse.ItemResponse userCosplayItem, boolean isProp) {
        this.userCosplayItem = userCosplayItem;
        this.isProp = isProp;
    }

    public UserPropResponse.ItemsBean getPropItem() {
        return propItem;
    }

    public void setPropItem(UserPropResponse.ItemsBean propItem) {
        this.propItem = propItem;
    }

    public UserCosplayResponse.ItemResponse getUserCosplayItem() {
        return userCosplayItem;
    }

    public void setUserCosplayItem(UserCosplayResponse.ItemResponse userCosplayItem) {
        this.userCosplayItem = userCosplayItem;
    }

    public boolean isProp() {
        return isProp;
    }

    public void setProp(boolean prop) {
        isProp = prop;
    }
}
