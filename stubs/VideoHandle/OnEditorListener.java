// Stand-in for EpMedia's OnEditorListener (VideoHandle.OnEditorListener); called on a background thread.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
