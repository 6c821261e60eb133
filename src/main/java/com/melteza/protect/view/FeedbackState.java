/*
 * Enumerates three feedback states: Correct, Animate and Wrong.
 */
package com.melteza.protect.view;

public enum FeedbackState {
    Correct,
    Animate,
    Wrong
}
