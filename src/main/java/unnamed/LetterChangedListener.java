package unnamed;

import cn.cj.pe.contact.PeContactMailActivity;

/** A letter of the side index: the address book jumps to its heading. */
public class LetterChangedListener implements LetterChangeListener {
    private final PeContactMailActivity page;

    public LetterChangedListener(PeContactMailActivity page, Object unused) {
        this.page = page;
    }

    public void onLetterChanged(String letter) {
        int position = PeContactMailActivity.getAdapter(page).findSection(letter);
        if (position >= 0) {
            PeContactMailActivity.getListView(page).setSelectedGroup(position);
        }
    }
}
