/*
 * Shows a bottom-sheet dialog whose content view is inflated from a layout set through
 * setLayoutResId and styled by a fixed theme, and lets coroutines run on the main thread while the
 * fragment lives. The job behind getCoroutineContext is created in onCreate and cancelled in
 * onDestroy, so every coroutine launched from this scope stops with the fragment. Launching before
 * onCreate finds no job. The layout id must be set before onCreateView, because inflate unboxes
 * it.
 */
package app.points;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import androidx.appcompat.view.ContextThemeWrapper;

import app.resources.FlagIdConstants;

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

public class BaseDialogFragment extends BottomSheetDialogFragment implements CoroutineScope {
    /**
     * Map from view id to view; this class only clears it, in onDestroyView.
     */
    public Map<Integer, View> viewCache;
    private Integer layoutResId;

    private Job job;

    public BaseDialogFragment() {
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
        // Cloning the inflater over a theme wrapper applies FlagIdConstants.themeResId on top of
        // the activity's context for every view this inflater creates.
        LayoutInflater indirectInflater = inflater.cloneInContext( new ContextThemeWrapper( getActivity(), FlagIdConstants.themeResId ) );
        // Not attached here; the container only supplies layout parameters and the dialog adds the
        // view itself.
        View root = indirectInflater.inflate(this.layoutResId, container, false);
        return root;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        MainCoroutineDispatcher dispatchersMain = Dispatchers.getMain();
        // A failed call is logged, as in the screens' scope; its dialog or toast comes from the HTTP
        // interceptors.
        return dispatchersMain.plus(job).plus(CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, e) -> { Log.w("BaseDialogFragment", e); return Unit.INSTANCE; }));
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

}
