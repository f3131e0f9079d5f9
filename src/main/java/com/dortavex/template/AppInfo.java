/*
 * Holds the privacy policy link and the about and help texts that the menu screens draw or open.
 */
package com.dortavex.template;

public final class AppInfo {

    // privacy policy url
    public static String privacyPolicyUrl = "http://publisher.example/privacypolicy.html";
    // description content
    public static String aboutText = "This game is developed purely for fun by Example Studio.";
    // help content
    public static String helpText = "Use arrow keys to move the player.";

}
