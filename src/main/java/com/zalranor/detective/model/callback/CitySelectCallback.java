/*
 * Hands the chosen city, as a ProvinceBean.CitiesBean, to the listener.
 */
package com.zalranor.detective.model.callback;

import com.zalranor.detective.model.source.bean.ProvinceBean;

public interface CitySelectCallback {
    void onCitySelected(ProvinceBean.CitiesBean cityBean);
}
