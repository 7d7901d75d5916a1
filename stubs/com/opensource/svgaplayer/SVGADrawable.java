// Stand-in for SVGAPlayer's SVGADrawable (the library is not served; no movie renderer): a still,
// transparent placeholder that carries its movie and dynamic entity.
package com.opensource.svgaplayer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class SVGADrawable extends ColorDrawable {
    final SVGAVideoEntity videoItem;
    final SVGADynamicEntity dynamicItem;

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        super(Color.TRANSPARENT);
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }
}
