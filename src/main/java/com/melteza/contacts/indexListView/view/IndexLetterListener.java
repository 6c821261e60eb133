package com.melteza.contacts.indexListView.view;

/**
 * Interface definition for a callback to be invoked when fast index letter is clicked 
 */
public interface IndexLetterListener
{
    /**
     * Called when letter selected
     * 
     * @param word next to select word
     */
    void onLetterSelected(final String word);
}
