// Replacement for SmartRefreshLayout 1.x (not served at the version the code uses): the kernel handed to a header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
