/*
 * Callback interface through which a send reports either success or failure.
 */
package cn.cj.pe.bind;

public interface SendCallback
{
    public void onSuccess();

    public void onFailure();
}
