/*
 * Callbacks receive lists of account strings; ContactChangedObservable calls the two friend
 * methods only with non-empty lists.
 */
package com.netease.nim.uikit.api.model.contact;

import java.util.List;

public interface ContactChangedObserver {

    void onAddedOrUpdatedFriends(List<String> accounts);

    void onDeletedFriends(List<String> accounts);

    void onAddUserToBlackList(List<String> accounts);

    void onRemoveUserFromBlackList(List<String> accounts);
}
