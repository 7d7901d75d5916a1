package com.zalranor.detective.model.callback;

import com.zalranor.detective.model.source.bean.ProvinceBean;

public interface OnCitySelectedListener {
    void onCitySelected(ProvinceBean.CitiesBean city);
}
