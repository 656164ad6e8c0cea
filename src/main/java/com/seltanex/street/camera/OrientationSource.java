package com.seltanex.street.camera;

/**
 * Interface allowing something to obtain the display rotation.
 */
public interface OrientationSource {
    /**
     * Returns the current display rotation.
     */
    public int getDisplayRotation();
}
