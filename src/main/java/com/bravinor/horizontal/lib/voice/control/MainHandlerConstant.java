/*
 * Interface holding only int constants, available to any class implementing it.
 */
package com.bravinor.horizontal.lib.voice.control;

public interface MainHandlerConstant {
    int PRINT = 0;

    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;

    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

    int INIT_SUCCESS = 2;
}
