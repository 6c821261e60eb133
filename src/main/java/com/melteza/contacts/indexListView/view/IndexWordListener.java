package com.melteza.contacts.indexListView.view;

/**
 * Interface definition for a callback to be invoked when fast index letter is clicked 
 */
public interface IndexWordListener
{
    /**
     * Called when letter changed
     * 
     * @param word next to select word
     */
    void onWordSelected(final String word);
}
