/*
 * Shows a titleless dialog whose content comes from a layout id set through setLayoutResId, and
 * runs coroutines on the main thread while the fragment lives. The same id is inflated in
 * onCreateView and set as the dialog's content in onCreateDialog, so it must be set before either,
 * as both unbox it. The job behind getCoroutineContext exists from onCreate until onDestroy
 * cancels it, which stops every coroutine launched in this scope.
 */
package app.points;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialogFragment;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.jvm.internal.Intrinsics;

public class LayoutDialogFragment extends AppCompatDialogFragment implements CoroutineScope {
    /**
     * Map from view id to view; here it is only cleared, in onDestroyView.
     */
    public Map<Integer,View> viewCache;
    private Integer layoutResId;

    private Job job;

    public LayoutDialogFragment() {
        this.viewCache = new LinkedHashMap<>();
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    public final void setLayoutResId(Integer layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.job = JobKt.Job(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Attached by the framework, not here; the container only supplies layout parameters.
        View root = inflater.inflate(this.layoutResId, container, false);
        return root;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        MainCoroutineDispatcher dispatchersMain = Dispatchers.getMain();
        // A failed call is logged, as in the screens' scope; its dialog or toast comes from the HTTP
        // interceptors.
        return dispatchersMain.plus(job).plus(CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, e) -> { Log.w("LayoutDialogFragment", e); return Unit.INSTANCE; }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.job.cancel(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        // Must be requested before setContentView, which follows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutResId = ( this.layoutResId );
        dialog.setContentView( layoutResId );
        Window window = dialog.getWindow();
        // getWindow can return null, in which case the size is left as it is.
        if( window != null ) {
            int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
            int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Fills the available width and fits the height to the content.
            window.setLayout( matchParent, wrapContent );
        }
        return dialog;
    }
}
