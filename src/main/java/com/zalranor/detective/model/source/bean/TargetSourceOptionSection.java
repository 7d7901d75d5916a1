/*
 * Wraps one Record option as a row in a sectioned list; header rows carry only a title, and option
 * rows choose an image or a text layout from the record.
 */
package com.zalranor.detective.model.source.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.zalranor.detective.DetectiveProto;

public class TargetSourceOptionSection extends SectionMultiEntity {

    public static final int IMAGE = 0;
    public static final int TEXT = 1;

    //选项
    private DetectiveProto.Record option;

    public TargetSourceOptionSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public DetectiveProto.Record getOption() {
        return option;
    }

    public void setOption(DetectiveProto.Record option) {
        this.option = option;
    }

    @Override
    public int getItemType() {
        // Option must be set before this runs; a null or empty image in the record's extra selects
        // TEXT, any other value IMAGE.
        return TextUtils.isEmpty(option.getExtra().getImage()) ? TEXT : IMAGE;
    }
}
