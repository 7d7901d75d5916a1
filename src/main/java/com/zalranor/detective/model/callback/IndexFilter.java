/*
 * Decides for each int index whether it is accepted.
 */
package com.zalranor.detective.model.callback;

public interface IndexFilter {
    boolean accept(int index);
}
