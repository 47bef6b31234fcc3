/*
 * A ListView that loads pages as the user nears the top. loadData stores a first-page supplier, a
 * function that makes the next supplier from a page's last item, and a listener for the contents.
 * The first request then starts right away. Page requests run on the RxJava io scheduler. Their
 * contents are handed to the main thread and posted to the view before the listener runs. The
 * loading flag blocks overlapping requests from the time a request starts until the posted
 * finishLoading runs.
 */
package kr.pelvara.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

import kotlin.Unit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import paging.Page;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The supplier field is replaced after every non-empty page, so each request fetches the page
 * after the previous one.
 */
public final class ReversedPageableListView<D> extends ListView {
    private boolean loading;
    private boolean pageable;
    private Function0<Page<D>> supplier;
    private Function1<? super List<? extends D>, Unit> onLoadDataListener;
    private Disposable disposable;
    private Function1<? super D, ? extends Function0<Page<D>>> nextSupplierFunction;

    public ReversedPageableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
    }

    private final void initLoader() {
        setPageable(false);
        // The first page request below is already a running load.
        this.loading = true;
        final Function1<Page<D>, Unit> pageLoadCallback = new Function1<Page<D>, Unit>() {
            @Override
            public Unit invoke(Page<D> data) {
                onPageLoaded(data);
                return Unit.INSTANCE;
            }
        };
        this.disposable = Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public final void run() {
                ReversedPageableListView.requestPage(pageLoadCallback, ReversedPageableListView.this);
            }
        });
        setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                Intrinsics.checkNotNullParameter(absListView, "absListView");
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Intrinsics.checkNotNullParameter(absListView, "absListView");
                // The request is made while more pages exist, or when the list holds exactly one
                // row, even if the last page reported no next page.
                if (ReversedPageableListView.this.pageable || totalItemCount == 1) {
                    // Near the top of the list the next (older) page is requested.
                    if (firstVisibleItem <= 10 && !ReversedPageableListView.this.loading) {
                        ReversedPageableListView.this.loading = true;
                        ReversedPageableListView.this.disposable = Schedulers.io().scheduleDirect(new Runnable() {
                            @Override
                            public final void run() {
                                loadNextPage(pageLoadCallback, ReversedPageableListView.this);
                            }
                        });
                    }
                }
            }

            // Runs on an io thread. It fetches the page from the current supplier and passes it to
            // the shared page callback.
            private static final void loadNextPage(Function1 afterRequestConsumer, ReversedPageableListView view) {
                Intrinsics.checkNotNullParameter(afterRequestConsumer, "$afterRequestConsumer");
                Intrinsics.checkNotNullParameter(view, "this$0");
                Function0 supplier = view.supplier;
                if (supplier == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("supplier");
                    supplier = null;
                }
                afterRequestConsumer.invoke(supplier.invoke());
            }
        });
    }

    // Updates the paging state, prepares the supplier of the following page and hands the contents over.
    private final void onPageLoaded(Page<D> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // hasNext decides whether scrolling may request again, even for an empty page.
        final List<D> contents = data.getContents();
        setPageable(data.hasNext());
        if (!contents.isEmpty()) {
            Function1<? super D, ? extends Function0<Page<D>>> nextSupplier = this.nextSupplierFunction;
            if (nextSupplier == null) {
                Intrinsics.throwUninitializedPropertyAccessException("nextSupplierFunction");
                nextSupplier = null;
            }
            // The next supplier is derived from the page's last element. For a page of 20 items,
            // the item at index 19 seeds it.
            this.supplier = nextSupplier.invoke(contents.get(contents.size() - 1));
            final ReversedPageableListView<D> view = this;
            // This method runs on the io thread, so the contents are moved to the main thread
            // before they touch the view.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public final void run() {
                    ReversedPageableListView.postContents(view, contents);
                }
            });
        }
    }

    private static final <D> void postContents(final ReversedPageableListView<D> view, final List<D> contents) {
        view.post(new Runnable() {
            @Override
            public final void run() {
                ReversedPageableListView.showContents(view, contents);
            }
        });
    }

    // Transcript mode is off while the contents are applied and set back to always-scroll afterwards.
    private static final <D> void showContents(final ReversedPageableListView<D> view, List<D> contents) {
        // Disabled keeps the list from jumping to the bottom when older items are inserted;
        // always-scroll is set back only in a later post, after the new rows are laid out.
        view.setTranscriptMode(TRANSCRIPT_MODE_DISABLED);
        // The listener receives only this page's contents; merging them into the adapter is left
        // to it.
        Function1<? super List<? extends D>, Unit> listener = view.onLoadDataListener;
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onLoadDataListener");
            listener = null;
        }
        listener.invoke(contents);
        // Posted again so that transcript mode and the loading flag are restored only after the
        // new rows have been laid out.
        view.post(new Runnable() {
            @Override
            public final void run() {
                ReversedPageableListView.finishLoading(view);
            }
        });
    }

    /**
     * Clearing loading here is what allows the next scroll-triggered request.
     */
    private static final void finishLoading(ReversedPageableListView<?> view) {
        view.setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
        view.loading = false;
    }

    /**
     * First-page request, run on an io thread from initLoader. It uses the supplier stored by
     * loadData.
     */
    private static final void requestPage(Function1 afterRequestConsumer, ReversedPageableListView view) {
        Intrinsics.checkNotNullParameter(afterRequestConsumer, "$afterRequestConsumer");
        Intrinsics.checkNotNullParameter(view, "this$0");
        Function0 supplier = view.supplier;
        if (supplier == null) {
            Intrinsics.throwUninitializedPropertyAccessException("supplier");
            supplier = null;
        }
        afterRequestConsumer.invoke(supplier.invoke());
    }

    private final void setPageable(boolean pageable) {
        if (this.pageable != pageable) {
            this.pageable = pageable;
        }
    }

    /**
     * Every argument must be non-null. The fields are assigned before initLoader because the io
     * task it schedules reads supplier and, later, nextSupplierFunction.
     */
    public final void loadData(Function0<Page<D>> firstSupplier, Function1<? super D, ? extends Function0<Page<D>>> nextSupplierFunction, Function1<? super List<? extends D>, Unit> onLoadDataListener) {
        Intrinsics.checkNotNullParameter(firstSupplier, "firstSupplier");
        Intrinsics.checkNotNullParameter(nextSupplierFunction, "nextSupplierFunction");
        Intrinsics.checkNotNullParameter(onLoadDataListener, "onLoadDataListener");
        // Disposes the last page request scheduled by an earlier call before the suppliers are
        // replaced.
        Disposable previous = this.disposable;
        if (previous != null) {
            previous.dispose();
        }
        this.supplier = firstSupplier;
        this.onLoadDataListener = onLoadDataListener;
        this.nextSupplierFunction = nextSupplierFunction;
        initLoader();
    }
}
