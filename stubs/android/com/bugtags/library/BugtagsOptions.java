// Stand-in for the Bugtags crash-report SDK options (outside code no registry serves): holds the flags set.
package com.bugtags.library;

/**
 * The flags are only stored and nothing here reads them, whereas the real Bugtags SDK acts on
 * these tracking options.
 */
public class BugtagsOptions {

    private boolean trackingLocation;
    private boolean trackingCrashLog;
    private boolean trackingConsoleLog;
    private boolean trackingUserSteps;
    private boolean enableCapturePlus;

    public static class Builder {
        private BugtagsOptions options = new BugtagsOptions();

        public Builder trackingLocation(boolean b) {
            options.trackingLocation = b;
            return this;
        }

        public Builder trackingCrashLog(boolean b) {
            options.trackingCrashLog = b;
            return this;
        }

        public Builder trackingConsoleLog(boolean b) {
            options.trackingConsoleLog = b;
            return this;
        }

        public Builder trackingUserSteps(boolean b) {
            options.trackingUserSteps = b;
            return this;
        }

        public Builder enableCapturePlus(boolean b) {
            options.enableCapturePlus = b;
            return this;
        }

        public BugtagsOptions build() {
            return options;
        }
    }
}
