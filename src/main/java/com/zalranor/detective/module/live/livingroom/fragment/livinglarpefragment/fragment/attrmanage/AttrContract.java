/*
 * Defines the two halves of the attribute panel. The presenter sends change, set and list
 * requests. The view loads and shows the returned character list.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.attrmanage;

import com.zalranor.detective.ApiRequests;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface AttrContract {
    interface AttrView extends ResultCallback2<AttrPresenter> {
        /**
         * characterId names the character to keep selected when the list is redrawn.
         */
        void showCharacters(ApiRequests.CharacterList characterList, String characterId);

        void loadCharacters(String characterId);
    }

    interface AttrPresenter extends VoidCallback {
        void changeAttr(ApiRequests.AttrChangeRequest request, String characterId);

        void setAttrValue(ApiRequests.AttrSetRequest request, String characterId);

        void fetchCharacters(ApiRequests.CharacterListRequest request, String characterId);
    }
}
