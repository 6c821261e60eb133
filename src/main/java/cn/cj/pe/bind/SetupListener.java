/*
 * Reports whether account setup succeeded or failed, with the throwable.
 */
package cn.cj.pe.bind;

public interface SetupListener {
    void onError(Throwable t);

    void onSuccess();
}
