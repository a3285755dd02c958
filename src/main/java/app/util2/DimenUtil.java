package app.util2;

/** The real-name pages' name for the screen-size helpers of DeviceInfo. */
public class DimenUtil extends DeviceInfo {
}
