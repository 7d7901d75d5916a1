// Stand-in for SVGAPlayer's SVGAVideoEntity (the library is not served; no movie renderer): the bytes
// of one parsed .svga file.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
