package unnamed;

import cn.cj.pe.contact.PeContactSystemActivity;

/** A letter of the side index: the phone contacts jump to its heading. */
public class LetterTouchListener implements LetterChangeListener {
    private final PeContactSystemActivity page;

    public LetterTouchListener(PeContactSystemActivity page, Object unused) {
        this.page = page;
    }

    public void onLetterChanged(String letter) {
        int position = page.adapter.findSection(letter);
        if (position >= 0) {
            page.listView.setSelectedGroup(position);
        }
    }
}
