/*
 * Holds one exit flag that starts as true, so a new event asks for exit unless the flag is
 * cleared.
 */
package com.zalranor.detective.model.event;

public class ExitBackgroundTaskEvent {
    private boolean shouldExit = true;

    public boolean isShouldExit() {
        return shouldExit;
    }

    public void setShouldExit(boolean shouldExit) {
        this.shouldExit = shouldExit;
    }
}
