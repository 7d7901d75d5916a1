/*
 * A single callback, onVoteSelected; the choice itself is not passed along.
 */
package com.zalranor.detective.model.listener;

public interface VoteListener {
    void onVoteSelected();
}
