// Replacement for AndroidAutoSize (me.jessyan:autosize, not served): marks a screen that keeps the
// system density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
