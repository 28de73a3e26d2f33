package com.solnolio.eial.startup;

/**
 * Names of the spot ad engine and its static methods that StartupController calls by reflection.
 */
public final class TargetNames {

    public static String targetClass() {
        return "com.spotsdk.engine.SpotEngine";
    }

    public static byte[] initMethodBytes() {
        return "init".getBytes();
    }

    public static String startMethod() {
        return "start";
    }

    public static String contextMethod() {
        return "startWithContext";
    }

    public static String popupMethod() {
        return "showPopup";
    }

    public static String fullScreenMethod() {
        return "showFullScreen";
    }
}
