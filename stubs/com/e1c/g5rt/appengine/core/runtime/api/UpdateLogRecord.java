// Stand-in for the platform's configuration update log record.
package com.e1c.g5rt.appengine.core.runtime.api;

public final class UpdateLogRecord {

    public enum Level { ERROR }

    private final Level level;
    private final String message;

    public UpdateLogRecord(Level level, String message) {
        this.level = level;
        this.message = message;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return level + ": " + message;
    }
}
