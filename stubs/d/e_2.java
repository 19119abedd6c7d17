// Stand-in for EpMedia's OnEditorListener (VideoHandle.OnEditorListener); called on a background thread.
package d;

public interface e_2 {
    void onSuccess();

    void b();

    void a(float progress);
}
