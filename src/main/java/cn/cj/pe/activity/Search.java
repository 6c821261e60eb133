package cn.cj.pe.activity;

/**
 * @brief 邮件搜索界面
 *
 */
public class Search extends MessageList
{
	/**
	 * True from onStart to onStop of a Search screen. It is static, so all instances share it.
	 */
	protected static boolean active = false;

	/**
     * Resets the static "active" variable to false.
     */
    public static void resetActive()
    {
        active = false;
    }

    @Override
	public void onStart()
	{
		active = true;
		super.onStart();
	}

	@Override
	public void onStop()
	{
		active = false;
		super.onStop();
	}

}
