/*
 * Collects the parts of a dialog in fields through chained setters that each return the builder.
 * create() copies only the parts that were set onto a new AppDialog. The many alias setters (the
 * ...Res and ...Text variants and setContent) all end in the same few setters. Resource ids become
 * text through the context at the time of the call, not at create(). Each create() call builds
 * another dialog from the fields as they stand then.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

/** Builds the app's dialogs. */
public class DialogBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence progressMessage;
    private int icon;
    private View view;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence[] items;
    /**
     * Stays -1 until an item list is given; setItems, setSingleChoiceItems and setMultiChoiceItems
     * each replace it with a ListView choice mode.
     */
    private int choiceMode = -1;
    /**
     * Only setSingleChoiceItems sets it; the other list kinds keep -1.
     */
    private int checkedItem = -1;
    private boolean[] checkedItems;
    private DialogInterface.OnClickListener itemListener;
    private DialogInterface.OnMultiChoiceClickListener multiListener;
    /**
     * Null means no number field; a set value is already one higher than the one passed in.
     */
    private Integer currentValue;
    /**
     * True unless setCancelable(false) or setModal(true) was called; create() applies it in every
     * case.
     */
    private boolean cancelable = true;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    private CharSequence text(int resId) {
        // getText keeps any styling of the string resource, unlike getString.
        return context.getText(resId);
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setTitle(int resId) {
        return setTitle(text(resId));
    }

    public DialogBuilder setTitleRes(int resId) {
        return setTitle(resId);
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessage(int resId) {
        return setMessage(text(resId));
    }

    public DialogBuilder setMessageText(CharSequence message) {
        return setMessage(message);
    }

    public DialogBuilder setMessageRes(int resId) {
        return setMessage(resId);
    }

    public DialogBuilder setMessageResId(int resId) {
        return setMessage(resId);
    }

    public DialogBuilder setContent(CharSequence message) {
        return setMessage(message);
    }

    public DialogBuilder setContentText(int resId) {
        return setMessage(resId);
    }

    public DialogBuilder setDetailRes(int resId) {
        return setMessage(resId);
    }

    public DialogBuilder setProgressMessage(CharSequence message) {
        this.progressMessage = message;
        return this;
    }

    public DialogBuilder setProgressMessage(int resId) {
        return setProgressMessage(text(resId));
    }

    public DialogBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public DialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    /** A number field that starts at value + 1 (the value is the 0-based index of a count). */
    public DialogBuilder setCurrentValue(int value) {
        // Example: index 0 of a count gives a field starting at 1, and index 4 gives 5.
        this.currentValue = value + 1;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** A modal dialog cannot be cancelled with Back. */
    public DialogBuilder setModal(boolean modal) {
        // Inverted: setModal(true) stores cancelable as false.
        return setCancelable(!modal);
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(text(resId), listener);
    }

    public DialogBuilder setPositiveButtonRes(int resId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(resId, listener);
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(text(resId), listener);
    }

    public DialogBuilder setNegativeButtonRes(int resId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(resId, listener);
    }

    public DialogBuilder setNegativeButtonText(CharSequence text, DialogInterface.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.choiceMode = ListView.CHOICE_MODE_NONE;
        this.itemListener = listener;
        return this;
    }

    public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
            DialogInterface.OnClickListener listener) {
        // setItems runs first and sets CHOICE_MODE_NONE, which the next line overrides; in the
        // other order the list would lose single choice.
        setItems(items, listener);
        this.choiceMode = ListView.CHOICE_MODE_SINGLE;
        this.checkedItem = checkedItem;
        return this;
    }

    /** The third argument, a list of enabled flags, may be null: every item is enabled. */
    public DialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, boolean[] enabled,
            DialogInterface.OnMultiChoiceClickListener listener) {
        this.items = items;
        this.choiceMode = ListView.CHOICE_MODE_MULTIPLE;
        this.checkedItems = checkedItems;
        this.multiListener = listener;
        return this;
    }

    public AppDialog create() {
        // A new AppDialog on each call; the builder keeps no reference to it.
        AppDialog dialog = new AppDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        // An icon of 0 counts as none, so resource 0 can never be shown as an icon.
        if (icon != 0) {
            dialog.setIcon(icon);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (progressMessage != null) {
            dialog.setProgressText(progressMessage);
        }
        if (items != null) {
            // All list settings go across together; create() does not check which listener fits
            // the choice mode.
            dialog.setItems(items, choiceMode, checkedItem, checkedItems, itemListener, multiListener);
        }
        if (currentValue != null) {
            dialog.setNumberField(currentValue);
        }
        if (view != null) {
            dialog.setView(view);
        }
        // A button appears only when its text was set; text with a null listener still gives a
        // button.
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
