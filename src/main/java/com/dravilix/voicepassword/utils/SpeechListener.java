/*
 * Callback receiving result strings or an error message text.
 */
package com.dravilix.voicepassword.utils;

import java.util.ArrayList;

public interface SpeechListener {
    void onResults(ArrayList<String> speechResults);

    void erroMessage(String message);
}
