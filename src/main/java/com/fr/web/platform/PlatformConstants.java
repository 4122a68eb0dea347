/*
 * Reply texts of the platform's save operations, as ServerTest checks them.
 */
package com.fr.web.platform;

public interface PlatformConstants {
    interface Success {
        String DATA_SAVE_INFO = "Data saved.";
    }

    interface Failure {
        String DATA_SAVE_INFO = "Data could not be saved.";
    }
}
