/*
 * Receives the alias outcome of a LoginTask query.
 */
package cn.cj.pe.bind;

public interface LoginListener{
	public void onSuccess(String alias);
	public void onFailure(String alias);
}
