/*
 * Inflates a toolbar of five image buttons (bold, underline, strikethrough, background colour,
 * text colour) and keeps each button's on/off state as a Boolean in that view's tag. A click reads
 * the tag and inverts it, counting a missing tag as off. It then tells the FormatToggles target
 * given through setRichEditTextView, and calls this view's own matching setter to swap the
 * selected or unselected drawable and store the new state. Outside code can call the same setters
 * to bring the icons in line without notifying the target. setRichEditTextView must be called
 * before the first click, because onClick calls the target without checking it.
 */
package cn.cj.pe.richedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cj.recipient.R;

/**
 * this is the Rich Edit Text Tools :
 * 1. Bold
 * 2. UnderLine
 * 3. StrikeThrough
 * 4. background color
 * 5. foreground color
 */
public class RichEditTextToolsView extends RelativeLayout implements View.OnClickListener, FormatToggles {

    private ImageView boldView;
    private ImageView underlineView;
    private ImageView strikeView;
    private ImageView bgColorView;
    private ImageView fgColorView;
    /**
     * Receives each toggle. It implements the same FormatToggles methods this view uses to redraw
     * itself, so a click passes the same call to both.
     */
    private FormatToggles listener;

    public RichEditTextToolsView(Context context) {
        super(context);
        initViews();
    }

    public RichEditTextToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RichEditTextToolsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Shared by all three constructors. It inflates the layout with this view as parent, then
     * finds the five buttons by id. The layout must hold all five ids as ImageViews, or the cast
     * or setOnClickListener fails.
     */
    private void initViews() {

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.richedit_tools, this);
        boldView = (ImageView) this.findViewById(R.id.bold);
        underlineView = (ImageView) this.findViewById(R.id.underline);
        strikeView = (ImageView) this.findViewById(R.id.strikethrough);
        bgColorView = (ImageView) this.findViewById(R.id.bgColor);
        fgColorView = (ImageView) this.findViewById(R.id.fgColor);

        // All five buttons share one handler, which dispatches on the clicked view's id.
        boldView.setOnClickListener(this);
        underlineView.setOnClickListener(this);
        strikeView.setOnClickListener(this);
        bgColorView.setOnClickListener(this);
        fgColorView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bold:
                // Before any click or setter call the tag is null, which counts as off, so the
                // first click turns bold on and the second turns it off again.
                Boolean bIsEnableBold = (Boolean) boldView.getTag();
                if (bIsEnableBold == null || !bIsEnableBold) {
                    bIsEnableBold = true;
                } else {
                    bIsEnableBold = false;
                }
                // The target is told first, then the icon and tag are updated. The tag written by
                // setBoldEnable is what the next click reads.
                listener.setBoldEnable(bIsEnableBold);
                setBoldEnable(bIsEnableBold);
                break;

            case R.id.underline:
                Boolean bIsEnableUnderline = (Boolean) underlineView.getTag();
                if (bIsEnableUnderline == null || !bIsEnableUnderline) {
                    bIsEnableUnderline = true;
                } else {
                    bIsEnableUnderline = false;
                }
                listener.setUnderLineEnable(bIsEnableUnderline);
                setUnderLineEnable(bIsEnableUnderline);
                break;
            case R.id.strikethrough:
                Boolean bIsEnableStrikethrough = (Boolean) strikeView.getTag();
                if (bIsEnableStrikethrough == null || !bIsEnableStrikethrough) {
                    bIsEnableStrikethrough = true;
                } else {
                    bIsEnableStrikethrough = false;
                }
                listener.setStrikeThrougnEnable(bIsEnableStrikethrough);
                setStrikeThrougnEnable(bIsEnableStrikethrough);
                break;

            // fgColor maps to setTextColorEnable and bgColor to setTextBackgroundColorEnable. Both
            // toggle in the same way as bold.
            case R.id.fgColor:
                Boolean bIsEnableFGcolor = (Boolean) fgColorView.getTag();
                if (bIsEnableFGcolor == null || !bIsEnableFGcolor) {
                    bIsEnableFGcolor = true;
                } else {
                    bIsEnableFGcolor = false;
                }
                listener.setTextColorEnable(bIsEnableFGcolor);
                setTextColorEnable(bIsEnableFGcolor);
                break;

            case R.id.bgColor:
                Boolean bIsEnableBGcolor = (Boolean) bgColorView.getTag();
                if (bIsEnableBGcolor == null || !bIsEnableBGcolor) {
                    bIsEnableBGcolor = true;
                } else {
                    bIsEnableBGcolor = false;
                }

                listener.setTextBackgroundColorEnable(bIsEnableBGcolor);
                setTextBackgroundColorEnable(bIsEnableBGcolor);
                break;
            // Clicks from any other view id change nothing.
            default:
                break;
        }
    }

    @Override
    public void setBoldEnable(boolean bIsEnable) {
        if (bIsEnable) {
            boldView.setImageResource(R.drawable.message_compose_richedit_bold_select);
        } else {
            boldView.setImageResource(R.drawable.message_compose_richedit_bold_noselect);
        }
        // Stores the state as a boxed Boolean, so onClick can read it back with a cast. Each of
        // the other setters does the same for its own button.
        boldView.setTag(bIsEnable);

    }


    /**
     * Only one target is held, and a later call replaces the earlier one.
     */
    public void setRichEditTextView(FormatToggles richEditTextView) {
        this.listener = richEditTextView;
    }

    @Override
    public void setStrikeThrougnEnable(boolean bIsEnable) {
        if (bIsEnable) {
            strikeView.setImageResource(R.drawable.message_compose_richedit_strikeline_select);
        } else {
            strikeView.setImageResource(R.drawable.message_compose_richedit_strikeline_noselect);
        }

        strikeView.setTag(bIsEnable);
    }

    @Override
    public void setTextBackgroundColorEnable(boolean bIsEnable) {
        if (bIsEnable) {
            bgColorView.setImageResource(R.drawable.message_compose_richedit_bgcolor_select);
        } else {
            bgColorView.setImageResource(R.drawable.message_compose_richedit_bgcolor_noselect);
        }
        bgColorView.setTag(bIsEnable);
    }

    @Override
    public void setTextColorEnable(boolean bIsEnable) {

        if (bIsEnable) {
            fgColorView.setImageResource(R.drawable.message_compose_richedit_fgcolor_select);
        } else {
            fgColorView.setImageResource(R.drawable.message_compose_richedit_fgcolor_noselect);
        }
        fgColorView.setTag(bIsEnable);
    }

    @Override
    public void setUnderLineEnable(boolean bIsEnable) {
        if (bIsEnable) {
            underlineView.setImageResource(R.drawable.message_compose_richedit_underline_select);
        } else {
            underlineView.setImageResource(R.drawable.message_compose_richedit_underline_noselect);
        }
        underlineView.setTag(bIsEnable);
    }

}
