/*
 * Posted by SearchListener.onStop; when run, it posts the final search status through the handler
 * only if the fragment still has an activity.
 */
package cn.cj.pe.attachmentlist;

final class SearchDoneRunnable implements Runnable {
    final SearchListener owner;

    SearchDoneRunnable(SearchListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.owner.getActivity() != null) {
            this.owner.owner.searchView.postLoad("搜索完毕");
        }
    }
}
