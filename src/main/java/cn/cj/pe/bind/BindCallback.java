/*
 * Callback pair through which AccountBinder reports that binding finished or failed.
 */
package cn.cj.pe.bind;

public interface BindCallback {
    public void onSuccess();
    
    public void onFailure();
}
