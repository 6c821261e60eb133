/*
 * Makes every new Editable a RichEditable bound to the owning RichEditText's editListener, which
 * is read at the moment each editable is created.
 */
package cn.cj.pe.richedit;

import android.text.Editable;

public final class RichEditableFactory extends Editable.Factory 
{
	final RichEditText editText;
	
	public RichEditableFactory(RichEditText editText)
	{
		super();
		this.editText = editText;
	}

	@Override public Editable newEditable(CharSequence text) 
	{
		return new RichEditable(text, editText.editListener);
	}
}
