// Replacement for the BarrageView library (com.orient.tea.barragephoto, not served): one barrage item.
package com.orient.tea.barragephoto.model;

public interface DataSource {
    int getType();
}
